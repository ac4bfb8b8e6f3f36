/*
 * A fragment that runs a login page in a WebView and lets its presenter drive it through the
 * LoadingView2 callbacks. create packs a title, a content string, a flag and an extra string into
 * the arguments. onCreate unpacks them, and the flag decides whether the content becomes loginInfo
 * or loginData. In initView the presenter sets the title and starts the login. The presenter later
 * calls initWebView, which clears stored cookies, cache and history before the first load and then
 * calls presenter.cancelLogin. Page events, URL overrides, back navigation and the login-mode menu
 * built in menuCheckLayout all go through the presenter. Callbacks that can arrive off the main
 * thread switch to it with runOnUiThread.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import app.binding.LoginSfBinding
import app.util.Logger
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.manager.AppConfig
import com.telteren.presenter.activitypresenter.SFLoginActivityPresenter
import view.contract.LoadingView2

@SuppressLint("ValidFragment")
class SFLoginFragment : MvpFragment<SFLoginActivityPresenter, LoginSfBinding>(), View.OnClickListener, LoadingView2 {

    private var pageTitle = ""
    private var loginData = ""
    private var loginInfo = ""
    private var extraParam: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Precondition: the arguments must hold non-null param_1 and param_2, or the !!
            // throws. param_3 is false when absent, so the content then goes to loginData.
            val isInfo = it.getBoolean("param_3")
            this.extraParam = it.getString("param_4")
            this.pageTitle = it.getString("param_1")!!
            val content = it.getString("param_2")!!
            if (isInfo) {
                this.loginInfo = content
            } else {
                this.loginData = content
            }
        }
        // Only lengths are logged so login details stay out of the log.
        Logger.logVerbose("SFLoginFra_onCreate", "info:loginInfo=>${loginInfo.length}||data=>${loginData.length}||$extraParam")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restored values win over the arguments. When a key is missing, the default keeps the
        // value set in onCreate.
        savedInstanceState?.let {
            loginInfo = it.getString("loginInfo", loginInfo)
            loginData = it.getString("data", loginData)
        }
        binding = LoginSfBinding.inflate(inflater, null, false)
        root = binding.root
        initView()
        return root
    }

    fun initView() {
        initEmptyViews()
        initPresenter()
    }

    private fun initEmptyViews() {}

    private fun initPresenter() {
        // The order matters: the title and the login state are set up before the buttons are
        // wired, and the progress views are shown last.
        presenter.setAppTitle()
        presenter.initLogin()
        binding.backButton.setOnClickListener(this)
        binding.changeButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        presenter.showProgress()
    }

    override fun initWebView() {
        setupWebView()
    }

    fun requestRootFocus() {
        binding.webView.rootView?.requestFocus()
    }

    private fun setupWebView() {
        with(binding.webView) {
            setVerticalScrollbarOverlay(true)
            settings.apply {
                allowFileAccessFromFileURLs = false
                javaScriptEnabled = true
                setSupportZoom(true)
                javaScriptCanOpenWindowsAutomatically = true
            }
            // Remote WebView debugging is switched on only when the app's FLAG_DEBUGGABLE bit is
            // set.
            WebView.setWebContentsDebuggingEnabled(0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
            settings.allowFileAccess = true
            // CookieSyncManager must exist before its getInstance().sync() below, which pushes the
            // cookie changes to storage.
            CookieSyncManager.createInstance(this@SFLoginFragment.context)
            // Drop any session left over from an earlier login.
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                removeSessionCookie()
            }
            // An empty value: the cookie manager takes no null.
            CookieManager.getInstance().setCookie("sid", "")
            CookieManager.getInstance().setCookie("session", "")
            CookieManager.getInstance().setCookie("JSESSIONID", "")
            CookieManager.getInstance().setCookie("clientSrc", "")
            CookieManager.getInstance().setCookie("inst", "")
            CookieManager.getInstance().setCookie("s_sess", "")
            CookieManager.getInstance().setCookie("disco", "")
            CookieSyncManager.getInstance().sync()
            // true also deletes the disk cache, so no page from an earlier session is served from
            // it.
            clearCache(true)
            clearHistory()
            setWebChromeClient(WebChromeClient())
            setupWebViewClient()
        }
        // This runs only after the client is installed, so any load the presenter starts here is
        // reported to its callbacks.
        presenter.cancelLogin()
    }

    private fun setupWebViewClient() {
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, icon: Bitmap?) {
                // The presenter is told of each page start before the default handling.
                presenter.onPageStarted(view, url, icon)
                super.onPageStarted(view, url, icon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                presenter.shouldOverrideUrl(view, url)

            override fun onPageFinished(view: WebView?, url: String?) {
                presenter.onPageFinished(view, url)
                super.onPageFinished(view, url)
            }
        }
    }

    override fun loadLoginUrl(url: String) {
        // post puts the load on the view's message queue, so it runs on the UI thread whichever
        // thread calls this.
        binding.webView.post { binding.webView.loadUrl(url) }
    }

    override fun getData(): String = loginData

    // getAuthId, getAuthToken and getAuthUrl: the OAuth request (blank for the login modes of
    // SFLoginActivity), its callback name and the JS API version ("V1"/"V2", the page title
    // argument).
    override fun getAuthId(): String = loginInfo

    override fun getAuthUrl(): String = pageTitle

    override fun getAuthToken(): String? = extraParam

    /**
     * webViewCanGoBack and webViewGoBack let the presenter page back through the WebView's history
     * before it leaves the login.
     */
    override fun webViewCanGoBack(): Boolean = binding.webView.canGoBack()

    override fun webViewGoBack() {
        binding.webView.goBack()
    }

    // The login-mode menu (loginTypeLayout): set up, shown by the change button (finishPage),
    // hidden once a mode is picked (dismissLoginModes).
    fun isLoading(): Boolean = binding.loginTypeLayout.isExpanded()

    override fun showLoading() {
        // The presenter calls this to set the menu up; its layout does the work.
        binding.loginTypeLayout.wrapChildrenInContainer()
    }

    override fun showPageLoading() {
        binding.loadingView.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        binding.webView.visibility = View.INVISIBLE
    }

    override fun finishPage() {
        binding.loginTypeLayout.expand()
    }

    override fun dismissLoginModes() {
        binding.loginTypeLayout.collapse()
    }

    override fun hidePageLoading() {
        binding.loadingView.visibility = View.GONE
    }

    override fun hideLoading() {
        // hideLoading and showProgress go through the companion helpers on the UI thread, hiding
        // the back button or showing the background, loading text and image.
        activity.runOnUiThread { hideLoadingView(this) }
    }

    override fun loadUrlWithData(url: String, body: ByteArray) {
        // WebView.postUrl sends body as a POST, and the body must be x-www-form-urlencoded.
        binding.webView.postUrl(url, body)
    }

    override fun showLoginFailure(result: String) {
        // Called with the token server's refusal, on OkHttp's thread: the dialog needs the UI thread.
        activity.runOnUiThread { AppConfig.getInstance().showAppInfoError(activity, result) }
    }

    override fun setTitle(title: String) {
        binding.titleText.text = title
    }

    override fun finishLoading() {
        binding.changeButton.visibility = View.GONE
    }

    override fun clearView() {
        // The keyboard is hidden before finishing. overridePendingTransition must follow finish
        // for the slide-out animation to apply to this exit.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        activity.finish()
        activity.overridePendingTransition(R.anim.tran_in_left, R.anim.tran_out_right)
    }

    fun clearContainer() {
        binding.menuCheckLayout.removeAllViews()
    }

    override fun getLoginModeView(index: Int): LinearLayout {
        // Every child added through addLoginModeView must be a LinearLayout, otherwise this cast
        // throws.
        return binding.menuCheckLayout.getChildAt(index) as LinearLayout
    }

    override fun getLoginModeCount(): Int {
        // The presenter walks the modes by index from 0 to this count minus one, together with
        // getLoginModeView.
        return binding.menuCheckLayout.childCount
    }

    override fun addLoginModeView(view: View) {
        binding.menuCheckLayout.addView(view)
    }

    override fun showProgress() {
        activity.runOnUiThread { showContent(this) }
    }

    // A required sign-in cannot be cancelled.
    override fun showRequiredLogin() {
        binding.cancelButton.visibility = View.GONE
    }

    override fun initTitleBar() {
        requestRootFocus()
    }

    // An OAuth page in HomeActivity goes back to the web app; the login modes' own activity
    // closes.
    override fun closeLoginPage() {
        if (activity is HomeActivity) {
            (activity as HomeActivity).showFragment(WebViewFragment::class.java)
        } else {
            clearView()
        }
    }

    /**
     * isWebBackAllowed and checkLoginState return the same thing: the presenter's back handling,
     * where true means the back press was used up.
     */
    fun isWebBackAllowed(): Boolean = presenter.onBackPressed()

    fun checkLoginState(): Boolean = presenter.onBackPressed()

    fun retryLogin() {
        // retryLogin runs the presenter's resume step again, restarting the login flow.
        presenter.onResume()
    }

    override fun onClick(v: View) {
        // Clicks from any other view id are ignored.
        when (v.id) {
            R.id.login_sf_btnBack -> presenter.onCloseClicked()
            R.id.login_sf_btnCancel -> presenter.goBack()
            R.id.login_sf_btnChange -> presenter.finishLogin()
        }
    }

    override fun getPresenterClass(): Class<SFLoginActivityPresenter> =
        SFLoginActivityPresenter::class.java

    companion object {
        @JvmStatic
        fun newInstance2(pageTitle: String?, data: String?, isLoginInfo: Boolean, extraParam: String?): SFLoginFragment =
            create(pageTitle, data, isLoginInfo, extraParam)

        fun create(pageTitle: String?, data: String?, isLoginInfo: Boolean, extraParam: String?): SFLoginFragment {
            return SFLoginFragment().apply {
                // These keys must match the ones onCreate reads. A null pageTitle or data is
                // stored as is, and onCreate would then throw.
                arguments = Bundle().apply {
                    putString("param_1", pageTitle)
                    putString("param_2", data)
                    putBoolean("param_3", isLoginInfo)
                    putString("param_4", extraParam)
                }
            }
        }

        /**
         * The helpers live in the companion, so they take the fragment to reach its binding.
         */
        private fun hideLoadingView(fragment: SFLoginFragment) {
            fragment.binding.backButton.visibility = View.GONE
        }

        private fun showContent(fragment: SFLoginFragment) {
            fragment.binding.bgView.visibility = View.VISIBLE
            fragment.binding.loadingText.visibility = View.VISIBLE
            fragment.binding.imageView.visibility = View.VISIBLE
        }
    }
}
