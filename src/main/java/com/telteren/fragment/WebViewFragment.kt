package com.telteren.fragment

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.binding.FragmentWebviewBinding
import app.util.getMemoryUsageMb
import app.util.FileUtil
import app.util.Logger
import app.util.StringUtil
import com.telteren.activity.HomeActivity
import com.telteren.manager.ConfigPreferences
import com.telteren.manager.LoginInfo
import com.telteren.manager.LoginManager
import com.telteren.manager.AppConfig
import com.telteren.manager.TimerScheduler
import com.telteren.manager.WebViewManager
import com.telteren.manager.api.EventObservable
import com.telteren.manager.api.EventObservableManager
import com.telteren.view.ProgressLoadingView
import org.json.JSONArray
import kotlin.math.ceil

class WebViewFragment : BaseFragment() {
    /**
     * Gates needsChange; setChangeEnabled is its only writer.
     */
    private var changeEnabled = true
    private lateinit var binding: FragmentWebviewBinding
    /**
     * Set by showLoadingAlert and cleared by hideLoadingAlert on the calling thread, before their
     * posted view changes run.
     */
    var isAlertShowing: Boolean = false
        private set
    /**
     * Display height in pixels, measured in onCreateView; before that it is 0, so needsChange
     * would only test the scroll position against 0.
     */
    private var screenHeight = 0
    private lateinit var webView : WebView
    lateinit var webViewManager : WebViewManager

    /**
     * Needs the binding to be inflated already; the new WebView uses the activity as its context.
     */
    private fun addWebViewToContainer() {
        webView = WebView(getActivityRes())
        binding.homeFrameLayout.addView(webView)
    }

    fun canGoBack(): Boolean {
        return webViewManager.getWebView().canGoBack()
    }

    fun loadUrl(url: String?) {
        webViewManager.loadUrl(url)
    }

    val percent: Int
        get() = binding.fragmentWebviewCirclePercent.percent

    // True once the page has scrolled past half of the screen height
    fun needsChange(): Boolean {
        Logger.logVerbose(
            "WebViewFra_needToChange",
            "result=>" + ((screenHeight / 2 < webViewManager.getScrollY()).toString() + "||" + webViewManager.getScrollY())
        )
        // With screenHeight 1920 the threshold is 960, so scrollY 961 returns true only while
        // changeEnabled is set; the logged result above leaves the flag out.
        return screenHeight / 2 < webViewManager.getScrollY() && this.changeEnabled
    }

    fun setLoadingListener(loadingListener: ProgressLoadingView.LoadingListener?) {
        binding.fragmentWebviewProgressLoading.setLoadingListener(loadingListener)
    }

    /**
     * Posted to the UI thread, whereas setProgress below touches the view on the caller's thread.
     */
    fun setProgressStatus(progress: Boolean) {
        activity.runOnUiThread {
            binding.fragmentWebviewProgressLoading.setProgressStatue(
                progress
            )
        }
    }

    fun setProgress(pgInt: Int) {
        binding.fragmentWebviewProgressLoading.startLoading(pgInt)
    }

    // Refreshes the memory usage label every two seconds while it is enabled
    fun updateHeapTag() {
        val isShowHeap = AppConfig.getInstance().isHeapDisplayEnabled()
        if (isShowHeap) {
            binding.homeWebViewHeapLayout.visibility = View.VISIBLE
            binding.homeWebViewHeap.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                12f
            )
            // Runs at once and then every 2000 ms, tagged so that the else branch can cancel it; a
            // usage of 37.2 is rounded up and shown as "38MB".
            TimerScheduler.getInstance().scheduleRepeating({
                getActivityRes().runOnUiThread {
                    binding.homeWebViewHeap.text =
                        ""+(ceil(getMemoryUsageMb()).toInt()) + "MB"
                }
            }, 0, 2000, "WEBVIEW_UPDATE_HEAP_TAG")
        } else {
            binding.homeWebViewHeapLayout.visibility = View.GONE
            TimerScheduler.getInstance().cancelTask("WEBVIEW_UPDATE_HEAP_TAG")
        }
    }

    fun setLoadingTextRes(resId: Int) {
        binding.homeWebViewLoading.setLoadingText(resId)
    }

    fun setLoadingText(text: String?) {
        binding.homeWebViewLoading.setLoadingText(text)
    }

    /**
     * Does not reload anything itself; it only calls the manager's cancelFileChooserIfIdle.
     */
    fun refreshWebView() {
        webViewManager.cancelFileChooserIfIdle()
    }

    // HomeActivity's names for the members above (JSApi show/hideLoadingView and the share
    // target): loadPage and selectIndex set the loading text, refresh hides the loading view and
    // receiveSharedContent hands shared content to the page.
    fun loadPage(text: String?) = setLoadingText(text)

    fun selectIndex(resId: Int) = setLoadingTextRes(resId)

    fun refresh() = hideAlertLoadingView()

    fun receiveSharedContent(property: String, value: JSONArray) = callJavascript(property, value)

    fun setChangeEnabled(enabled: Boolean) {
        this.changeEnabled = enabled
    }

    /**
     * Returns early when the activity is finishing; the view is changed directly, so this must be
     * called on the main thread.
     */
    fun showAlertLoadingView() {
        Logger.logVerbose("WebViewFragment", "showAlertLoadingView do")
        if (activity.isFinishing) {
            return
        }
        binding.homeWebViewLoading.visibility = View.VISIBLE
    }

    fun hideAlertLoadingView() {
        if (activity.isFinishing) {
            return
        }
        Logger.logVerbose("WebViewFragment_hideAlertLoadingView", "do")
        binding.homeWebViewLoading.visibility = View.GONE
    }

    /**
     * Resets the bar to 0 each time it is shown, so an earlier load's progress does not show
     * again.
     */
    fun showLoadingAlert() {
        this.isAlertShowing = true
        activity.runOnUiThread {
            binding.fragmentWebviewProgressLoading.setProgress(0)
            binding.fragmentWebviewProgressLoading.visibility = View.VISIBLE
        }
    }

    fun setPercentVisibility(visible: Int) {
        // Posted to the layout's queue; every visibility change also resets the circle to 0
        // percent.
        binding.fragmentWebviewPercentLayout.post {
            binding.fragmentWebviewPercentLayout.visibility = visible
            binding.fragmentWebviewCirclePercent.percent = 0
        }
    }

    fun showPercent(percent: Double) {
        var percent = percent
        Logger.logVerbose(
            "WebViewFragment_showPercent",
            "time=>" + percent
        )
        // Values are raised to at least 4 and then divided by 4, so 2.0 gives 1, 50.0 gives 12 and
        // 400.0 gives 100; there is no upper bound.
        if (percent <= 4.0) {
            percent = 4.0
        }
        binding.fragmentWebviewCirclePercent.animateProgress((percent / 4).toInt())
    }

    fun stopLoading() {
       webViewManager.hideCustomView()
    }

    fun getWebView2(): WebView {
        return webViewManager.getWebView()
    }

    fun hideLoadingAlert() {
        this.isAlertShowing = false
        activity.runOnUiThread { binding.fragmentWebviewProgressLoading.visibility = View.GONE }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.logVerbose("WeViewFragment_onActivityResult", "requestCode=>$requestCode")
        // Every request code is passed to the manager without filtering.
        webViewManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.logError("WebViewFragment", "onConfigurationChanged done")
        if (webViewManager != null) {
            // Sets the cookies up again after the configuration changes.
            webViewManager.setupCookies()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Called before addWebViewToContainer creates the WebView below.
        WebViewManager.enableSlowWholeDocumentDraw()
        binding = FragmentWebviewBinding.inflate(inflater, null, false)
        this.root = binding.root
        activity.window.setSoftInputMode(18)
        screenHeight = activity.windowManager.defaultDisplay.height
        addWebViewToContainer()
        // The test shade is visible only when the app config has an app package.
        if (AppConfig.getInstance().hasAppPackage()) {
            binding.fragmentWebviewTestShade.visibility = View.VISIBLE
        } else {
            binding.fragmentWebviewTestShade.visibility = View.GONE
        }
        // Registered under the same tag that the manager receives in setTag below.
        EventObservableManager.getInstance().register("HOME_WEBVIEW", EventObservable.create()
        )
        // The manager gets the WebView created above, two integer config values and the hosting
        // HomeActivity, which must be a HomeActivity or the cast throws.
        webViewManager = WebViewManager(
            this, ConfigPreferences.getInstance().getInt2("MID_APP_ID"),
            ConfigPreferences.getInstance().getInt2("APP_PACKAGE"),
            webView,getActivityRes() as HomeActivity
        )
        webViewManager.setContainer(binding.homeFrameLayout)
        webViewManager.setTag("HOME_WEBVIEW")
        // Keeps the local webView field, which setScrollBars uses, pointing at whichever WebView
        // the manager created last.
        webViewManager.setWebViewCreatedListener {
            webView=it
        }
        val loginInfo = LoginInfo.getInstance()
        val configData = loginInfo.configInfo
        if(configData ==null){
            LoginManager.checkSession()
        }
        // The home page path is built from the config, which checkSession has loaded if it was
        // missing.
        var proUrl = "file://"+FileUtil.basePath+AppConfig.htmlPath+loginInfo.configInfo!!.getHomePage()
        // The URL is set before initWebView, so initialization starts from the home page.
        webViewManager.setUrl(proUrl)
        webViewManager.initWebView()
        setPercentVisibility(View.GONE)
        updateHeapTag()
        return this.root
    }

    override fun onDestroyView() {
        Logger.logError("WebViewFragment_onDestoryView", "done")
        // The WebView is destroyed before the base class tears the view down.
        webViewManager.destroyWebView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Logger.logError("WebViewFragment", "onResume done")
        webViewManager.requestWebViewFocus()
    }

    fun setScrollBars(enabled: Boolean) {
        activity.runOnUiThread {
            webView.setHorizontalScrollBarEnabled(enabled)
            webView.setVerticalScrollBarEnabled(enabled)
        }
    }

    fun callJavascript(property: String, value: JSONArray) {
        webViewManager.notifyContentShared(property,value)
    }

    fun goNotificationPage(htmlName: String) {
        Logger.logVerbose("WebViewFragment_goNotificationPage", "url=>$htmlName")
        var htmlName = htmlName
        htmlName = StringUtil.unescapeQuotes(htmlName)
        if (!htmlName.startsWith("javascript:")) {
             htmlName = "file://"+FileUtil.basePath+AppConfig.htmlPath+LoginInfo.getInstance().configInfo.getHomePage()+htmlName
        }
        Logger.logVerbose("WebViewFra_goNotificationPage", "url=>$htmlName")
        webViewManager.loadUrl(htmlName)
    }

    fun goPage(htmlName: String, name: String) {
        var htmlName = htmlName
        // Returns without loading when the manager has no WebView or the name is blank.
        if( webViewManager.isWebViewNull() ){
            Logger.logVerbose("WebViewFragment_goPage", "webview is null")
            return
        }
        Logger.logVerbose("WebViewFragment_goPage", "param=>$htmlName")
        if (StringUtil.isBlank(htmlName)) {
            return
        }
        if (!htmlName.startsWith("javascript:")) {
            var proUrl = webViewManager.getUrl()
            var goUrl=htmlName
            // With an existing query, "%" is escaped before spaces so that the "%20" just added is
            // not turned into "%2520"; for example "a.html?k=1 2" becomes "a.html?k=1%202"
            // followed by "&name=". Without a query, "?name=" is appended and nothing else is
            // escaped.
            if (htmlName.contains("?")) {
                htmlName = htmlName.replace("%", "%25")
                htmlName = htmlName.replace(" ", "%20")
                goUrl = "file://"+FileUtil.basePath+AppConfig.htmlPath+htmlName + "&name=" + Uri.encode(name)
            } else {
                goUrl = "file://"+FileUtil.basePath+AppConfig.htmlPath+htmlName + "?name=" + Uri.encode(name)
            }
            Logger.logVerbose("WebViewFrag_goPage", "proUrl=>$proUrl&&&&&goUrl=>$goUrl")
            // Skips the load when the built URL equals the manager's current URL, so the same page
            // is not reloaded.
            if (goUrl == proUrl) {
                Logger.logVerbose("WebViewFrag_goPage", "the same page")
                return
            }
            htmlName = goUrl
        }
        webViewManager.loadUrl(htmlName)
    }

}
