/*
 * Hosts the app's main WebView and drives its loading overlays. At creation it loads either
 * initialUrl or a local home page built from StoragePaths.rootDir, UserManager.appPath and the
 * configured home page, and exposes a JSApi object to page scripts. Links with sms, tel, mailto or
 * http(s) prefixes are handled natively, and all other links load in place. HomeActivity and other
 * callers use the public methods to navigate, toggle the water, percent and progress overlays, and
 * deliver file-chooser results through fileCallback. touchY stores the last touch-up height, reset
 * on every navigation, which shouldSwitchPage compares with half the screen height. onCreateView
 * must run before the other methods, since it assigns webView and the overlay views.
 */
package com.telteren.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.util.ActivityUtil;
import com.telteren.util.StoragePaths;
import com.telteren.util.Logger;
import com.telteren.util.StringUtil;
import com.telteren.manager.JSApi;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.PermissionHelper;
import com.telteren.manager.UserManager;
import com.telteren.manager.ConfigManager;
import com.telteren.view.CirclePercentLoadingView;
import com.telteren.view.ProgressLoadingView;
import com.telteren.view.TestShadeView;
import com.telteren.view.WaterLoadingView;

public class WebViewFragment extends TelterenFragment

{
    /**
     * Second condition for shouldSwitchPage; while false, no touch position can trigger a page
     * switch.
     */
    private boolean allowPageChange = true;
    /**
     * When empty, initWebView loads the local home page instead.
     */
    private String initialUrl;
    private String cachePath;
    private String databasePath;
    /**
     * URL showing when goPage was last called; goPage compares it to skip reloading the current
     * page.
     */
    private String lastUrl;
    /**
     * Raw screen Y of the last finger-up, in pixels. Page start, page finish and link overrides
     * reset it to 0.
     */
    private int touchY;
    private int screenHeight;
    /**
     * Link caught by shouldOverrideUrlLoading, kept so sendSms and callPhone can read it after the
     * permission callback fires.
     */
    private String pendingUrl;
    private WebView webView;
    private WaterLoadingView waterLoading;
    private RelativeLayout percentLayout;
    private TestShadeView shadeView;
    private ImageView coverView;
    private CirclePercentLoadingView circlePercent;
    /**
     * Non-null while a file-chooser request from the page is waiting for an answer.
     */
    private ValueCallback fileCallback;
    private ProgressLoadingView progressLoading;
    /**
     * Set and cleared by startProgress and stopProgress, independent of the progress view's actual
     * visibility.
     */
    private boolean loading;

    private void bindLoadingViews() {
        // 菊花
        {
            waterLoading = root.findViewById(R.id.home_webView_loading);
            coverView = root.findViewById(R.id.home_cover_view);
        }

        // 中间loading层
        {
            percentLayout = root.findViewById(R.id.fragment_webview_percent_layout);
            circlePercent  = root.findViewById(R.id.fragment_webview_circle_percent);
            shadeView = root.findViewById(R.id.fragment_webview_test_shade);
            progressLoading = root.findViewById(R.id.fragment_webview_progress_loading);
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        webView = root.findViewById(R.id.home_webView);
        webView.setVerticalScrollbarOverlay(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        // Returns false so the WebView still handles the same touch for scrolling and clicks; the
        // listener only records the release height.
        webView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                float y = motionEvent.getRawY();
                Logger.log("WebviewFragment_onTouch", "y=>" + y);
                touchY=(int) y;
            }
            return false;
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //用这个进行自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowFileAccessFromFileURLs(true);
        // The app id from ConfigManager is given to JSApi, and page scripts reach that object
        // through the global name WebViewJavascriptBridge.
        int appId = ConfigManager.getInstance().getInt("MID_APP_ID");
        JSApi jsapi = new JSApi((HomeActivity) this.activity, webView, appId);
        webView.addJavascriptInterface(jsapi, "WebViewJavascriptBridge");
        webView.requestFocusFromTouch();
        // Clients are installed before the first loadUrl below, so even the initial navigation
        // passes through shouldOverrideUrlLoading and the page callbacks.
        setClients();

        // setWebContentsDebuggingEnabled exists only from KitKat on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setDomStorageEnabled(true);

        cachePath = activity.getApplicationContext().getCacheDir().getAbsolutePath();
        // This path is the one passed to setAppCachePath below.
        cachePath = StoragePaths.rootDir + "webViewCache";
        webSettings.setAppCachePath(cachePath);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes resources load from their source instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDatabaseEnabled(true);
        // getDir creates the private "database" directory if needed, so the path always exists
        // before it is handed to WebSettings.
        databasePath = activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        Logger.log("databasePath", "dataBasePath=>" + databasePath);
        webSettings.setDatabasePath(databasePath);
        Logger.log("WebViewFra_initWebView", "page_url=>file://" + StoragePaths.rootDir + UserManager.appPath + LoginInfo.getInstance().getConfigInfo().getHomePage());
        if (StringUtil.isEmpty(initialUrl)){
            webView.loadUrl("file://" + StoragePaths.rootDir + UserManager.appPath + LoginInfo.getInstance().getConfigInfo().getHomePage());
        } else {
            webView.loadUrl(initialUrl);
        }
    }

    public void setClients()
    {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String type = "";
                    if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                        Logger.log("WebViewFragment_webClient", "onShowFileChooser=>accept Type=>" + fileChooserParams.getAcceptTypes()[0]);
                        if (fileChooserParams.getAcceptTypes()[0].startsWith("image")) {
                            type = "image/*";
                        } else {
                            type = fileChooserParams.getAcceptTypes()[0];
                        }
                    } else {
                        Logger.log("WebViewFragment_webClient", "onShowFileChooser=>accept Type=>*/*");
                        type = "*/*";
                    }
                    intent.setType(type);
                }
                // The chooser is started on the activity, so its result arrives in the activity's
                // onActivityResult with request code 123, not in this fragment.
                activity.startActivityForResult(Intent.createChooser(intent,"File Chooser"),123);
                // Returning true tells the WebView that the app will answer the callback itself.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                touchY = 0;
                Logger.log("WebViewFra_onPageFinished", "url=>" + webView.getUrl());
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                touchY = 0;
                Logger.log("WebViewFra_onPageStarted", "url=>" + webView.getUrl());
                // Each new page starts with a fresh global _telteren object holding an empty event
                // map, which page scripts can fill.
                webView.loadUrl("javascript:;var _telteren = {};_telteren['event'] = {};");
                // For example, ".../appHome.html" or "home.html?name=x" pans the window when the
                // keyboard opens, while every other page resizes it.
                if (url.endsWith("appHome.html") || url.contains("home.html?")) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                touchY = 0;

                // Stored before the branches so the sms and tel handlers, which run later after a
                // permission check, still see this link.
                pendingUrl = url;

                if (url.startsWith("sms")) {
                    Logger.log("WebViewFragment_webClient", "sms");
                    // The permission request uses code 2, with sendSms as the action to run.
                    PermissionHelper.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, () -> sendSms(), 2);
                    return true;
                } else if (url.startsWith("tel")) {
                    Logger.log("WebViewFragment_webClient", "tel");
                    PermissionHelper.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, () -> callPhone(), 3);
                    return true;
                } else if (url.startsWith("mailto")) {
                    Logger.log("WebViewFragment_webClient", "mailto");
                    ActivityUtil.sendEmail(url, activity);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    Logger.log("WebViewFragment_webClient", "进入OutWebViewFragment=>" + url);
                    ((HomeActivity) activity).showFragment(new OutWebViewFragment(url));
                    return true;
                }

                Logger.log("WebViewFragment_webClient", "当前webview打开=>" + url);
                // Returning false lets the WebView load the link itself, for example a relative
                // file page.
                return false;
            }
        });

        // Every download is handed to whatever app handles ACTION_VIEW for the URL. The MIME type
        // and length are ignored.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        });
    }

    public void showPercent(double percent) {
        Logger.log("WebViewFragment_showPercent", "time=>"+percent);
        // The value is quartered and truncated, so 200 shows 50 and 3.9 shows 0.
        circlePercent.updatePercent((int) (percent / 4));
    }

    public void setWaterTextRes(int resource) {
        waterLoading.setLoadingText(resource);
    }

    public void setFileCallback(ValueCallback callback) {
        fileCallback = callback;
    }

    public void setProgressListener(ProgressLoadingView.LoadingListener resLis) {
        progressLoading.setLoadingListener(resLis);
    }

    /**
     * Must only be called while fileCallback is non-null. The field is not cleared here, so
     * isFileCallbackEmpty stays false afterwards.
     */
    public void onFileChosen(Object uris) {
        fileCallback.onReceiveValue(uris);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Turns an app-relative page path into a local file URL with the title appended as the name
     * parameter. javascript: URLs are loaded unchanged.
     */
    public void goPage(String url, String title) {
        if (webView == null){
            Logger.log("WebViewFragment_goPage", "webview is null");
            return;
        }
        Logger.log("WebViewFragment_goPage", "param=>" + url);
        if (!url.startsWith("javascript:")) {
            lastUrl = webView.getUrl();
            String goUrl;
            // Example: "a.html?x=1 2%" becomes "a.html?x=1%202%25&name=...". The % signs are
            // escaped before the spaces so the new %20 is not escaped again. Paths without "?" get
            // "?name=" and no escaping.
            if (url.contains("?")) {
                //如果当前url中包含?，则认为这是一个完整的url，那么只要把name带上即可
                String proUrl = url.replace("%", "%25").replace(" ", "%20");
                goUrl = "file://" + StoragePaths.rootDir + UserManager.appPath + proUrl + "&name=" + Uri.encode(title);
            } else {
                goUrl = "file://" + StoragePaths.rootDir + UserManager.appPath + url + "?name=" + Uri.encode(title);
            }
            Logger.log("WebViewFrag_goPage", "proUrl=>" + lastUrl + "&&&&&goUrl=>" + goUrl);
            // If the built URL matches the current one, nothing reloads.
            if (goUrl.equals(lastUrl)) {
                Logger.log("WebViewFrag_goPage", "the same page");
                return;
            }

            url = goUrl;
        }
        webView.loadUrl(url);
    }

    public void setAllowPageChange(boolean allow) {
        allowPageChange = allow;
    }

    public void callPhone() {
        // Opens the dialer with the stored link, for example "tel:123", without placing the call.
        // It uses the fragment's startActivity, so the fragment must still be attached.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(pendingUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void setCoverVisibility(int v) {
        // Posted to the view's queue so callers on any thread can use it. Every change also resets
        // the circle to 0 percent.
        percentLayout.post(() -> {
            percentLayout.setVisibility(v);
            circlePercent.setPercent(0);
        });
    }

    public void loadUrlAsync(String url) {
        // Posting runs loadUrl on the UI thread, so this can be called from threads where calling
        // webView.loadUrl directly would fail.
        webView.post(() -> webView.loadUrl(url));

    }

    public void sendSms() {
        // "sms:123" splits into ["sms","123"] and gives "smsto:123". A link with no colon gives
        // "smsto:", and "sms:1:2" keeps only "1".
        String[] replacePhones = pendingUrl.split(":");
        Uri uri = Uri.parse("smsto:" + (replacePhones.length > 1 ? replacePhones[1] : ""));
        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
    }

    public void setProgress(int progress) {
        progressLoading.updateProgress(progress);
    }

    public void goNotificationPage(String url) {
        // The argument is appended straight to the home page URL with no separator, so it must
        // start with its own delimiter, such as "?" or "#".
        String temp = "file://" + StoragePaths.rootDir + UserManager.appPath + LoginInfo.getInstance().getConfigInfo().getHomePage();
        temp += url;
        Logger.log("WebViewFra_goNotificationPage", "url=>" + temp);
        webView.loadUrl(temp);
    }

    public void showLoadingView() {
        Logger.log("WebViewFragment_showAlertLoadingView", "do");
        // Skipped once the activity is finishing, so the overlay is not changed during teardown.
        if (activity.isFinishing()) {
            return;
        }
        waterLoading.setState(View.VISIBLE);
    }

    public void setWaterText(String text) {
        waterLoading.setLoadingText(text);
    }

    public void hideLoadingView() {
        if (activity.isFinishing()) {
            return;
        }
        Logger.log("WebViewFragment_hideAlertLoadingView", "do");
        waterLoading.setState(View.GONE);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // enableSlowWholeDocumentDraw only works if called before any WebView is created, so it
        // must come before the inflate below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        root = inflater.inflate(R.layout.fragment_webview, null);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Screen height in pixels, read once at creation; shouldSwitchPage uses half of it as its
        // threshold.
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        // Overlay views are bound first because the shade toggle and setCoverVisibility below use
        // them.
        bindLoadingViews();

        if (UserManager.getInstance().isTestMode()) {
            shadeView.setVisibility(View.VISIBLE);
        } else {
            shadeView.setVisibility(View.GONE);
        }

        initWebView();

        // The percent overlay starts hidden, with its value at 0.
        setCoverVisibility(View.GONE);

        ((HomeActivity)activity).onWebViewCreated();

        return root;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onDestroyView()
    {
        if (webView != null)
        {
            // Passing true also clears the disk cache, not just memory, before the WebView is
            // destroyed.
            webView.clearCache(true);
            webView.destroy();
        }
        super.onDestroyView();

    }

    public boolean shouldSwitchPage() {
        Logger.log("WebViewFra_needToChange", "result=>" + (screenHeight / 2 < touchY) + "||" + touchY);
        // With screenHeight 1920 the threshold is 960, so a release at 1200 returns true if
        // allowPageChange is set. After any navigation touchY is 0, so it returns false until the
        // next touch.
        return (screenHeight / 2 < touchY) && allowPageChange;
    }

    public int getPercent() {
        return circlePercent.getPercent();
    }

    public boolean isFileCallbackEmpty() {
        return fileCallback == null;
    }

    public void startProgress() {
        // The flag changes at once on the calling thread, but the view updates later on the UI
        // thread, so isLoading may run ahead of what is on screen.
        loading = true;
        activity.runOnUiThread(() -> {
            progressLoading.setProgress(0);
            progressLoading.setVisibility(View.VISIBLE);
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void stopProgress() {
        // Clears the flag immediately and hides the bar on the UI thread. The progress value is
        // reset only on the next startProgress.
        loading = false;
        activity.runOnUiThread(() -> progressLoading.setVisibility(View.GONE));
    }
}
