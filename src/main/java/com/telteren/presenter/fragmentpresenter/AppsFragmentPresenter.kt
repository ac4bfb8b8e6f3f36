/*
 * Drives an app list screen through a PlayerControlView, showing either all apps or purchased apps
 * plus keyword search results. appsFirstLoad picks which list a response may reach the adapter:
 * true for all apps, false for purchased apps, whose first result is cached. Typing schedules a
 * search two seconds later, and the search only runs if the text is still the same then. The
 * loading flags block duplicate requests and keep search mode from starting mid-load. The adapter
 * exists only after initView reads the recyclerView property, so that read must come before any
 * updateAdapter call.
 */
package com.telteren.presenter.fragmentpresenter

import adapters.AppsAdapter
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BasePresenter
import app.callback.StringResultCallback
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.manager.NetworkApi
import com.telteren.manager.NetworkErrorMessages
import app.ui.contract.PlayerControlView
import app.localconfig.ResponseParser
import app.util.Logger
import app.util.StringUtil
import app.util.ThreadUtils

// 应用列表页面的演示者，处理应用列表显示、搜索和标签切换
class AppsFragmentPresenter : BasePresenter<Any>() {
    /**
     * Selects the search target: 1 searches all apps and 2 searches "mine". initView sets it to 1.
     */
    private var tabType = 0

    /**
     * True sends all-apps responses to the adapter, and false sends purchased and "mine" responses
     * instead.
     */
    private var appsFirstLoad = true
    /**
     * These two flags are true while a request is in flight. They block toggleEditingState and
     * stop loadPurchasedApps from starting a second fetch.
     */
    private var appsLoading = false
    private var purchasedLoading = false

    /**
     * Flipped by toggleEditingState and exitSearchMode. While it is true and the search text is
     * not blank, list loads skip the adapter so search results are not overwritten.
     */
    private var editing = false

    /**
     * Once a purchased-apps fetch succeeds, the raw response is kept here and reused by
     * loadPurchasedApps without a new request.
     */
    private var purchasedCached = false
    private var purchasedCache: String? = null

    private lateinit var adapter: AppsAdapter

    // 搜索文本
    private var searchText: String? = null

    // 所有应用的状态
    private var appsSearchResult: String? = null
    /**
     * Both tabs' flags are set to true when a search starts or search mode exits, and cleared when
     * a matching result is shown.
     */
    private var appsSearchActive = false
    /**
     * Set to false when a search starts and back to true on any successful response, whether or
     * not the result is shown.
     */
    private var appsShowAll = true

    // 我的应用的状态
    private var mineSearchResult: String? = null
    private var mineSearchActive = false
    private var mineShowAll = true

    // 文本变化次数，以及各标签最近一次发起搜索时的次数
    private var textChangeCount = 0

    /**
     * These record the textChangeCount value passed in by the search that last ran on each tab.
     */
    private var appsSearchVersion = 0
    private var mineSearchVersion = 0

    // 配置变化响应
    fun onConfigChanged(newConfig: Configuration?) {
        (view() as PlayerControlView).dismiss()
    }

    // 初始化视图组件和状态
    override fun initView() {
        (view() as PlayerControlView).init()

        (view() as PlayerControlView).setTitle(R.string.T00282)
        setEmptyMessage()
        (view() as PlayerControlView).setCancelable(false)

        tabType = 1

        // This property read is a getter with side effects. It builds the layout manager and the
        // adapter, and each further read would replace them.
        recyclerView
        showLoading()
    }

    // 设置应用列表的RecyclerView和适配器
    private val recyclerView: Unit
        get() {
            val layoutManager = LinearLayoutManager((view() as PlayerControlView).activityRes)
            layoutManager.setOrientation(RecyclerView.VERTICAL)
            (view() as PlayerControlView).setLayoutManager(layoutManager)
            // This creates the lateinit adapter; it starts with a null list until the first
            // response arrives.
            adapter = AppsAdapter((view() as PlayerControlView).activityRes as HomeActivity)
            adapter.updateList(null)
            (view() as PlayerControlView).setAdapter(adapter)
        }

    // 显示搜索界面，隐藏其他内容
    private fun showSearchView() {
        (view() as PlayerControlView).setIndex(View.VISIBLE)
        (view() as PlayerControlView).setProgress(View.GONE)
    }

    // 显示应用内容列表
    private fun showContentView() {
        (view() as PlayerControlView).setIndex(View.GONE)
        (view() as PlayerControlView).setProgress(View.VISIBLE)
    }

    // 设置应用加载状态
    private fun setAppsLoading(isLoading: Boolean) {
        this.appsLoading = isLoading
    }

    // 设置提示文字和样式
    private fun setEmptyMessage() {
        (view() as PlayerControlView).setDuration(R.string.T00333)
        (view() as PlayerControlView).setSpeed(16.0f)
    }

    // 显示网络错误消息和重试按钮
    private fun showError(string: String) {
        // The error is shown only when hasNext() is true. The action handler passes View.VISIBLE
        // to setMaxProgress and does not request anything itself.
        if ((view() as PlayerControlView).hasNext()) {
            (view() as PlayerControlView).seekTo(View.GONE)
            (view() as PlayerControlView).clear()
            (view() as PlayerControlView).showErrorMessage(
                string,
                (view() as PlayerControlView).activityRes.resources.getString(R.string.T00133)
            ) { _ ->
                (view() as PlayerControlView).setMaxProgress(View.VISIBLE)
            }
        }
    }

    // 显示加载进度指示器
    private fun showLoading() {
        (view() as PlayerControlView).seekTo(View.VISIBLE)
        (view() as PlayerControlView).setIcon(View.GONE)
        (view() as PlayerControlView).setMaxProgress(View.GONE)
    }

    // 隐藏加载进度指示器
    override fun hideLoading() {
        (view() as PlayerControlView).setMaxProgress(View.GONE)
        (view() as PlayerControlView).seekTo(View.GONE)
        (view() as PlayerControlView).setIcon(View.VISIBLE)
    }

    // 加载所有应用列表
    fun loadApps() {
        // The flag is cleared in all three callbacks, so toggleEditingState is blocked only while
        // this request is pending.
        setAppsLoading(true)

        NetworkApi.getApps((view() as PlayerControlView).activityRes, object : StringResultCallback {
            override fun onSuccess(response: String) {
                Logger.logVerbose("AppsFraPre_setAppsList", "success=>" + response)
                setAppsLoading(false)
                // When appsFirstLoad is false, the all-apps response is discarded. It only serves
                // to trigger the purchased fetch if nothing is cached yet.
                if (appsFirstLoad) {
                    if (!this@AppsFragmentPresenter.editing ||
                        StringUtil.isBlank(searchText)
                    ) {
                        hideLoading()
                        updateAdapter(response)
                    }
                } else {
                    if (!purchasedCached) {
                        fetchPurchasedApps()
                    }
                }
            }

            override fun onFailure(response: String) {
                Logger.logVerbose("AppsFraPre_getApps", "failure=>" + response)
                setAppsLoading(false)
                showError((view() as PlayerControlView).activityRes.resources.getString(R.string.T00297))
            }

            override fun onError(e: Exception) {
                Logger.logVerbose("AppsFraPre_getApps", "error")
                setAppsLoading(false)
                showError(NetworkErrorMessages.getNetworkErrorTextAlt(e, (view() as PlayerControlView).activityRes))
            }
        })
    }

    // 加载我的应用列表
    private fun fetchPurchasedApps() {
        purchasedLoading = true
        NetworkApi.getOwnApps((view() as PlayerControlView).activityRes, object : StringResultCallback {
            override fun onSuccess(result: String) {
                Logger.logVerbose("AppsFraPre_getPurchasedApps", "success=>" + result)
                // The cache is filled even when appsFirstLoad is true, so a later switch to
                // purchased apps can read it without a request.
                purchasedCache = result
                purchasedLoading = false

                purchasedCached = true

                if (!appsFirstLoad) {
                    if (!editing ||
                        StringUtil.isBlank(searchText)
                    ) {
                        hideLoading()
                        updateAdapter(result)
                    }
                }
            }

            override fun onFailure(result: String) {
                Logger.logVerbose("AppsFraPre_getPurchasedApps", "failure=>" + result)
                purchasedLoading = false
                showError((view() as PlayerControlView).activityRes.resources.getString(R.string.T00297))
            }

            override fun onError(e: Exception) {
                Logger.logVerbose("AppsFraPre_getPurchasedApps", "error")
                purchasedLoading = false
                showError(NetworkErrorMessages.getNetworkErrorTextAlt(e, (view() as PlayerControlView).activityRes))
            }
        })
    }

    // 更新应用列表的适配器数据
    private fun updateAdapter(string: String?) {
        // Parsing runs on the callback's thread; only the adapter update is posted to the UI
        // thread.
        val list = ResponseParser.parseAppInfoList(string)

        (view() as PlayerControlView).activityRes.runOnUiThread { 
            adapter.updateList(list)
            adapter.notifyDataSetChanged()
        }
    }

    // 加载我的应用列表，优先使用缓存
    private fun loadPurchasedApps() {
        // A cache hit always redraws from the first purchased response. Otherwise a fetch starts
        // only if neither request is pending, and nothing happens if one is already running.
        if (purchasedCached) {
            Logger.logVerbose("AppsFraPre_purchased", "by cache")
            updateAdapter(purchasedCache)
            hideLoading()
        } else {
            if (!purchasedLoading) {
                if (!appsLoading) {
                    Logger.logVerbose("AppsFraPre_purchased", "by http")
                    showLoading()
                    fetchPurchasedApps()
                }
            }
        }
    }

    // 处理返回按键，退出编辑模式或关闭页面
    fun onBackPressed() {
        // When the view is in edit mode, Back leaves search mode; otherwise it calls start() on
        // the view.
        if ((view() as PlayerControlView).isInEditMode()) {
            exitSearchMode()
        } else {
            (view() as PlayerControlView).start()
        }
    }

    // 退出搜索模式，恢复正常显示
    fun exitSearchMode() {
        // This toggles the flag instead of setting it to false, so it must pair with
        // toggleEditingState or the two states drift apart.
        editing = !editing
        (view() as PlayerControlView).show()
        showContentView()
        (view() as PlayerControlView).setMessage("")
        (view() as PlayerControlView).setPlaying(false)

        // Marking both tabs active records that neither tab's search result is currently shown.
        appsSearchActive = true
        mineSearchActive = true
    }

    // 清空搜索文本框
    fun clearSearchText() {
        (view() as PlayerControlView).setMessage("")
    }

    // 重新加载应用数据
    fun reloadData() {
        // Reloads whichever list appsFirstLoad selects. Unlike reloadApps and loadPurchasedApps,
        // it does not check the loading flags first.
        if (appsFirstLoad) {
            loadApps()
        } else {
            fetchPurchasedApps()
        }
    }

    // 切换编辑状态并进入搜索模式
    fun toggleEditingState() {
        // Search mode can only be toggled when no list request is pending, so a late list response
        // cannot be masked halfway.
        if (!appsLoading && !purchasedLoading) {
            editing = !editing
            showSearchView()
            (view() as PlayerControlView).setPlaying(true)
            (view() as PlayerControlView).hide()
            (view() as PlayerControlView).stop()
        }
    }

    // 搜索框文本变化监听器，延迟2秒后执行搜索
    fun setOnTextChanged(appName: CharSequence) {
        Logger.logVerbose("AppsFraPre_setOnTextChanged", "searchApp=>" + appName)
        // Every keystroke increments this counter, which is then captured with the text for the
        // delayed task.
        textChangeCount++
        Logger.logVerbose("AppsFraPre_setOnTextChanged", "size=>$textChangeCount||$appsSearchVersion||$mineSearchVersion")

        searchText = appName.toString()

        // 文本和计数在此刻取值，延迟执行时使用
        ThreadUtils.scheduleTask(object : Runnable {
            // These values are copied when the task is created. For example, after typing "ab"
            // then "abc", the first task runs with "ab", fails the match against searchText "abc"
            // in searchApps, and does nothing.
            private val text = appName.toString()
            private val count = textChangeCount

            override fun run() {
                // Each change schedules its own task, and no earlier task is cancelled. Filtering
                // stale text is left entirely to searchApps.
                searchApps(text, count)
            }
        }, 2000)
    }

    // 搜索框键盘事件监听器，处理回车键搜索
    fun onEditorAction(actionId: Int, event: KeyEvent?): Boolean {
        // Action ids 6 or 3, or an Enter key-down, search at once with the current text and
        // counter, skipping the two-second delay, and consume the event.
        if (actionId == 6 || actionId == 3 ||
            event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN
        ) {
            (view() as PlayerControlView).show()
            searchApps(searchText, textChangeCount)
            return true
        }
        return false
    }

    // 在当前标签页下搜索应用，支持所有应用和我的应用的搜索
    private fun searchApps(search: String?, count: Int) {
        Logger.logVerbose(
            "AppsFraPre_search",
            "search=>searchText  nowText=>" + search + "||" + searchText
        )
        if (!StringUtil.isBlank(search)) {
            // Runs only if the text this call carries still matches the latest searchText,
            // ignoring case, which drops outdated delayed calls.
            if (searchText.equals(search, ignoreCase = true)) {
                when (tabType) {
                    1 -> {
                        appsSearchActive = true
                        appsShowAll = false
                        appsSearchVersion = count
                        requestSearch("/api/v2/apps/search?keyword=", search)
                    }

                    2 -> {
                        mineSearchActive = true
                        mineShowAll = false
                        mineSearchVersion = count
                        requestSearch("/api/v2/apps/mine/search?keyword=", search)
                    }
                }
            }
        } else {
            // Blank or null text restores the tab's full list: all apps are reloaded, and
            // purchased apps come from the cache when possible.
            when (tabType) {
                1 -> reloadApps()
                2 -> loadPurchasedApps()
            }
        }
    }

    // 重新加载应用列表
    private fun reloadApps() {
        // This skips a new request while one is pending, so a stream of blank searches does not
        // start duplicate requests.
        if (!appsLoading) {
            loadApps()
        }
    }

    // 发送搜索请求到服务器，处理不同类型的搜索请求
    private fun requestSearch(path: String, search: String?) {
        NetworkApi.getFromPath(
            (view() as PlayerControlView).activityRes, path, search,
            object : StringResultCallback {
                override fun onSuccess(response: String) {
                    Logger.logVerbose("AppsFraPre_searchApp", "success=>" + response)

                    Logger.logVerbose(
                        "AppsFraPre_searchApp",
                        "should search=>" + searchText + "||now search=>" + search + "||" + appsFirstLoad
                    )

                    // The path string decides which tab's state the response updates, so it must
                    // match the strings passed in searchApps exactly, ignoring case.
                    if (path.equals("/api/v2/apps/search?keyword=", ignoreCase = true)) {
                        appsShowAll = true
                        // The response is dropped if the text has changed since the request was
                        // sent, or if appsFirstLoad shows the other list.
                        if (search.equals(searchText, ignoreCase = true)) {
                            if (appsFirstLoad) {
                                hideLoading()
                                appsSearchActive = false
                                appsSearchResult = response
                                updateAdapter(response)
                            }
                        }
                    } else if (path.equals(
                            "/api/v2/apps/mine/search?keyword=",
                            ignoreCase = true
                        )
                    ) {
                        mineShowAll = true
                        if (search.equals(searchText, ignoreCase = true)) {
                            if (!appsFirstLoad) {
                                hideLoading()
                                mineSearchActive = false
                                mineSearchResult = response
                                updateAdapter(response)
                            }
                        }
                    }
                }

                // Unlike list errors, search errors are shown without an action and do not check
                // hasNext().
                override fun onFailure(response: String) {
                    Logger.logVerbose("AppsFraPre_searchApp", "failure=>" + response)
                    hideLoading()
                    (view() as PlayerControlView).showErrorMessage(
                        ResponseParser.parseErrorMessage(response), null
                    )
                }

                override fun onError(e: Exception) {
                    Logger.logVerbose("AppsFraPre_searchApp", "error")
                    hideLoading()
                    (view() as PlayerControlView).showErrorMessage(
                        NetworkErrorMessages.getNetworkErrorTextAlt(e, (view() as PlayerControlView).activityRes), null
                    )
                }
            })
    }

    companion object
}
