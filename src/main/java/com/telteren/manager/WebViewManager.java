/*
 * Configures and drives one WebView hosted in a HomeActivity fragment: initWebView applies
 * settings, cookies, the JavaScript bridge and the client callbacks, then loads the URL given
 * earlier through setUrl. The clients installed by setupWebViewClients funnel into private
 * handlers here. Those handlers route sms, tel, mailto, http and weixin links out of the WebView,
 * show full-screen custom views, request runtime permissions, and open file or image pickers whose
 * result comes back through onActivityResult into the shared fileCallback. Lifecycle, motion,
 * keyboard and screen events reach the page through the notify methods, either via
 * EventObservableManager subscribers or a direct _telteren.event hook. If the renderer dies,
 * recreateWebView swaps a fresh WebView into the container set by setContainer and informs the
 * WebViewCreatedListener.
 */
package com.telteren.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.fragment.BaseFragment;
import com.telteren.manager.api.EventObservableManager;
import com.telteren.presenter.manager.ExternalLinkManagerKt;

import app.navigation.FeatureFlags;
import app.util.AppUtil;
import app.util.BitmapUtil;
import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;
import app.util.SystemUtilKt;
import app.util.ToastUtil;
import app.web.WebAssets;

import cookie.WebCookieHelper;

import event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class WebViewManager {
    private String databasePath;
    /**
     * -1 is MATCH_PARENT, so both the custom view and its blocking container fill their parent in
     * both directions.
     */
    protected static final FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(-1, -1);
    private int appType;
    /**
     * Pending answer to the page's file input. It is set by onShowFileChooser and answered once,
     * then cleared, by onActivityResult or cancelFileChooserIfIdle; a new chooser first answers
     * the old one with null.
     */
    private ValueCallback fileCallback;
    private HomeActivity activity;
    /**
     * Last URL seen by shouldOverrideUrlLoading. sendSms and openDialer read it only after the
     * permission prompt, so they use whatever value it holds when their callback runs.
     */
    private String lastUrl;
    private LongClickImageDialog downloadDialog;
    private BaseFragment hostFragment;
    /**
     * Holds only the most recent page permission request; grantPermissionRequest grants exactly
     * this one.
     */
    private PermissionRequest pendingPermissionRequest;
    /**
     * customView, customViewContainer and customViewCallback are non-null together only while a
     * custom view is shown, and isCustomViewShowing keys on customView alone.
     */
    private View customView;
    private int buildType;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private WebView webView;
    private FrameLayout container;
    private String url;
    /**
     * Error page HTML built from url in initWebView; it is written to the error page file that
     * onReceivedError later loads.
     */
    private String processedUrl;
    private WebViewCreatedListener webViewCreatedListener;
    /**
     * Raw screen Y of the last touch release on an edit field, or 0; it is reset on every page
     * start, finish and intercepted navigation.
     */
    private int scrollY;

    /**
     * Dialog offered on long press of an inline image, and its only child of interest is the save
     * button looked up through getChildView.
     */
    public class LongClickImageDialog extends Dialog {
        private int type;
        private Context context;
        private View contentView;
        private LayoutInflater inflater;

        public LongClickImageDialog(Context context, int type) {
            super(context,R.style.dialog);

            this.context = context;
            this.type = type;
            initView();

            setContentView(this.contentView);

            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }

        /**
         * Only type 5 inflates a layout, and showDownloadDialog always passes 5; getChildView
         * depends on contentView having been inflated here.
         */
        private void initView() {
            this.inflater = LayoutInflater.from(this.context);

            if(this.type == 5) {
                this.contentView = this.inflater.inflate(R.layout.item_webview_longclicked_img, null);
            }
        }

        public View getChildView(int resId) {
            return this.contentView.findViewById(resId);
        }
    }

    /**
     * Black overlay used as the parent of a full-screen custom view; it swallows every touch so
     * none falls through to the WebView beneath it.
     */
    class BlockingFrameLayout extends FrameLayout {
        public BlockingFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        /**
         * Returning true consumes the event even when no child handled it.
         */
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Only stores the collaborators and does not touch the WebView; setUrl and then initWebView
     * must follow before anything is loaded.
     */
    public WebViewManager(BaseFragment hostFragment, int appType, int buildType, WebView webView, HomeActivity activity) {
        this.appType = appType;
        this.hostFragment = hostFragment;
        this.buildType = buildType;
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * Remembers where the user lifted a finger when the touched element is a text field, so
     * callers of getScrollY can react to the keyboard covering it.
     */
    private boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            float y = motionEvent.getRawY();
            Logger.logVerbose("WebViewFragment_onTouch", "y=>" + y);
            if (((WebView) view).getHitTestResult().getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                this.scrollY = (int) y;
            } else {
                this.scrollY = 0;
            }
        }
        // Returning false leaves the touch to the WebView's own handling.
        return false;
    }

    /**
     * Expects a data URL. For example "data:image/png;base64,XYZ" splits on ";" into
     * "data:image/png" and "base64,XYZ", then on "," into "base64" and "XYZ", and "XYZ" is
     * decoded; any missing part reports failure.
     */
    private void saveBase64Image(String imageData) {
        String[] split = imageData.split(";");
        if (split.length < 2) {
            notifySaveImageFailed();
            return;
        }

        String[] split2 = split[1].split(",");
        if (split2.length < 2) {
            notifySaveImageFailed();
            return;
        }

        // A null bitmap means the payload did not decode, and the user sees the failure toast
        // rather than nothing.
        Bitmap decodeBase64 = BitmapUtil.decodeBase64Bitmap(split2[1], 1, null);
        if (decodeBase64 == null) {
            notifySaveImageFailed();
            return;
        }

        // Names the file after the current millisecond timestamp plus ".png"; ImageSaveCallback
        // reports the save result back here.
        String str = new Date().getTime() + ".png";
        FileUtil.saveBitmapToGallery(this.activity, str, decodeBase64, new ImageSaveCallback(this));
    }

    /**
     * Closes the dialog and then decodes and saves on a pool thread, so base64 decoding never
     * blocks the UI thread.
     */
    private void onSaveImageClick(String url, View view) {
        this.downloadDialog.dismiss();

        ThreadManager.getPool().execute(() -> saveBase64Image(url));

    }

    /**
     * Can be called from the pool thread or the save callback, so the toast is posted to the UI
     * thread.
     */
    public void notifySaveImageFailed() {
        this.activity.runOnUiThread(() -> showSaveImageFailedToast());
    }

    private void showSaveImageFailedToast() {
        ToastUtil.showShortToast(this.activity, this.activity.getResources().getString(R.string.T00136));
    }

    public void notifySaveImageSuccess() {
        this.activity.runOnUiThread(() -> showSaveImageSuccessToast());
    }

    private void showSaveImageSuccessToast() {
        ToastUtil.showShortToast(this.activity, this.activity.getResources().getString(R.string.T00137));
    }

    /**
     * Any download the page starts is handed to an external ACTION_VIEW intent for its URL; the
     * other arguments are unused, and a missing handler is only logged.
     */
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError("WebViewFragment_webClient", "no activity for=>" + url);
        }
    }

    /**
     * The permission callback may not run on the UI thread, so granting is posted there.
     */
    public void grantPendingPermission() {
        this.activity.runOnUiThread(this::grantPermissionRequest);
    }

    /**
     * Grants every resource the page asked for, not just those mapped to Android permissions.
     */
    private void grantPermissionRequest() {
        this.pendingPermissionRequest.grant(this.pendingPermissionRequest.getResources());
    }

    /**
     * WebChromeClient's full-screen request, typically from video. The view is wrapped in a
     * BlockingFrameLayout and placed over the whole decor view, and its callback is kept for
     * hideCustomView.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while one is shown is refused at once by telling its callback the view
        // is hidden.
        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        this.activity.getWindow().getDecorView();
        FrameLayout decorView = (FrameLayout) this.activity.getWindow().getDecorView();
        this.customViewContainer = new BlockingFrameLayout(this.activity);
        this.customViewContainer.addView(view, fullLayoutParams);
        decorView.addView(this.customViewContainer, fullLayoutParams);
        this.customView = view;
        SystemUtilKt.setFullScreen(this.activity, false);
        this.customViewCallback = callback;
    }

    /**
     * Undoes showCustomView in reverse: restores the window, detaches the overlay, clears state,
     * then notifies the page through the stored callback. It does nothing when no custom view is
     * shown.
     */
    public void hideCustomView() {
        if (this.customView == null) {
            return;
        }

        SystemUtilKt.setFullScreen(this.activity, true);
        ((FrameLayout) this.activity.getWindow().getDecorView()).removeView(this.customViewContainer);
        this.customViewContainer = null;
        this.customView = null;
        this.customViewCallback.onCustomViewHidden();
        this.webView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the save dialog only for data-URL style images containing both ";" and ",", and never
     * while a previous dialog is still showing; plain http image URLs are ignored.
     */
    private void showDownloadDialog(String imageData) {
        Logger.logVerbose("WebView_showDownLoadWindow", "url=>" + imageData);
        if (imageData.contains(";") && imageData.contains(",") && (this.downloadDialog == null || !this.downloadDialog.isShowing())) {
            this.downloadDialog = new LongClickImageDialog(this.activity, 5);
            this.downloadDialog.show();
            // The click captures imageData, so the bytes saved are those of the image long-pressed
            // when this dialog opened.
            this.downloadDialog.getChildView(R.id.item_img_long_click).setOnClickListener((view) -> onSaveImageClick(imageData, view));
        }
    }

    /**
     * Requires url to be set first through setUrl, because it feeds both the error page and the
     * final load; recreateWebView calls this again for every new WebView.
     */
    public void initWebView() {
        // Cookies are synced before any request so the first page load already carries them.
        setupCookies();
        this.webView.setVerticalScrollbarOverlay(true);
        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
        this.webView.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));
        WebSettings settings = this.webView.getSettings();
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowContentAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes JSApi to page scripts as the global WebViewJavascriptBridge.
        JSApi jSApi = new JSApi(this.activity, this.webView, this.appType, this.buildType);
        this.webView.addJavascriptInterface(jSApi, "WebViewJavascriptBridge");
        // Remote debugging is on for every buildType except 0, the same test that labels the user
        // agent.
        WebView.setWebContentsDebuggingEnabled(this.buildType != 0);
        settings.setMixedContentMode(0);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The cache mode is set again below to LOAD_NO_CACHE, and that later value is the one in
        // effect.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Overrides the mixed content mode set a few lines above, so compatibility mode is the
        // value that stays.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String userAgentString = settings.getUserAgentString();
        String str = this.buildType != 0 ? "Development" : "Production";
        // Appends an app tag, e.g. an agent "X" becomes "X Telteren/<versionName> (Development)"
        // when buildType is non-zero, or "(Production)" when it is 0.
        settings.setUserAgentString(userAgentString + " Telteren/" + AppUtil.getVersionName(this.activity) + " (" + str + ")");
        Logger.logVerbose("WebViewFragment_initWebView", "user agent=>" + settings.getUserAgentString());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        // Uses a private app directory named "database" as WebView's database path.
        this.databasePath = this.activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        Logger.logVerbose("databasePath", "dataBasePath=>" + this.databasePath);
        settings.setDatabasePath(this.databasePath);
        // Clients are attached before loadUrl so the first navigation already goes through
        // shouldOverrideUrlLoading and the page callbacks.
        setupWebViewClients();
        this.processedUrl = WebAssets.notFoundPage(this.url);

        Logger.logVerbose("WebViewFra_initWebView", "page_url=>" + (this.webView == null) + "||" + this.url);

        File file = new File(AppPathProvider.getErrorPagePath());
        // The error page is written to disk before loading, so a failure of this very load can
        // already show it.
        FileUtil.writeString(file, this.processedUrl);
        this.webView.loadUrl(this.url);
    }

    /**
     * The platform requires this before any WebView is created, so it is static and meant to be
     * called early.
     */
    public static void enableSlowWholeDocumentDraw() {
        WebView.enableSlowWholeDocumentDraw();
    }

    /**
     * Image accept types go to the activity's upload-pictures sheet instead of the system file
     * chooser.
     */
    private void openImagePicker() {
        this.activity.showShareContent("TYPE_UPLOAD_PICTURES", null, null);
    }

    public WebView getWebView() {
        return this.webView;
    }

    /**
     * Rewrites lastUrl for SENDTO: "sms:12345" splits on ":" into "sms" and "12345", giving
     * "smsto:12345"; a URL with no ":" part gives plain "smsto:".
     */
    public void sendSms() {
        String[] parts = this.lastUrl.split(":");
        Uri uri = Uri.parse("smsto:" + (parts.length > 1 ? parts[1] : ""));
        Intent intent = new Intent("android.intent.action.SENDTO", uri);
        try {
            this.hostFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError("WebViewFragment_webClient", "no activity for=>" + uri);
        }
    }

    /**
     * Non-phone devices get a toast instead of the dialer. Otherwise lastUrl, e.g. "tel:123", is
     * passed to ACTION_DIAL unchanged.
     */
    public void openDialer() {
        if (!SystemUtilKt.isPhoneDevice(this.activity)) {
            this.activity.showToastAsync(R.string.T00360);
            return;
        }

        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(this.lastUrl));
        intent.setFlags(268435456);
        this.hostFragment.startActivity(intent);
    }

    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    /**
     * Returns the page the WebView is on now, which can differ from the url field used for
     * loading.
     */
    public String getUrl() {
        return this.webView.getUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebViewCreatedListener(WebViewCreatedListener listener) {
        this.webViewCreatedListener = listener;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public boolean isCustomViewShowing() {
        return this.customView != null;
    }

    /**
     * Calls a stored page callback, e.g. cacheIndex 2, callbackType 0 and "{}" evaluate
     * "_telteren.geolocation.list[2][0]({});". The JSON string is inserted as-is, so it must
     * already be a valid JS expression.
     */
    public void callGeolocationCallback(int cacheIndex, int callbackType, String sucessOrFailJsonString) {
        this.webView.evaluateJavascript("javascript: _telteren.geolocation" + ".list[" + cacheIndex + "]" + "[" + callbackType + "]" + "(" + sucessOrFailJsonString + ");", null);
    }

    /**
     * Touch events go only to the observable's subscribers, with no direct page-hook fallback.
     */
    public void notifyTouchPointBegan(String eventName) {
        EventObservableManager.getInstance().get(eventName).notifyEvent("touchPointBegan", this.webView, "");
    }

    public void notifyTouchPointEnded(String eventName) {
        EventObservableManager.getInstance().get(eventName).notifyEvent("touchPointEnded", this.webView, "");
    }

    public boolean isFileCallbackNull() {
        return this.fileCallback == null;
    }

    public void setTag(String tag) {
        this.webView.setTag(tag);
    }

    public void setFileCallback(ValueCallback callback) {
        this.fileCallback = callback;
    }

    /**
     * Routes picker results back to the page. Each path that answers also clears fileCallback, so
     * the page gets exactly one reply per chooser, and other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        FeatureFlags.setEnabled(false);
        Logger.logVerbose("WeViewManager", "onActivityResult requestCode=>" + requestCode);

        // Result of the generic file chooser opened by FileChooser.
        if (requestCode == 123) {
            if (isFileCallbackNull()) {
                return;
            }

            Uri uri = null;
            // A cancelled or data-less result has no URI and is answered with null, which ends the
            // page's file input request empty.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }

            if (uri == null) {
                deliverFileResult(null);
                setFileCallback(null);
                return;
            }

            // parseResult converts the intent into the Uri array that WebView's file callback
            // expects.
            deliverFileResult(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            setFileCallback(null);
            return;
        }

        // Result of a camera capture; the image is taken from ImageCaptureHelper's stored path,
        // not from the intent.
        if (requestCode == 124) {
            if(isFileCallbackNull()) {
                return;
            }

            if (intent != null && resultCode == Activity.RESULT_OK) {
                // The returned URI is discarded, so only the captured path decides the answer.
                intent.getData();
            }

            String path = ImageCaptureHelper.getInstance().getImagePath();
            if(StringUtil.isBlank(path)) {
                this.deliverFileResult(null);
                this.setFileCallback(null);
            } else {
                this.deliverFileResult(new Uri[]{Uri.fromFile(new File(path))});
                this.setFileCallback(null);
            }
        }
    }

    /**
     * Callers must check isFileCallbackNull first, since this dereferences fileCallback directly.
     */
    public void deliverFileResult(Object result) {
        fileCallback.onReceiveValue(result);
    }

    /**
     * Offers EventBus.dispatch both routes together with whether the observable has
     * "telterenBecomingActive" subscribers. onObserved notifies them, and onFallback calls the
     * page's global hook directly.
     */
    public void notifyBecameActive(String eventName) {

        EventBus.dispatch(

                EventObservableManager.getInstance().get(eventName).hasSubscribers("telterenBecomingActive"),


                new EventBus.EventCallback() {
                    @Override
                    public void onFallback() {
                        // The typeof guard lets pages that define no such hook ignore the call
                        // instead of throwing.
                        webView.loadUrl("javascript:if(typeof _telteren.event.didBecomActive=='function'){_telteren.event.didBecomActive()};");
                    }

                    @Override
                    public void onObserved() {
                        EventObservableManager.getInstance().get(eventName).notifyEvent("telterenBecomingActive", webView, "");
                    }
                }

        );
    }

    /**
     * Same two-route pattern for going inactive, with willResignActive as the page hook.
     */
    public void notifyBecameInactive(String eventName) {

        EventBus.dispatch(

                EventObservableManager.getInstance().get(eventName).hasSubscribers("telterenBecameInactive"),


                new EventBus.EventCallback() {
                    @Override
                    public void onFallback() {
                        webView.loadUrl("javascript:if(typeof _telteren.event.willResignActive=='function'){_telteren.event.willResignActive()};");
                    }

                    @Override
                    public void onObserved() {
                        EventObservableManager.getInstance().get(eventName).notifyEvent("telterenBecameInactive", webView, "");
                    }
                }

        );
    }

    /**
     * Always notifies subscribers, with data wrapped in backticks as a JS template literal. When
     * hasBegan is true data is the second argument and the first is an empty string literal;
     * otherwise the order is swapped.
     */
    public void notifyAudioRecord(String eventName, boolean hasBegan, String data) {
        if (hasBegan) {
            EventObservableManager.getInstance().get(eventName).notifyEvent("audioRecord", this.webView, "\"\" ", "`" + data + "`");
        } else {
            EventObservableManager.getInstance().get(eventName).notifyEvent("audioRecord", this.webView, "`" + data + "`", "\"\" ");
        }
    }

    /**
     * The fallback is empty, so shared content reaches only registered subscribers and never a
     * page hook.
     */
    public void notifyContentShared(String eventName, JSONArray contentArray) {
        EventBus.dispatch(
                EventObservableManager.getInstance().get(eventName).hasSubscribers("contentShared"),
                new EventBus.EventCallback() {
                    @Override
                    public void onFallback() {
                    }

                    @Override
                    public void onObserved() {
                        EventObservableManager.getInstance().get(eventName).notifyEvent("contentShared", webView, contentArray);
                    }
                }
        );
    }

    /**
     * Two-route dispatch for the start of a shake; the fallback calls _telteren.event.motionBegan.
     */
    public void notifyMotionBegan(String eventName) {
        Logger.logVerbose("WebViewManager_onShakeStart", "tag=>" + eventName);

        EventBus.dispatch(EventObservableManager.getInstance().get(eventName).hasSubscribers("motionBegan"), new EventBus.EventCallback() {

            @Override
            public void onObserved() {
                EventObservableManager.getInstance().get(eventName).notifyEvent("motionBegan", webView, "");
            }

            @Override
            public void onFallback() {
                webView.loadUrl("javascript:if(typeof _telteren.event.motionBegan=='function'){_telteren.event.motionBegan()};");
            }
        });
    }

    /**
     * Two-route dispatch for the end of a shake; the fallback calls _telteren.event.motionEnded.
     */
    public void notifyMotionEnded(String eventName) {
        Logger.logVerbose("WebViewManager_onShakeEnd", "tag=>" + eventName);
        EventBus.dispatch(

                EventObservableManager.getInstance().get(eventName).hasSubscribers("motionEnded"),


                new EventBus.EventCallback() {
                    @Override
                    public void onFallback() {
                        webView.loadUrl("javascript:if(typeof _telteren.event.motionEnded =='function'){_telteren.event.motionEnded()};");
                    }

                    @Override
                    public void onObserved() {
                        EventObservableManager.getInstance().get(eventName).notifyEvent("motionEnded", webView, "");
                    }
                }

        );
    }

    /**
     * Orientation is read from the activity at call time, and h and w are passed through
     * H5AppManager.getH5Size before reaching the page.
     */
    public void notifyScreenSizeChanged(String eventName, int h, int w) {
        boolean isPortrait = AppUtil.isPortrait(this.activity);

        // Only the height is logged, converted to dp.
        Logger.logVerbose("HomePre_screenSizeChanged", "isPortrait&w&h=>" + isPortrait + "||" + DensityUtils.pxToDp(this.activity, h));

        EventBus.dispatch(

                EventObservableManager.getInstance().get(eventName).hasSubscribers("screenSizeChanged"),


                new EventBus.EventCallback() {
                    @Override
                    public void onFallback() {
                        webView.loadUrl("javascript:if(typeof _telteren.event.screenSizeChanged=='function'){_telteren.event.screenSizeChanged(" + isPortrait + "," + H5AppManager.getH5Size(h) + "," + H5AppManager.getH5Size(w) + ")};");
                    }

                    @Override
                    public void onObserved() {
                        // Both routes send height first and then width, matching the fallback's
                        // screenSizeChanged(isPortrait, h, w).
                        EventObservableManager.getInstance().get(eventName).notifyEvent("screenSizeChanged", webView, H5AppManager.getH5Size(h), H5AppManager.getH5Size(w));
                    }
                }

        );
    }

    /**
     * Two-route dispatch with keyboardWillDisappear as the page hook.
     */
    public void notifyKeyboardDisappear(String eventName) {

        Logger.logVerbose("WebViewManager_onKeyboardDisappear", "tag=>" + eventName);

        EventBus.dispatch(

                EventObservableManager.getInstance().get(eventName).hasSubscribers("keyboardDisappearing"),


                new EventBus.EventCallback() {
                    @Override
                    public void onFallback() {
                        webView.loadUrl("javascript:if(typeof _telteren.event.keyboardWillDisappear=='function'){_telteren.event.keyboardWillDisappear()};");
                    }

                    @Override
                    public void onObserved() {
                        EventObservableManager.getInstance().get(eventName).notifyEvent("keyboardDisappearing", webView, "");
                    }
                }

        );
    }

    /**
     * Passes i raw on both routes, e.g. i=300 runs keyboardWillAppear(300) in the fallback.
     */
    public void notifyKeyboardAppear(String eventName, int i) {
        Logger.logVerbose("WebViewManager_onKeyboardAppear", "tag & h=>" + eventName + "||" + i);

        EventBus.dispatch(
                EventObservableManager.getInstance().get(eventName).hasSubscribers("keyboardAppearing"),
                new EventBus.EventCallback() {
                    @Override
                    public void onObserved() {
                        EventObservableManager.getInstance().get(eventName).notifyEvent("keyboardAppearing", webView, i);
                    }

                    @Override
                    public void onFallback() {
                        webView.loadUrl("javascript:if(typeof _telteren.event.keyboardWillAppear=='function'){_telteren.event.keyboardWillAppear(" + i + ")};");
                    }
                }
        );
    }

    /**
     * Lets the page handle the back key, either through subscribers or the goBack hook.
     */
    public void notifyBackAction(String eventName) {

        EventBus.dispatch(

                EventObservableManager.getInstance().get(eventName).hasSubscribers("backActionTaken"),


                new EventBus.EventCallback() {
                    @Override
                    public void onFallback() {
                        webView.loadUrl("javascript:if(typeof _telteren.event.goBack=='function'){_telteren.event.goBack()};");
                    }

                    @Override
                    public void onObserved() {
                        EventObservableManager.getInstance().get(eventName).notifyEvent("backActionTaken", webView, "");
                    }
                }

        );
    }

    /**
     * Replaces a WebView whose renderer is gone. The order matters: detach, destroy, build and
     * configure the new one, attach, then notify. setContainer must have been called first.
     */
    public void recreateWebView() {
        container.removeView(this.webView);
        destroyWebView();
        // The application context ties the new WebView to the app rather than to the activity.
        webView = new WebView(this.activity.getApplicationContext());
        // initWebView loads the url field again, so the page reopens at the originally set URL
        // rather than the one last shown.
        initWebView();
        container.addView(this.webView);
        // Lets holders of the old WebView reference switch to the new instance.
        if (this.webViewCreatedListener != null) {
            this.webViewCreatedListener.onWebViewCreated(this.webView);
        }
    }

    /**
     * After this, webView is null and methods using it fail until recreateWebView runs;
     * isWebViewNull lets callers check first.
     */
    public void destroyWebView() {
        Logger.logVerbose("WebViewManager_destroyView", "webview是否存在=>" + (this.webView != null));

        if (this.webView != null) {
            this.webView.clearHistory();
            // true also deletes the on-disk cache files, not just memory.
            this.webView.clearCache(true);
            // Navigates to a blank page before destroy so the current page stops its work first.
            this.webView.loadUrl("about:blank");
            this.webView.destroy();
            this.webView = null;
        }
    }

    /**
     * Replaces the failed page with the error page file written in initWebView.
     */
    private void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.logVerbose("WebViewFra_onReceivedError", "onReceivedError 23 lower=>" + description + "||" + failingUrl + "||" + errorCode);
        view.loadUrl("file://" + AppPathProvider.getErrorPagePath());
    }

    /**
     * Value kept by onTouch; 0 means the last release was not on a text field or the page has
     * navigated since.
     */
    public int getScrollY() {
        return this.scrollY;
    }

    /**
     * Re-injects the geolocation bridge script after every page load, since each new document
     * starts without it.
     */
    private void onPageFinished(WebView view, String url) {
        this.scrollY = 0;
        Logger.logVerbose("WebViewFra_onPageFinished", "url=>" + this.webView.getUrl());
        view.evaluateJavascript("javascript:" + WebAssets.geolocationBridgeScript(), null);
    }

    /**
     * Sets the window's soft input mode at every page start.
     */
    private void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.scrollY = 0;
        this.activity.getWindow().setSoftInputMode(16);
    }

    /**
     * Decides, by URL prefix in a fixed order, whether a navigation leaves the WebView. true means
     * it was handled here, and false lets the WebView load it.
     */
    private boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        Logger.logVerbose("WebViewFra", "shouldOverrideUrlLoading url=>" + urlString);
        this.scrollY = 0;
        this.lastUrl = urlString;
        // The prefix "sms" also matches "smsto:"; the send only runs from the permission callback.
        if (urlString.startsWith("sms")) {
            Logger.logVerbose("WebViewFragment_webClient", "sms");
            PermissionUtils.requestPermission(this.activity, "android.permission.READ_PHONE_STATE", this::sendSms, 2);
            return true;
        } else if (urlString.startsWith("tel")) {
            Logger.logVerbose("WebViewFragment_webClient", "tel");
            PermissionUtils.requestPermission(this.activity, "android.permission.READ_PHONE_STATE", this::openDialer, 3);
            return true;

        } else if (urlString.startsWith("mailto")) {
            Logger.logVerbose("WebViewFragment_webClient", "mailto");
            AppUtil.sendEmail(urlString, this.activity);
            return true;

        } else if ((urlString.startsWith("http") || urlString.startsWith("https")) && !(this.buildType != 0 && urlString.contains("debug=true"))) {
            Logger.logError("WebViewFragment_webClient", "点击了超链接=>" + urlString);
            ExternalLinkManagerKt.openExternalLink(this.activity, urlString);
            return true;

        } else if (urlString.startsWith("file://") && !isAllowedFileUrl(urlString)) {
            Logger.logError("WebViewFragment_webClient", "非法file路径");
            return true;

        } else if (urlString.startsWith("weixin://")) {
            Logger.logVerbose("WebViewFragment_webClient", "进入第三方页面");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(urlString));
            try {
                this.hostFragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.logError("WebViewFragment_webClient", "no activity for=>" + urlString);
            }
            return true;

        } else {
            Logger.logVerbose("WebViewFragment_webClient", "当前webview打开=>" + urlString);
            return false;
        }
    }

    /**
     * Normalizes the path before the prefix test so ".." segments are resolved, e.g. basePath +
     * "/a/../../x" normalizes outside basePath and is refused. A URL without a path is refused.
     */
    private boolean isAllowedFileUrl(String urlString) {
        String path = Uri.parse(urlString).getPath();
        if (path == null) {
            return false;
        }
        String normalized = new File(path).toURI().normalize().getPath();
        return normalized.startsWith(FileUtil.basePath);
    }

    /**
     * Long press on an image, or a linked image, offers the save dialog with the hit-test extra; a
     * plain link is only logged.
     */
    private boolean onLongClick(View view) {
        Logger.logVerbose("WebViewFragment_webClient", "webView on long click");
        WebView.HitTestResult hitTestResult = ((WebView) view).getHitTestResult();
        int type = hitTestResult.getType();
        Logger.logVerbose("WebViewFragment_webClient", "webView on long =>" + type);

        if (type != WebView.HitTestResult.UNKNOWN_TYPE) {
            if (type == WebView.HitTestResult.IMAGE_TYPE) {
                String extra = hitTestResult.getExtra();
                // A null extra throws here rather than reaching showDownloadDialog.
                Objects.requireNonNull(extra);
                showDownloadDialog(extra);
            } else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                Logger.logError("webView onLongClick", "超链接=>" + hitTestResult.getExtra());
            } else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String extra2 = hitTestResult.getExtra();
                Objects.requireNonNull(extra2);
                showDownloadDialog(extra2);
            }
        }

        // Not consuming the long click leaves the WebView's default handling in place.
        return false;
    }

    /**
     * Installs every callback WebView needs; it runs inside initWebView and must be repeated for
     * each new WebView.
     */
    public void setupWebViewClients() {
        this.webView.setWebChromeClient(new WebChromeClient() {

            // Supplies an empty full-size frame as the placeholder shown while video loads.
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(activity);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return frameLayout;
            }

            // Returning true takes ownership of callback, which must later get exactly one answer.
            // Only the first accept type counts, e.g. ["image/png","application/pdf"] opens the
            // image picker.
            @Override
            public boolean onShowFileChooser(WebView view,
                                             ValueCallback callback, FileChooserParams params) {
                // Answers any earlier pending chooser with null before replacing it, so that
                // request is not left waiting.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }

                fileCallback = callback;
                String type = "*/*";

                if (params == null || params.getAcceptTypes() == null || params.getAcceptTypes().length <= 0) {
                    Logger.logVerbose("WebViewFragment_webClient", "onShowFileChooser=>accept Type=>*/*");
                    FileChooser.openFileChooser(hostFragment, type);
                    return true;
                }

                Logger.logVerbose("WebViewFragment_webClient", "onShowFileChooser=>accept Type=>" + params.getAcceptTypes()[0]);

                if (params.getAcceptTypes()[0].startsWith("image")) {
                    type = "image/*";
                } else {
                    type = params.getAcceptTypes()[0];
                }

                if (type.startsWith("image")) {
                    openImagePicker();
                    return true;
                }

                FileChooser.openFileChooser(hostFragment, type);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.logVerbose("WebViewFra_onReceivedTitle", "onReceivedTitle=>" + title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            // Maps web capture resources to Android permissions: audio to RECORD_AUDIO, video to
            // CAMERA, others to nothing. The stored request is granted only when the runtime
            // permissions are granted.
            public void onPermissionRequest(PermissionRequest request) {
                pendingPermissionRequest = request;

                String[] resources = request.getResources();
                // A request with null resources is kept as pending but never granted.
                if (resources != null) {
                    List<String> permList = new ArrayList<>();

                    for (String resource : resources) {
                        Logger.logVerbose("WebViewFragment_webClient", "onPermissionRequest resource=>" + resource);

                        if (resource.equalsIgnoreCase(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                            permList.add(Manifest.permission.RECORD_AUDIO);
                        } else if (resource.equalsIgnoreCase(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                            permList.add(Manifest.permission.CAMERA);
                        }
                    }

                    PermissionUtils.requestPermissions(activity, permList,
                            new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    grantPendingPermission();
                                }
                            }, 5);
                }
            }
        });

        // Forwards page lifecycle, errors and URL routing to the manager's private handlers after
        // calling super.
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewManager.this.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewManager.this.onPageStarted(view, url, favicon);
            }

            // Logs whether the renderer crashed or was killed, then rebuilds if the gone renderer
            // belonged to the current WebView. Returning true keeps the app alive.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                Logger.logVerbose("WebViewFragment_webClient", "onRenderProcessGone=>" + detail.didCrash() + "||" + detail.rendererPriorityAtExit());
                if (detail.didCrash()) {
                    CrashLogger.getInstance(activity).saveMessage("Renderer crashed because of an internal error, such as a memory access violation.");
                } else {
                    CrashLogger.getInstance(activity).saveMessage("Renderer was killed because the system ran out of memory.");
                }

                if (webView == view) {
                    recreateWebView();
                    return true;
                }

                // Views that are not the current WebView get the default, which does not claim the
                // event as handled.
                return super.onRenderProcessGone(view, detail);
            }

            // Calls super only; its default forwards main-frame failures to the four-argument
            // overload below, so those also reach the error page.
            @Override
            public void onReceivedError(WebView view, final WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Older error callback; it is the one that actually switches to the error page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebViewManager.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewManager.this.shouldOverrideUrlLoading(view, url);
            }

            // The default implementation hands the URL to the string overload above, so both paths
            // route through the manager's shouldOverrideUrlLoading.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.logVerbose("WebViewFra", "shouldOverrideUrlLoading new=>" + request.getUrl());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // Every download is sent to onDownloadStart, which opens the URL externally.
        this.webView.setDownloadListener((url, userAgent, contentDisposition, contentType, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, contentType, contentLength));

        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return WebViewManager.this.onLongClick(view);
            }
        });
    }

    public interface PageLoadListener {
    }

    /**
     * Answers any pending file request with null and clears it, so the page is not left waiting
     * once no result will arrive.
     */
    public void cancelFileChooserIfIdle() {
        if (!isFileCallbackNull()) {
            deliverFileResult(null);
            setFileCallback(null);
        }
    }

    public boolean isWebViewNull() {
        return this.webView == null;
    }

    /**
     * Posted to the UI thread because WebView focus changes must happen there.
     */
    public void requestWebViewFocus() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.requestFocus();
            }
        });
    }

    /**
     * Syncs cookies into the current WebView through WebCookieHelper; initWebView calls it before
     * the first load.
     */
    public void setupCookies() {
        WebCookieHelper.syncCookies(this.activity, this.webView);
    }

    /**
     * Told about each WebView built by recreateWebView, so holders can drop their reference to the
     * destroyed one.
     */
    public interface WebViewCreatedListener {
        void onWebViewCreated(WebView webView);
    }
}
