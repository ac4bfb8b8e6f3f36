/*
 * Contract for the home screen, extending PageActivityProvider. It exposes visibility switches for
 * several overlay views, the fragment stack and its layout params, the WebView and its
 * WebViewFragment, touch-point display, error messages, notification handling, and the lock and
 * transition effects. Callers pass int visibility values, read sizes through getContentWidth and
 * getContentHeight, and get results back through listeners such as the AnimationEndListener given
 * to playTransition.
 */
package view.contract;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.touchpoint.Shortcut;
import app.ui.page.PageActivityProvider;
import app.util.AnimationUtil;

import com.telteren.activity.HomeActivity;
import com.telteren.fragment.BaseFragment;
import com.telteren.fragment.WebViewFragment;

public interface MainView extends PageActivityProvider {

    void setSpotVisibility(int visibility);

    void setInvalidVisibility(int visibility);

    void setReloadVisibility(int visibility);

    void setPatternVisibility(int visibility);

    boolean isStubVisible();

    /**
     * Takes the target width, height, alpha and blur plus a duration, and reports completion
     * through the listener.
     */
    void playTransition(int width, int height, int alpha, int blur, int duration, AnimationUtil.AnimationEndListener listener);

    void onPresenterReady();

    void syncTouchPoints();

    BaseFragment getCurrentFragment();

    void setTitleVisibility(int visibility);

    void showErrorToast();

    void hideBottomMenu();

    boolean isConfigured();

    void dismissDialogAsync();

    void reloadFragment();

    boolean isBottomMenuShown();

    void setBiometricVisibility(int visibility);

    void showLockScreen();

    void shareContent();

    FrameLayout.LayoutParams getFragmentLayoutParams();

    WebViewFragment getFragment();

    void goPageByShortcuts(Shortcut shortcut);

    boolean isIdInputShown();

    void setWindowBackground();

    int getContentWidth();

    Class getCurrentFragmentClass();

    void createFragment();

    void setFrameLayoutParams(FrameLayout.LayoutParams params);

    HomeActivity getHomeActivity();

    void resetBackgroundSize();

    void showTouchPoint();

    WebView getWebView();

    void removeCoverView();

    int getContentHeight();

    void clearStack();

    void setTitle(String title);

    /**
     * Both overloads pair a message, given as a resource id or as plain text, with a click
     * listener.
     */
    void showErrorMessage(int messageRes, View.OnClickListener listener);

    void showErrorMessage(String message, View.OnClickListener listener);

    void setReloadImage(int imageRes);

    void onNotificationUrl(String url);

    void hideTouchPointInternal();

    /**
     * Unlike setReloadImage, which takes a resource id, this takes the image as raw bytes.
     */
    void setReloadImageStream(byte[] data);

    int getStackSize();

    void onPostStart();

    void hideTouchPointAsync();

    boolean isCoverViewShown();

    void setNotificationCanceler(BaseFragment fragment);

    void registerNotificationReceiver();

    void onUnlockRequest();
}
