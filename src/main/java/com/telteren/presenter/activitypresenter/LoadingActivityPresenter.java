/*
 * Drives the loading screen: startLoading has a LoadingManager, chosen by the intent's mode and
 * the stored app id, load the app. On a fresh or cached result, a native API version of 1.0.3 or
 * lower shows the progress view and downloads the HTML config. That download tries the main URL
 * until three attempts have failed, then moves to the backup URL, and it refreshes the token on
 * login errors. advanceProgress steps a shared static counter up to a limit and, at 100, may
 * record download history; both paths then dismiss the dialog and call goHome. Because progress is
 * static, every instance shares it, and advanceProgress locks on the class.
 */
package com.telteren.presenter.activitypresenter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import app.callback.StringResultCallback;
import app.localconfig.ResponseParser;
import app.touchpoint2.TouchPointUtil;
import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;
import app.util.ThreadUtils;

import com.telteren.R;
import com.telteren.activity.LoadingActivity;
import com.telteren.manager.AppInstallManager;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.LoadingManager;
import com.telteren.manager.LoginAppManager;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.MidManager;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.AppConfig;
import com.telteren.manager.ParamsFactory;
import com.telteren.view.ConfirmDialog;

import org.json.JSONArray;

import view.contract.DialogView;

import cache.CacheStore;

public class LoadingActivityPresenter {
    /**
     * Static, so the value outlives an activity recreation; restoreState's tick loop resumes
     * drawing from whatever value advanceProgress last reached.
     */
    private static int progress = 0;
    /**
     * Read from the "mode" extra in initFromIntent (default 1); startLoading passes it to
     * ParamsFactory and openNextScreen branches on it, so initFromIntent has to run first.
     */
    private int mode;
    private int appId;
    /**
     * Counts main-URL attempts that failed or asked for a retry; startDownloadHtml resets it to 0,
     * and the count reaching 3 moves downloads to the backup URL.
     */
    private int downloadAttempts;
    /**
     * Budget for token-refresh errors; retryDownload resets it to 0 and refreshAndDownload stops
     * retrying at 10.
     */
    private int refreshRetries;
    private String downloadUrl;
    /**
     * Built in startDownloadHtml; when no backup URL is configured it is the same address as
     * downloadUrl.
     */
    private String backupUrl;
    private DialogView view;
    /**
     * Null whenever no confirm dialog is kept: dismissDialog clears it, and showConfirmDialog
     * rebuilds it only if it is null or hidden.
     */
    private ConfirmDialog progressDialog;

    public LoadingActivityPresenter(DialogView view) {
        this.view = view;
    }

    // 加载html文件
    // url:地址
    // isBackup:是否使用备份数据
    private void downloadHtml(final String url, final boolean isBackup) {
        Logger.logVerbose("LoadingActivityPre", "loading url=>" + url);

        // The view is cast to LoadingActivity here, so this presenter only works with that
        // activity as its view.
        HttpUtil.startDownload((LoadingActivity) view.getActivity(),
                        url,
                        AppConfig.getInstance().getAccessToken(),
                        new HttpUtil.DownloadListener() {
                            @Override
                            public void onComplete() {
                                // On success the downloaded config is read from CacheStore and
                                // written to configPath; preloading runs only when the resource
                                // list is non-empty.
                                String content = CacheStore.getInstance().getConfig();
                                Logger.logVerbose("LoadingActPre_downLoadHtml", "success config=>" + content);
                                FileUtil.writeTextInBase(AppConfig.configPath, content);
                                JSONArray arr = LoginInfo.getInstance().getConfigInfo().getPreLoadingResources();
                                if (arr.length() != 0) {
                                    AppConfig.getInstance().preloadAll(view.getActivity(), arr);
                                }
                            }

                            @Override
                            public void onFailure(String response) {
                                Logger.logVerbose("LoadingActPre_downLoadHtml", "fail=>" + response);

                                // Login errors refresh the token and retry the same URL and backup
                                // flag without counting an attempt; any other error either ends on
                                // the backup URL or counts toward the switch.
                                int errorCode = ResponseParser.parseMidErrorCode(response);
                                if (AppConfig.getInstance().isLoginError(errorCode)) {
                                    // 重新加载
                                    retryDownload(url, isBackup);
                                } else {
                                    // A non-login failure on the backup URL is final: the server's
                                    // message is shown and no further download starts.
                                    if (isBackup) {
                                        view.showErrorText(ResponseParser.parseMidErrorMessage(response));
                                    } else {
                                        // Example: failures bring the count to 1 and 2, and each
                                        // retries the main URL; the failure that makes it 3
                                        // switches to the backup URL, and later backup failures
                                        // never return to the main one.
                                        downloadAttempts++;
                                        Logger.logVerbose("LoadingActPre_downLoadHtml", "downloadNumber=>" + downloadAttempts);
                                        if (downloadAttempts >= 3) {
                                            downloadHtml(backupUrl, true);
                                        } else {
                                            downloadHtml(downloadUrl, false);
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onRetry() {
                                // A retry request on the backup URL starts the backup download
                                // again each time, with no counter on this path.
                                if (isBackup) {
                                    downloadHtml(backupUrl, true);
                                } else {
                                    downloadAttempts++;
                                    Logger.logVerbose("LoadingActPre_downLoadHtml", "downloadNumber=>" + downloadAttempts);
                                    if (downloadAttempts >= 3) {
                                        downloadHtml(backupUrl, true);
                                    } else {
                                        downloadHtml(downloadUrl, false);
                                    }
                                }

                            }
                        });
    }

    /**
     * Part-by-part numeric comparison: true for "1.0.4", "1.0.10" or "1.1", false for "1.0.3" and
     * anything below it.
     */
    private static boolean isNativeApiVersionAbove103() {
        return StringUtil.compareVersions(LoginInfo.getInstance().getConfigInfo().getNativeApiVersion(), "1.0.3") > 0;
    }


    // 更新后重新加载
    private void refreshAndDownload(String url, boolean isBackup) {
        Logger.logVerbose("LoadingActPre_refresh", "done");

        // Refreshes the token and, on success, repeats the same download with the same URL and
        // backup flag.
        AppConfig.getInstance().refreshToken(new AppConfig.RefreshCallback() {
            @Override
            public void onSuccess() {
                Logger.logVerbose("LoadingActPre_refresh", "success");
                downloadHtml(url, isBackup);
            }

            @Override
            public void onError(Exception e) {
                Logger.logVerbose("LoadingActPre_refresh", "time out=>" + refreshRetries);
                // With the counter starting at 0, errors retry at counts 0 through 9, so up to 11
                // refresh calls run before T00082 is shown.
                if (refreshRetries < 10) {
                    refreshRetries++;
                    refreshAndDownload(url, isBackup);
                } else {
                    view.showErrorText(view.getActivity().getString(R.string.T00082));
                }
            }

            @Override
            public void onFailure(String response) {
                Logger.logVerbose("LoadingActPre_refresh", "fail");
                // A refresh failure, unlike an error, shows the server message at once with no
                // retry.
                view.showErrorText(ResponseParser.parseMidErrorMessage(response));
            }

            @Override
            public void onCancel() {
                Logger.logVerbose("LoadingActPre_refresh", "invalid");
                // A cancelled refresh shows T00158; its click clears the app's data and reopens
                // the welcome screen.
                view.showErrorMessage(R.string.T00158, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MidManager.getInstance().clearTelterenApp(view.getActivity());
                        MidManager.getInstance().openWelcomeAndClean(view.getActivity());
                    }
                });
            }
        });
    }

    // 更新progressBar
    private void updateProgress() {
        // Example: progress 42 gives "42%  " followed by the T00115 text; the same value also goes
        // to the progress bar.
        view.showLoadingMessage(progress + "%  " + view.getActivity().getResources().getString(R.string.T00115));
        view.onProgressChanged(progress);
    }

    private void scheduleProgress() {
        // Schedules a single tick 80 ms ahead; onProgressTick keeps rescheduling until progress is
        // 100.
        ThreadUtils.scheduleTask(() -> onProgressTick(),
                80);
    }

    private void completeDownload() {
        // Whether the history request succeeds, errors or fails, loading finishes the same way;
        // the result is only logged.
        NetworkApi.recordDownloadHistory(
                view.getActivity(),
                new StringResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.logVerbose("LoadingActPre_completeDownLoad", "success" + response);
                        finishLoading();
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.logVerbose("LoadingActPre_completeDownLoad", "error");
                        finishLoading();
                    }

                    @Override
                    public void onFailure(String response) {
                        Logger.logVerbose("LoadingActPre_completeDownLoad", "fail=>" + response);
                        finishLoading();
                    }
                });
    }

    private void startDownloadHtml() {
        String localUrl = LoginInfo.getInstance().getConfigInfo().getDownloadUrl();
        String tempBackupUrl = LoginInfo.getInstance().getConfigInfo().getBackupDownloadUrl();
        Logger.logVerbose("LoadingActPre", "downHtml: url & backupUrl=>" + localUrl + "||" + tempBackupUrl);
        // The same query string is appended to both URLs after a "?", so each address must have no
        // query of its own.
        String param = AppInstallManager.buildQuery("userid", "systemid", "moblorid");
        downloadUrl = localUrl + "?" + param;
        if (!StringUtil.isBlank(tempBackupUrl)) {
            backupUrl = tempBackupUrl + "?" + param;
        } else {
            backupUrl = localUrl + "?" + param;
        }
        // No download starts once the activity is finishing.
        if (!view.getActivity().isFinishing()) {
            // Any earlier temporary zip is deleted and the attempt counter reset before the first
            // main-URL try.
            FileUtil.deleteInBase(AppConfig.tempPath + ".zip");
            downloadAttempts = 0;
            downloadHtml(downloadUrl, false);
        }
    }

    // 完成加载
    private void finishLoading() {
        // The dialog is dismissed before goHome so it does not outlive the activity it belongs to.
        dismissDialog();
        view.goHome();
    }

    private void setupWindow() {
        view.getActivity().getWindow().setBackgroundDrawable(null);
        view.getActivity().overridePendingTransition(0, R.anim.fade_out);
        int width = ((LoadingActivity) view).getWindowManager().getDefaultDisplay().getWidth();
        // The display width in pixels is compared with 600dp converted for this activity; for
        // example, if 600dp converts to 1200px, a 1080px-wide display is locked to portrait and
        // wider ones keep their orientation.
        if (width < DensityUtils.dpToPxForActivity(view.getActivity(), 600.0F)) {
            view.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onBackPress() {
        Logger.logVerbose("LoadingActPre", "onBackPress done");
        // The activity finishes first, then the slide animation replaces the default exit.
        view.getActivity().finish();
        view.getActivity().overridePendingTransition(R.anim.tran_in_left, R.anim.tran_out_right);
    }

    /**
     * Click handler for the confirm dialog's first button; it leaves the screen the same way as
     * the back key.
     */
    private void onBackClicked(View view) {
        onBackPress();
    }

    /**
     * The second dialog button only logs here.
     */
    private static void onSecondaryClick(View v) {
        Logger.logVerbose("LoadingActPre_setTipVisible", "do");
    }

    /**
     * Only redraws the current value; progress itself is raised by advanceProgress, and the loop
     * stops once it reaches 100.
     */
    private void onProgressTick() {
        updateProgress();
        if (progress >= 100) {
            return;
        }
        scheduleProgress();
    }

    public void onConfigurationChanged() {
        Logger.logVerbose("LoadingActPre_onConfigurationChanged", "done");
        // A configuration change drops the dialog; showConfirmDialog can build a new one
        // afterwards.
        dismissDialog();
    }

    public void restoreState(Bundle savedInstanceState) {
        // If the progress view was visible before recreation, it is shown again and the tick loop
        // restarts from the static progress value.
        if (savedInstanceState.getBoolean("progressView")) {
            view.showLoadingProgress();
            scheduleProgress();
        }
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("progressView", view.isProgressVisible());
    }

    public void retryDownload(final String url, final boolean isBackUp) {
        // Each login-error retry gets a fresh budget of refresh attempts.
        refreshRetries = 0;
        refreshAndDownload(url, isBackUp);
    }

    // 显示确认对话框
    public void showConfirmDialog() {
        if (!view.getActivity().isFinishing()) {
            // No dialog is built while the activity is finishing or while one is already showing,
            // so dialogs never stack.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ConfirmDialog(view.getActivity(),
                        ((LoadingActivity) view).getString(R.string.T00291),
                        view.getActivity().getString(R.string.T00163),
                        ((LoadingActivity) view).getString(R.string.T00162),
                        (View v) -> onBackClicked(v),
                        (View v) -> onSecondaryClick(v));
                progressDialog.show();
            }
        }
    }

    // 开始加载
    public void startLoading() {
        // appId is kept in a field because openNextScreen later uses it for login and the touch
        // point files.
        appId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        LoadingManager loader = ParamsFactory.create(mode, appId);
        String params = AppInstallManager.buildParams(view.getActivity());
        Logger.logVerbose("LoadingActPre_startLoading", "param=>" + params);
        loader.startLoading(view.getActivity(),
                params,
                new LoadingManager.LoadingCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Versions above 1.0.3 only clear the user cache; older ones reset
                        // progress to 0 and download the HTML config.
                        if (isNativeApiVersionAbove103()) {
                            AppConfig.getInstance().clearUserCache(view.getActivity());
                        } else {
                            view.showLoadingProgress();
                            view.onProgressChanged(0);
                            progress = 0;
                            startDownloadHtml();
                        }
                    }

                    @Override
                    public void onCache(String response) {
                        // A cached result is handled exactly like a fresh one.
                        if (isNativeApiVersionAbove103()) {
                            AppConfig.getInstance().clearUserCache(view.getActivity());
                        } else {
                            view.showLoadingProgress();
                            view.onProgressChanged(0);
                            progress = 0;
                            startDownloadHtml();
                        }
                    }

                    @Override
                    public void onFailure2(String response) {
                        view.showErrorText(ResponseParser.parseMidErrorMessage(response));
                    }

                    @Override
                    public void onError2() {
                        // An error with no response asks the view to show its confirm dialog.
                        view.showConfirmDialog();
                    }
                });
    }

    public void advanceProgress(int limit) {
        // Locks on the class because progress is static; each step below 100 sleeps 80 ms on the
        // calling thread, so going from 0 to 50 blocks for about 4 seconds.
        synchronized (LoadingActivityPresenter.class) {
            while (progress < limit) {
                progress++;
                updateProgress();
                // Example: with limit 100 and progress 97, steps 98 and 99 sleep, and step 100
                // finishes and breaks; a limit at or below the current progress does nothing.
                if (progress != 100) {
                    try {
                        Thread.sleep(80);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without an app package the download is recorded first; either way the screen
                    // ends in finishLoading.
                    if (!AppConfig.getInstance().hasAppPackage()) {
                        completeDownload();
                    } else {
                        finishLoading();
                    }
                    break;
                }
            }
        }
    }

    public void dismissDialog() {
        if (!view.getActivity().isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                // An exception from dismiss is printed, and the finally block still clears the
                // reference so the next showConfirmDialog builds a new dialog.
                try {
                    progressDialog.dismiss();
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog = null;
                }
            }
        }
    }

    public void initFromIntent() {
        setupWindow();
        Intent intent = view.getActivity().getIntent();
        // A missing "mode" extra defaults to 1.
        mode = intent.getIntExtra("mode", 1);
    }

    public void openNextScreen() {
        // The app is loaded: it now counts as installed (its account file under MID/accounts).
        LoginAppManager.loginToApp(view.getActivity(), appId, ConfigPreferences.getInstance().getString2("APP_INFO"));
        // Mode 4: a non-blank custom touch point file reloads the config. Without it, a successful
        // local update takes the touch points from the config info, and a failed one also reloads.
        // Mode 1 always takes them from the config info, and other modes set nothing.
        if (mode == 4) {
            String customTpJson = FileUtil.readBaseFile(AppPathProvider.getCustomTouchPointPath(appId));
            if (!StringUtil.isBlank(customTpJson)) {
                AppConfig.getInstance().reloadConfig();
            } else {
                if (TouchPointUtil.updateLocalTpSetting(appId, false)) {
                    AppConfig.getInstance().setTouchPoints(LoginInfo.getInstance().getConfigInfo().getTouchPoints());
                } else {
                    AppConfig.getInstance().reloadConfig();
                }
            }
        } else {
            if (mode == 1) {
                AppConfig.getInstance().setTouchPoints(LoginInfo.getInstance().getConfigInfo().getTouchPoints());
            }
        }
    }
}
