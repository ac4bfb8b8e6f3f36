package view.contract;

import android.view.View;
import android.widget.LinearLayout;

import app.ui.page.ActivityProvider;

/**
 * Extends ActivityProvider rather than ActivityDialogController, and manages progress, retry,
 * empty and content states.
 */
public interface LoadingView2 extends ActivityProvider {

    void showProgress();

    void showRetry();

    void reloadContent();

    String getData();

    void showContent();

    LinearLayout getRowLayout(int index);

    void addContentView(View view);

    void hideRetry();

    void setTitle(String title);

    String getContentKey();

    void cancelLoading();

    String getErrorText();

    String getSourceKey();

    void setErrorText(String errorText);

    void setContent(String content);

    /**
     * Content can be set as text or as raw bytes tagged with a source id.
     */
    void setContentBytes(String sourceId, byte[] data);

    boolean isLoaded();

    void onStartLoading();

    int getRetryCount();

    void clearContent();

    void hideContent();

    void hideEmpty();

    void onRetry();

    void showErrorMessage(int messageRes, View.OnClickListener listener);

    void showEmpty();
}
