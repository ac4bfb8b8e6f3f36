/*
 * Hosts the loading screen and acts as the DialogView for LoadingActivityPresenter, which does the
 * loading work and pushes progress, messages and error dialogs back through the interface methods.
 * Those callbacks may arrive off the main thread, so each one moves its view change onto the UI
 * thread first. onCreate marks the shared CacheSwitch as loading and not ready, binds views, lets
 * the presenter read the intent, and starts loading only on a fresh launch. When loading ends,
 * goHome waits briefly and then opens the next screen and home, unless the activity is already
 * finishing.
 */
package com.telteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.manager.AccountUtils;
import com.telteren.manager.DialogManager;
import com.telteren.presenter.activitypresenter.LoadingActivityPresenter;
import com.telteren.view.ProgressView;

import view.contract.DialogView;

import app.util.Logger;
import app.util.SystemUtilKt;
import app.util.ThreadUtils;

import cache.CacheSwitch;

import ui.base.BaseActivity;

@SuppressLint("SetTextI18n")
public class LoadingActivity extends BaseActivity implements DialogView
{
    /**
     * Created in onCreate, and every callback and lifecycle method below uses it without a null
     * check.
     */
    private LoadingActivityPresenter presenter;

    private ImageView logoImage;
    private ProgressView progressView;
    private TextView loadingText;
    private RelativeLayout rootLayout;

    /**
     * Switches to the UI thread before dismissing, so this may be called from a background thread;
     * onStop does the same dismissal directly.
     */
    public void stopPresenter()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                presenter.dismissDialog();
            }
        });
    }

    public void updateProgress(int globalProgress)
    {
        // Passes the raw value to the presenter without switching threads; the on-screen bar only
        // changes through onProgressChanged.
        presenter.advanceProgress(globalProgress);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The loading flag is cleared after the default back handling so any reader of CacheSwitch
        // sees loading as inactive before the presenter reacts.
        CacheSwitch.getInstance().setLoadingActive(false);
        presenter.onBackPress();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        presenter.onConfigurationChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SystemUtilKt.setTransparentStatusBar(this);
        setContentView(R.layout.activity_loading);

        Logger.logVerbose("LoadingAct", "onCreate");
        // Both shared flags are reset on every creation, including re-creation after rotation.
        CacheSwitch.getInstance().setLoadingActive(true);
        CacheSwitch.getInstance().setReady(false);

        presenter = new LoadingActivityPresenter(this);

        bindViews();

        // Views are bound before this step, so any view callback the presenter makes while reading
        // the intent finds the fields set.
        presenter.initFromIntent();

        showDefaultLoadingText();

        /* 转屏重新启动的时候，是不需要再启动加载的 */
        if (savedInstanceState == null)
        {
            // On re-creation the presenter gets its state back through restoreState in
            // onRestoreInstanceState instead of loading again.
            presenter.startLoading();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The presenter restores its state before the superclass restores the view hierarchy.
        presenter.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The presenter writes into the same bundle that later comes back to onCreate and
        // onRestoreInstanceState.
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Any presenter dialog is dismissed when the screen stops, so it is not left showing while
        // the activity is in the background.
        presenter.dismissDialog();
    }

    @Override
    public boolean isProgressVisible()
    {
        // Only VISIBLE counts, so INVISIBLE and GONE both report the progress as hidden.
        return progressView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void goHome()
    {
        Logger.logVerbose("LoadingActivity", "goHome");
        // Posting on the root view runs navigation on the UI thread about 100 ms later, so goHome
        // may be called from any thread.
        rootLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                goHomeNow();
            }
        }, 100);
    }

    @Override
    public void showLoadingProgress()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showProgressView();
            }
        });
    }

    /* 显示失败消息 */
    @Override
    public void showErrorMessage(final int globalMessage, View.OnClickListener onClickListener)
    {
        // globalMessage is a string resource id, and the caller's listener goes to the dialog
        // unchanged, unlike showErrorText, which always wires the retry handler.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showErrorDialogResId(globalMessage, onClickListener);
            }
        });
    }

    private void showDefaultLoadingText()
    {
        loadingText.setText(getResources().getString(R.string.T00327));
    }

    private void bindViews()
    {
        progressView = (ProgressView) findViewById(R.id.loading_circleLoadingView);
        logoImage = (ImageView) findViewById(R.id.loading_im);
        loadingText = (TextView) findViewById(R.id.loading_tvLoading);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_load_root);
    }

    private void goHomeNow()
    {
        // The delayed runnable can fire after the activity has started finishing, for example
        // after a back press, and this check skips navigation then.
        if (!isFinishing())
        {
            // The presenter is told before the home screen is opened.
            presenter.openNextScreen();
            AccountUtils.openHome(this);
        }
    }

    private void setProgressValue(int val)
    {
        progressView.setProgress(val);
    }

    private void setLoadingMessage(String message)
    {
        loadingText.setText(message);
    }

    /**
     * The text-only error dialog routes its button here, and that hands control to the presenter's
     * back handling.
     */
    private void onRetryClick(View view)
    {
        presenter.onBackPress();
    }

    private void showErrorDialog(String message)
    {
        DialogManager.getInstance().showActionDialogWithText(this, message, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onRetryClick(v);
            }
        });
    }

    private void showErrorDialogResId(int id, View.OnClickListener onClickListener)
    {
        DialogManager.getInstance().showActionDialog(this, id, onClickListener);
    }

    private void showProgressView()
    {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity()
    {
        // Gives the presenter this activity as the context it needs for dialogs.
        return this;
    }

    @Override
    public void showErrorText(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showErrorDialog(message);
            }
        });
    }

    @Override
    public void onProgressChanged(final int newValue)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setProgressValue(newValue);
            }
        });
    }

    @Override
    public void showConfirmDialog()
    {
        // Runs the presenter's own showConfirmDialog on the UI thread; the view adds nothing of
        // its own.
        runOnUiThread(presenter::showConfirmDialog);
    }

    @Override
    public void showLoadingMessage(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setLoadingMessage(message);
            }
        });
    }
}
