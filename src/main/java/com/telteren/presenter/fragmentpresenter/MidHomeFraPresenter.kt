/*
 * Shows a user's apps as a grid of fixed-width rows in a vertical RecyclerView, with a separate
 * list of search results. loadData first shows the app lists cached in encrypted files, then
 * fetches fresh lists from the network; both paths end in refreshItems. refreshItems cuts the
 * lists into HomeItem rows of columnCount apps, and MidHomeAdapter draws these below a fixed icon
 * row and search row. Signed-in users see two titled groups (favorites, then apps); signed-out
 * users see a capped number of public apps and, on phones, a sign-in row. Typing in the search
 * field filters both lists into searchResults for MidSearchAdapter, while scrolling and endSearch
 * resize the header container through view.containerParams.
 */
package com.telteren.presenter.fragmentpresenter

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.base.FooterAdapter
import com.telteren.fragment.SettingFragment
import com.telteren.fragment.WebFragment
import com.telteren.manager.AppPathProvider
import com.telteren.manager.ConfigPreferences
import com.telteren.manager.DialogManager
import com.telteren.manager.ImageLoader
import com.telteren.manager.LoginAppManager
import com.telteren.manager.LoginInfo
import com.telteren.manager.LoginManager
import com.telteren.manager.MidManager
import com.telteren.manager.NetworkApi
import com.telteren.manager.NetworkErrorMessages
import com.telteren.manager.NotificationHelper
import com.telteren.manager.AppConfig
import com.telteren.manager.PublishAppsManager
import com.telteren.model.AppInfo
import com.telteren.presenter.AppState
import com.telteren.view.AdaptiveTextView
import app.callback.ResultCallback
import app.callback.StringResultCallback
import home.HomeItem
import app.localconfig.ResponseParser
import app.navigation.TabletLayoutHelper
import app.util.isTablet
import app.util.DensityUtils
import app.util.FileUtil
import app.util.Logger
import app.util.StringUtil
import app.util.ThreadUtils
import app.util.getScreenWidth
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import comparator.AppInfoComparator
import base.BasePresenter
import app.ui.contract.GridListView

class MidHomeFraPresenter : BasePresenter<GridListView>() {

    companion object {
        /**
         * Header bar height in dp, shared by every instance through the companion. It starts at 44
         * and only initViews can raise it; it is the ceiling for the header height when scrolling
         * up and in endSearch.
         */
        var navBarHeight: Int = 44
            private set
    }

    /**
     * Number of apps per grid row. updateColumnCount recomputes it at the start of every
     * refreshItems. The row slicing reads it, and so does the number of cells built into each apps
     * row view.
     */
    private var columnCount: Int = 0
    private var homeAdapter: MidHomeAdapter? = null
    private var searchAdapter: MidSearchAdapter? = null
    /**
     * Rows shown after the fixed icon and search rows: adapter position p maps to midHomeItems[p -
     * 2]. refreshItems replaces the whole list in one assignment instead of changing it.
     */
    private var midHomeItems: List<HomeItem> = ArrayList()

    /**
     * Assigned synchronously by the local cache read in loadData. initViews runs that read before
     * any refresh, so refreshItems can read this field.
     */
    private lateinit var appsList: List<AppInfo>
    private var favoritesAppsList: List<AppInfo> = ArrayList()
    /**
     * Backing list of MidSearchAdapter. filterAppsByName clears and refills it in place, so the
     * adapter keeps the same list reference.
     */
    private val searchResults = ArrayList<AppInfo>()

    /**
     * Retry counters for the three network loads. Each load calls itself again while its counter
     * is below 3, allowing at most four attempts. resetAndLoadFavorites sets all three back to
     * zero.
     */
    private var appsRetryCount = 0
    private var favoritesRetryCount = 0
    private var publishRetryCount = 0

    /**
     * searchFocused is set when the search input gains focus and is read by endSearch to choose
     * the header geometry. searching is only stored and reported through setSearching and
     * isSearching.
     */
    private var searchFocused = false
    private var searching = false
    /**
     * Set in bindContentHolder to the status TextView of the icon row. It stays null until that
     * row is bound, and until then updateBadgeVisibility and setBadgeVisibility do nothing.
     */
    private var updateBadge: TextView? = null

    /**
     * Scroll factors in dp for each pixel of dy. Side margins move by dpToPx(1.0), the top margin
     * by dpToPx(1.3333334) and the height by dpToPx(0.53333336). So the top margin changes fastest
     * and the height slowest.
     */
    private val leftMarginScale: Float = 1.0f
    private val topMarginScale: Float = 1.3333334f
    private val heightScale: Float = 0.53333336f

    // --- Data loading ---

    fun loadData() {
        // Signed-in and signed-out users use different cache files and endpoints. In both branches
        // the cached list is laid out first, so the grid is filled before the network answers.
        if (AppConfig.getInstance().isTelterenIdLogin()) {
            loadLocalApps()
            resetAndLoadFavorites()
        } else {
            loadLocalPublishApps()
            loadPublishApps()
        }
    }

    private fun resetAndLoadFavorites() {
        // Gives the favorites → apps chain a fresh retry budget before it starts.
        favoritesRetryCount = 0
        appsRetryCount = 0
        publishRetryCount = 0
        loadFavoritesFromServer()
    }

    private fun loadLocalApps() {
        // Favorites come from LoginAppManager, not from a file. The account app list is decrypted
        // from the account cache and parsed, and then both lists are laid out together.
        favoritesAppsList = LoginAppManager.getPublishAppOrder() as List<AppInfo>
        appsList = ResponseParser.parseAppInfoListExcludingCached(
            FileUtil.readEncryptedInBase(AppPathProvider.getAccountAppsPath())
        ) as List<AppInfo>
        refreshItems()
    }

    private fun loadAppsFromServer() {
        // Fetches the signed-in user's app list. A failure response is retried up to three more
        // times, and after that the parsed server error is shown in a dialog. An exception is
        // retried the same way, but once retries run out nothing is shown.
        NetworkApi.getApps(view.activityRes, object : StringResultCallback {
            override fun onFailure(response: String) {
                Logger.logVerbose("AppsFraPre_getApps", "failure=>$response")
                if (appsRetryCount < 3) {
                    loadAppsFromServer()
                    appsRetryCount++
                } else {
                    val errorMessage = ResponseParser.parseMidErrorMessage(response)
                    showErrorDialog(errorMessage)
                }
            }

            override fun onSuccess(response: String) {
                Logger.logVerbose("AppsFraPre_setAppsList", "success=>$response")
                // Once the activity is finishing, a late response is neither cached nor laid out,
                // so a closing screen is never touched.
                if (!view.activityRes.isFinishing) {
                    // The raw response is cached before parsing, so the next loadLocalApps shows
                    // the same list.
                    FileUtil.writeEncryptedInBase(AppPathProvider.getAccountAppsPath(), response)
                    appsList = ResponseParser.parseAppInfoListExcludingCached(response) as List<AppInfo>
                    refreshItems()
                }
            }

            override fun onError(e: Exception) {
                Logger.logVerbose("AppsFraPre_getApps", "error number=>$appsRetryCount")
                if (appsRetryCount < 3) {
                    loadAppsFromServer()
                    appsRetryCount++
                }
            }
        })
    }

    private fun loadFavoritesFromServer() {
        // Fetching the publish apps comes first, and only its success starts loadAppsFromServer.
        // So the server app list is always requested after favoritesAppsList has been reloaded.
        PublishAppsManager.create(view.activityRes).fetchPublishApps(object : ResultCallback {
            override fun onSuccess() {
                Logger.logVerbose("MidHomeFraPre_getFavoritesApps", "success")
                favoritesAppsList = LoginAppManager.getPublishAppOrder() as List<AppInfo>
                loadAppsFromServer()
            }

            override fun onFailure(failure: String) {
                Logger.logVerbose("MidHomeFraPre_getFavoritesApps", "failure=>$failure")
                val code = ResponseParser.parseMidErrorCode(failure)
                // A code that AppConfig counts as a login error ends the chain at once: no retry
                // and no app load. Other failures retry while fewer than three retries have been
                // made.
                if (!AppConfig.getInstance().isLoginError(code) && favoritesRetryCount < 3) {
                    loadFavoritesFromServer()
                    favoritesRetryCount++
                }
            }

            override fun onError(e: Exception) {
                Logger.logVerbose("MidHomeFraPre_getFavoritesApps", "error=>" + FileUtil.stackTraceToString(e))
                if (favoritesRetryCount < 3) {
                    loadFavoritesFromServer()
                    favoritesRetryCount++
                }
            }
        })
    }

    private fun loadPublishApps() {
        // Public app list for signed-out users. Failures and exceptions are both retried while
        // publishRetryCount is below 3, and nothing is shown once the retries run out.
        NetworkApi.getPublicApps(object : StringResultCallback {
            override fun onFailure(response: String) {
                Logger.logVerbose("MidHomeFraPre_getPublishApps", "failure=>$response")
                if (publishRetryCount < 3) {
                    loadPublishApps()
                    publishRetryCount++
                }
            }

            override fun onSuccess(response: String) {
                Logger.logVerbose("MidHomeFraPre_getPublishApps", "success=>$response")
                if (!view.activityRes.isFinishing) {
                    // Written to the public cache path, so loadLocalPublishApps shows this list
                    // next time.
                    FileUtil.writeEncryptedInBase(AppPathProvider.getPublicAppsPath(), response)
                    appsList = ResponseParser.parseAppInfoListExcludingCached(response) as List<AppInfo>
                    refreshItems()
                }
            }

            override fun onError(e: Exception) {
                Logger.logVerbose("MidHomeFraPre_getPublishApps", "error=>" + FileUtil.stackTraceToString(e))
                if (publishRetryCount < 3) {
                    loadPublishApps()
                    publishRetryCount++
                }
            }
        })
    }

    private fun loadLocalPublishApps() {
        appsList = ResponseParser.parseAppInfoListExcludingCached(
            FileUtil.readEncryptedInBase(AppPathProvider.getPublicAppsPath())
        ) as List<AppInfo>
        refreshItems()
    }

    // --- Search ---

    private fun filterAppsByName(str: String) {
        // Rebuilds searchResults for str. Favorites matches come first, then app matches, each
        // found by a substring check on default-locale lowercase text, and the result is sorted
        // with AppInfoComparator. A blank query leaves the results empty, and an app in both lists
        // is added twice. Needs searchAdapter, which setupSearchList creates.
        Logger.logVerbose("MidHomeFraPre_searchAllApps", "search=>$str")
        searchResults.clear()
        searchAdapter!!.notifyDataSetChanged()
        if (!StringUtil.isBlank(str)) {
            for (index in favoritesAppsList.indices) {
                val appInfo = favoritesAppsList[index]
                val lowerCase = appInfo.name.lowercase(Locale.getDefault())
                val lowerCase2 = str.lowercase(Locale.getDefault())
                if (lowerCase.contains(lowerCase2)) {
                    searchResults.add(appInfo)
                }
            }
            for (index2 in appsList.indices) {
                val appInfo2 = appsList[index2]
                val lowerCase3 = appInfo2.name.lowercase(Locale.getDefault())
                val lowerCase4 = str.lowercase(Locale.getDefault())
                if (lowerCase3.contains(lowerCase4)) {
                    searchResults.add(appInfo2)
                }
            }
            searchResults.sortWith(AppInfoComparator())
        }
        searchAdapter!!.notifyDataSetChanged()
    }

    // --- List setup ---

    @Synchronized
    private fun setupHomeList() {
        // Each call installs a vertical layout manager (orientation 1) and a new MidHomeAdapter,
        // so refreshAll rebuilds every row holder. It then attaches the scroll listener that
        // resizes the header container.
        val linearLayoutManager = LinearLayoutManager(view.activityRes)
        linearLayoutManager.orientation = 1
        view.setLayoutManager(linearLayoutManager)

        homeAdapter = MidHomeAdapter()
        view.setAdapter(homeAdapter!!)

        view.recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Events with no vertical movement are ignored, so only vertical scrolling changes
                // the header.
                if (dy == 0) return

                val layoutManager = view.recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                // Position 1 at the top means the icon row has scrolled off. The search row at
                // position 1 is hidden, 0 is passed to view.setColumnCount, and the margins and
                // height change by dy times the scaled factors. Example: if dpToPxForActivity
                // turns 1.0 dp into 3 px, then dy = 5 lowers both side margins by 15 px.
                if (firstVisibleItem == 1) {
                    val signInView = layoutManager.findViewByPosition(firstVisibleItem)!!
                    signInView.visibility = View.INVISIBLE
                    view.setColumnCount(0)

                    val context = view.activityRes
                    val leftPx = DensityUtils.dpToPxForActivity(context, leftMarginScale).toFloat()
                    val topPx = DensityUtils.dpToPxForActivity(context, topMarginScale).toFloat()
                    val heightPx = DensityUtils.dpToPxForActivity(context, heightScale).toFloat()
                    val offset = dy.toFloat()
                    val leftMargin = leftPx * offset
                    val topMargin = offset * topPx
                    val height = offset * heightPx

                    val params = view.containerParams
                    val finalLeftMargin: Int
                    val finalTopMargin: Int
                    val finalHeight: Double
                    // Scrolling down shrinks the container with max toward its floors: side
                    // margins of 30 − 15 dp, a top margin of 30 − 20 dp and a height of
                    // navBarHeight − 8 dp. Scrolling up makes the subtracted amounts negative, so
                    // the values grow, and min caps them at 30 dp margins and a height of
                    // navBarHeight. These are the same two geometries that endSearch sets.
                    if (dy > 0) {
                        finalLeftMargin = max(
                            (params.leftMargin - leftMargin.roundToInt()).toDouble(),
                            (DensityUtils.dpToPxForActivity(context, 30.0f) - DensityUtils.dpToPxForActivity(context, 15.0f)).toDouble()
                        ).toInt()
                        finalTopMargin = max(
                            (params.topMargin - topMargin.roundToInt()).toDouble(),
                            (DensityUtils.dpToPxForActivity(context, 30.0f) - DensityUtils.dpToPxForActivity(context, 20.0f)).toDouble()
                        ).toInt()
                        finalHeight = max(
                            (params.height - height.roundToInt()).toDouble(),
                            (DensityUtils.dpToPxForActivity(context, navBarHeight.toFloat()) - DensityUtils.dpToPxForActivity(context, 8.0f)).toDouble()
                        )
                    } else {
                        finalLeftMargin = min(
                            (params.leftMargin - leftMargin.roundToInt()).toDouble(),
                            DensityUtils.dpToPxForActivity(context, 30.0f).toDouble()
                        ).toInt()
                        finalTopMargin = min(
                            (params.topMargin - topMargin.roundToInt()).toDouble(),
                            DensityUtils.dpToPxForActivity(context, 30.0f).toDouble()
                        ).toInt()
                        finalHeight = min(
                            (params.height - height.roundToInt()).toDouble(),
                            DensityUtils.dpToPxForActivity(context, navBarHeight.toFloat()).toDouble()
                        )
                    }

                    // The right margin mirrors the left and the bottom margin stays 0.
                    // applyLayoutParams hands the changed params back to the view.
                    params.setMargins(finalLeftMargin, finalTopMargin, finalLeftMargin, 0)
                    params.height = finalHeight.toInt()
                    view.applyLayoutParams(params)
                } else if (firstVisibleItem == 0) {
                    val iconView = layoutManager.findViewByPosition(1)!!
                    iconView.visibility = View.VISIBLE
                    view.setColumnCount(8)
                } else {
                    // Any deeper first position also passes 0 to the view, but leaves the margins
                    // and height unchanged.
                    view.setColumnCount(0)
                }
            }
        })
    }

    private fun setupSearchList() {
        // Creates searchAdapter, which filterAppsByName dereferences. So this must run, as it does
        // in initViews, before any text change reaches the watcher.
        val linearLayoutManager = LinearLayoutManager(view.activityRes)
        linearLayoutManager.orientation = 1
        view.setLinearLayoutManager(linearLayoutManager)

        searchAdapter = MidSearchAdapter()
        view.setListAdapter(searchAdapter!!)
    }

    fun createTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                Logger.logError("MiHomePre_getTextChangedListener", "onTextChanged=>$charSequence||$start||$before||$count")
                val input = charSequence.toString()
                // Trimming every char <= ' ' removes spaces and control characters from both ends.
                // Every change to the text reruns the whole filter.
                val trimmed = input.trim { it <= ' ' }
                filterAppsByName(trimmed)
            }

            override fun afterTextChanged(editable: Editable) {}

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                Logger.logError("MiHomePre_getTextChangedListener", "beforeTextChanged=>$charSequence||$start||$count||$after")
            }
        }
    }

    fun createEditorActionListener(): TextView.OnEditorActionListener {
        // Acts on IME action 2 (EditorInfo.IME_ACTION_GO) or on an Enter key (keycode 66) press
        // with action 0 (ACTION_DOWN). Any other action returns false, so the system handles it.
        return TextView.OnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == 2 || (keyEvent != null && 66 == keyEvent.keyCode && keyEvent.action == 0)) {
                val query = textView.text.toString().trim { it <= ' ' }
                val lowercaseQuery = query.lowercase(Locale.getDefault())

                view.refresh()
                view.setDividerVisible(false)
                view.setDividerVisible(true)

                // A WebFragment opens only when the lowercased query matches Patterns.WEB_URL, and
                // it loads that lowercased text. Any other query gets only the view calls above.
                if (Patterns.WEB_URL.matcher(lowercaseQuery).matches()) {
                    val webFragment = WebFragment.newInstance(lowercaseQuery, null)
                    (view.activityRes as HomeActivity).openFragment(webFragment)
                }
                // Once the action matched, the event is reported as handled whether or not a page
                // was opened.
                true
            } else {
                false
            }
        }
    }

    // --- Refresh ---

    /**
     * Refresh all home page, include list & items
     * */
    fun refreshAll() {
        // Items are rebuilt before setupHomeList creates the new adapter, so its first layout
        // already sees the new midHomeItems. endSearch then resets the header geometry and the
        // search flags.
        refreshItems()
        setupHomeList()
        view.setColumnCount(8)
        endSearch()
    }

    /**
     * This method and setupHomeList both lock on the presenter, so a refresh and a list setup
     * never run at the same time.
     */
    @Synchronized
    private fun refreshItems() {
        // columnCount is recomputed first because the row slicing below divides by it.
        updateColumnCount()

        val itemList = ArrayList<HomeItem>()
        val isLoggedIn = AppConfig.getInstance().isTelterenIdLogin()

        if (isLoggedIn) {
            val favoritesTitle = view.activityRes.resources.getString(R.string.T00330)
            addGroupedItems(favoritesTitle, favoritesAppsList, itemList)

            val appsTitle = view.activityRes.resources.getString(R.string.T00342)
            addGroupedItems(appsTitle, appsList, itemList)
        } else {
            addLimitedRows(appsList, itemList)
        }

        // The notification is posted with runOnUiThread, so the adapter is redrawn on the UI
        // thread whichever thread called this. homeAdapter is null-checked because initViews calls
        // loadData, and so this method, before setupHomeList creates the adapter.
        midHomeItems = itemList
        (view.activityRes as Activity).runOnUiThread {
            homeAdapter?.notifyDataSetChanged()
        }
    }

    private fun addGroupedItems(title: String, apps: List<AppInfo>?, output: MutableList<HomeItem>) {
        // A null list adds nothing. Example with columnCount 4 and 10 apps: fullRows = 2 and
        // remainder = 2. That gives a title row, rows holding apps 0–3 and 4–7, and a partial row
        // holding apps 8–9.
        if (apps == null) return

        val totalSize = apps.size
        val fullRows = totalSize / columnCount
        val remainder = totalSize % columnCount

        // The title is added only for a non-empty list, so an empty group shows neither a title
        // nor any rows.
        if (totalSize > 0 || remainder > 0) {
            val headerItem = HomeItem().apply {
                isTitle = true
                titleText = title
            }
            output.add(headerItem)
        }

        for (row in 0 until fullRows) {
            val rowItem = HomeItem().apply {
                this.apps = apps.subList(row * columnCount, (row + 1) * columnCount)
            }
            output.add(rowItem)
        }

        if (remainder > 0) {
            val partialRowItem = HomeItem().apply {
                this.apps = apps.subList(fullRows * columnCount, totalSize)
            }
            output.add(partialRowItem)
        }
    }

    private fun addLimitedRows(apps: List<AppInfo>?, output: MutableList<HomeItem>) {
        if (apps == null) return

        val totalSize = apps.size
        val isTablet = isTablet(view.activityRes)
        // Signed-out grids have no title and show at most 12 apps on a tablet and 9 elsewhere.
        // Example with columnCount 4 on a phone and 20 apps: showCount = 9, giving two full rows
        // of 4 and one row holding app 8.
        val showCount = if (isTablet) minOf(totalSize, 12) else minOf(totalSize, 9)

        val fullRows = showCount / columnCount
        val remainder = showCount % columnCount

        for (row in 0 until fullRows) {
            val rowItem = HomeItem().apply {
                this.apps = apps.subList(row * columnCount, (row + 1) * columnCount)
            }
            output.add(rowItem)
        }

        if (remainder > 0) {
            val partialRowItem = HomeItem().apply {
                this.apps = apps.subList(fullRows * columnCount, showCount)
            }
            output.add(partialRowItem)
        }

        // Phones get a list that cannot scroll and ends in a sign-in row. Tablets keep scrolling
        // and get no sign-in row.
        if (!isTablet) {
            view.setScrollEnabled(false)
            val signInItem = HomeItem().apply {
                isSignIn = true
            }
            output.add(signInItem)
        } else {
            view.setScrollEnabled(true)
        }
    }

    private fun updateColumnCount() {
        // Counts how many columns fit: one 60 dp cell, plus as many 80 dp steps (cell plus 20 dp
        // spacing) as remain. Example at 3 px per dp with a 1080 px screen and 48 px margins:
        // usableWidth = 984, and (984 − 180) / 240 + 1 = 3 + 1 = 4 columns. Large screens use a
        // fixed width of 500 dp instead of the screen width.
        val horizontalMargin = view.activityRes.resources.getDimensionPixelOffset(R.dimen.mid_home_app_margin_horizontal)
        val screenWidth = if (TabletLayoutHelper.isLargeScreen(view.activityRes)) {
            DensityUtils.dpToPxForActivity(view.activityRes, 500.0f)
        } else {
            getScreenWidth(view.activityRes)
        }

        val usableWidth = screenWidth - horizontalMargin * 2
        val cellWidth = DensityUtils.dpToPxForActivity(view.activityRes, 60.0f)
        val spacing = DensityUtils.dpToPxForActivity(view.activityRes, 20.0f)

        columnCount = (usableWidth - cellWidth) / (cellWidth + spacing) + 1
    }

    // --- User interaction ---

    private fun openApp(appInfo: AppInfo) {
        // Signed-out users get a dialog that leads to the welcome page instead of the app.
        if (!AppConfig.getInstance().isTelterenIdLogin()) {
            showAuthDialog()
            return
        }

        val appState = AppState(appInfo.id, appInfo.version)
        // When AppState reports the T00197 status, getMyApp is called first. Only its success
        // writes appInfo.data to the app's publish path and opens the app. Errors and failures
        // show a message and the app is not opened.
        if (appState.getStatusResId() == R.string.T00197) {
            Logger.logVerbose("ShowListViewAdapter", "get")
            NetworkApi.getMyApp(view.activityRes, appInfo.id, object : StringResultCallback {
                override fun onError(e: Exception) {
                    view.showErrorMessage(NetworkErrorMessages.getNetworkErrorText(e, view.activityRes), null)
                }

                override fun onFailure(response: String) {
                    val errorMessage = ResponseParser.parseMidErrorMessage(response)
                    view.showErrorMessage(errorMessage, null)
                }

                override fun onSuccess(response: String) {
                    FileUtil.writeTextInBase(AppPathProvider.getPublishPath(appInfo.id), appInfo.data)
                    LoginManager.openApp(view.activityRes, appInfo, null)
                }
            })
        } else {
            Logger.logVerbose("ShowListViewAdapter", "open")
            LoginManager.openApp(view.activityRes, appInfo, null)
        }
    }

    fun onResumeHome() {
        // Each resume of the home screen reloads both lists and re-checks the badge.
        loadData()
        updateBadgeVisibility()
    }

    fun isSearching(): Boolean {
        return searching
    }

    fun setSearching(isSearching: Boolean) {
        searching = isSearching
    }

    fun setBadgeVisibility(visibility: Int) {
        updateBadge?.setVisibility(visibility)
    }

    /**
     * Try to check if any need to be updated for apps,
     * if any: set[updateBadge] to VISIBLE
     * if none: set[updateBadge] to GONE
     * */
    fun updateBadgeVisibility() {
        // Does nothing until the icon row has bound the badge, and does nothing for signed-out
        // users.
        if (updateBadge == null) return

        if (AppConfig.getInstance().isTelterenIdLogin()) {
            // Pending notifications take priority and skip the server check. Otherwise the cached
            // count of updatable apps sets the badge first, and the count that checkUpdates gets
            // from the server may then change it.
            if (NotificationHelper.countAllNotifications(view.activityRes) > 0) {
                //Has new Notification
                updateBadge!!.setVisibility(View.VISIBLE)
                return
            } else if (LoginAppManager.getCanUpdateAppCount() > 0) {
                //Has cache new version
                updateBadge!!.setVisibility(View.VISIBLE)
            } else {
                updateBadge!!.setVisibility(View.GONE)
            }

            //Check if any new version
            val installApps = LoginAppManager.getAccountIDsWithApp()
            // A blank string of installed app IDs skips the server request, so the badge keeps the
            // state set above.
            if (StringUtil.isBlank(installApps)) return
            checkUpdates(installApps!!)
        }
    }

    private fun checkUpdates(installApps: String) {
        // Asks the release-notes endpoint how many of installApps need an update. The badge is
        // shown when the parsed count is above zero, and the view is changed on the UI thread.
        NetworkApi.getReleaseNotes(installApps, object : StringResultCallback {
            override fun onSuccess(response: String) {
                Logger.logVerbose("MidHomeFraPresenter", "getNeedToUpdateCount success=>$response")
                val count = ResponseParser.parseNeedUpdateCount(response)
                view.activityRes.runOnUiThread {
                    if (count > 0) {
                        updateBadge!!.setVisibility(View.VISIBLE)
                    } else {
                        updateBadge!!.setVisibility(View.GONE)
                    }
                }
            }

            override fun onError(e: Exception) {
                Logger.logVerbose("MidHomeFraPresenter", "getNeedToUpdateCount error")
                // An exception schedules the same request again through ThreadUtils, with delay 0
                // and no limit on attempts. A failure response is only logged and leaves the badge
                // as it was.
                ThreadUtils.scheduleTask({ checkUpdates(installApps) }, 0)
            }

            override fun onFailure(response: String) {
                Logger.logVerbose("MidHomeFraPresenter", "getNeedToUpdateCount failure=>$response")
            }
        })
    }

    fun openHomeFromShortcut() {
        (view.activityRes as HomeActivity).tellSettingInactive()
        ConfigPreferences.getInstance().putBoolean("OPEN_NATIVE_WINDOW_BY_SHORTCUTS", false)
    }

    fun openSignIn() {
        MidManager.getInstance().openWelcome(view.activityRes)
    }

    fun updateSearchBar(visible: Boolean) {
        // Only the visible case calls view.finishLoad; hiding does nothing here.
        if (visible) {
            view.finishLoad()
        }
    }

    fun endSearch() {
        // Leaves search mode and sets the header geometry by whether the search field had focus.
        // With focus, the margins are 30 dp, the height is navBarHeight and 8 is passed to
        // setColumnCount. Without focus, it uses the compact 15 dp side and 10 dp top margins and
        // the navBarHeight − 8 dp height that also limit the scroll-down shrink.
        setSearching(false)

        Logger.logVerbose("MidHomeFraPre", "endSearch=>$searchFocused")
        if (searchFocused) {
            view.setColumnCount(8)
            val params = view.containerParams
            params.setMargins(
                DensityUtils.dpToPxForActivity(view.activityRes, 30.0f),
                DensityUtils.dpToPxForActivity(view.activityRes, 30.0f),
                DensityUtils.dpToPxForActivity(view.activityRes, 30.0f),
                0
            )
            params.height = DensityUtils.dpToPxForActivity(view.activityRes, navBarHeight.toFloat())
        } else {
            val params2 = view.containerParams
            params2.setMargins(
                DensityUtils.dpToPxForActivity(view.activityRes, 30.0f) - DensityUtils.dpToPxForActivity(view.activityRes, 15.0f),
                DensityUtils.dpToPxForActivity(view.activityRes, 30.0f) - DensityUtils.dpToPxForActivity(view.activityRes, 20.0f),
                DensityUtils.dpToPxForActivity(view.activityRes, 30.0f) - DensityUtils.dpToPxForActivity(view.activityRes, 15.0f),
                0
            )
            params2.height = DensityUtils.dpToPxForActivity(view.activityRes, navBarHeight.toFloat()) - DensityUtils.dpToPxForActivity(view.activityRes, 8.0f)
        }
        // The focus flag is cleared here, so a second endSearch with no new focus takes the
        // compact branch.
        searchFocused = false
        view.hideNavigation()
    }

    open fun initViews() {
        // navBarHeight becomes the dp value of view.columnCount when that is larger and is never
        // lowered here. Being a companion field, it keeps that value for later instances.
        if (DensityUtils.pxToDp(view.activityRes, view.columnCount.toFloat()) > navBarHeight) {
            navBarHeight = DensityUtils.pxToDp(view.activityRes, view.columnCount.toFloat())
        }
        (view.activityRes as HomeActivity).tellSettingActive()
        // loadData runs before the adapters exist, and the search adapter is created last, after
        // the home list and its scroll listener.
        loadData()
        setupHomeList()
        setupSearchList()
    }

    /**
     * Shows a dialog that opens the welcome page when clicked
     */
    private fun showAuthDialog() {
        DialogManager.getInstance().showOptionDialog(view.activityRes, R.string.T00469) { _ ->
            MidManager.getInstance().openWelcome(view.activityRes)
        }
    }

    /**
     * Shows error dialog with message
     */
    private fun showErrorDialog(errorMessage: String) {
        view.showErrorMessage(errorMessage, view.activityRes.resources.getString(R.string.T00133), null)
    }

    // --- Inner Adapter: Home list ---

    inner class MidHomeAdapter : FooterAdapter() {

        /**
         * View types come from getContentType: 0 is the icon row, 1 the search row, 2 a group
         * title, 4 the sign-in button and 3, the else branch, a row of apps.
         */
        override fun createContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    //Environment Icon
                    val itemView = LayoutInflater.from(view.activityRes).inflate(R.layout.item_mid_home_icon, parent, false)
                    IconViewHolder(itemView)
                }
                1 -> {
                    //Search input field
                    val itemView = LayoutInflater.from(view.activityRes).inflate(R.layout.item_mid_home_search, parent, false)
                    SearchViewHolder(itemView)
                }
                2 -> {
                    //Title Item
                    val itemView = LayoutInflater.from(view.activityRes).inflate(R.layout.item_mid_home_apps_title, parent, false)
                    AppsTagViewHolder(itemView)
                }
                4 -> {
                    //Sign In button
                    val itemView = LayoutInflater.from(view.activityRes).inflate(R.layout.item_mid_home_sign_in, parent, false)
                    SignInViewHolder(itemView)
                }
                else -> {
                    //Apps line
                    val itemView = LayoutInflater.from(view.activityRes).inflate(R.layout.item_mid_home_apps, parent, false)
                    val rootLayout = itemView.findViewById<LinearLayout>(R.id.item_mid_home_root)!!

                    // Builds columnCount app cells with a spacer between neighbours. Each spacer
                    // is 0 px wide and 1 px high with weight 1, so spacers share the free width
                    // evenly. A row therefore has 2 × columns − 1 children, fixed when the holder
                    // is created, and bindContentHolder depends on that layout.
                    val columns = columnCount
                    for (i in 0 until columns) {
                        if (i != 0) {
                            val dividerView = View(view.activityRes)
                            val dividerParams = LinearLayout.LayoutParams(0, 1)
                            dividerParams.weight = 1.0f
                            dividerView.layoutParams = dividerParams
                            rootLayout.addView(dividerView)
                        }
                        val appItemView = LayoutInflater.from(view.activityRes)
                            .inflate(R.layout.item_mid_home_app, rootLayout, false)
                        rootLayout.addView(appItemView)
                    }
                    AppsViewHolder(itemView)
                }
            }
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is IconViewHolder) {
                // Binding this row is what sets updateBadge, so badge updates before the first
                // bind are skipped.
                updateBadge = holder.statusView

                if (AppConfig.getInstance().isTelterenIdLogin()) {
                    AppConfig.getInstance().midInfo2 // after a restart the user is read back from the MID files
                    val firstName = LoginInfo.getInstance().midInfo.firstName
                    val lastName = LoginInfo.getInstance().midInfo.lastName
                    // Building the initials needs non-null first and last names; an empty one gives no initial.
                    holder.iconButton.text = firstName!!.take(1).uppercase(Locale.getDefault()) + lastName!!.take(1).uppercase(Locale.getDefault())
                    holder.iconButton.setBackgroundResource(R.drawable.home_mid_icon_shape)
                } else {
                    holder.iconButton.text = ""
                    holder.iconButton.setBackgroundResource(R.drawable.ic_user)
                }

                holder.iconLayout.setOnClickListener {
                    (view.activityRes as HomeActivity).openFragment(SettingFragment())
                }

                holder.backLayout.setOnClickListener {
                    view.activityRes.onBackPressed()
                }

                updateBadgeVisibility()
            } else if (holder is SearchViewHolder) {
                // view.attachInput receives the search field every time this row is bound.
                view.attachInput(holder.searchInput)

                holder.searchInput.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // Gaining focus sets searchFocused for endSearch and switches the view
                        // into search display. Losing focus changes nothing here.
                        searchFocused = true
                        view.finishLoad()
                        view.setDividerVisible(true)
                        view.showNavigation()
                        view.clear()
                    }
                }
            } else if (holder is SignInViewHolder) {
                holder.signInButton.setOnClickListener {
                    openSignIn()
                }
            } else {
                // Positions 0 and 1 are the fixed rows, so position 2 maps to midHomeItems index
                // 0. Positions past the end of the list return without binding.
                val appsIndex = position - 2
                if (appsIndex >= midHomeItems.size) return

                val item = midHomeItems[appsIndex]
                if (item.isTitle) {
                    (holder as AppsTagViewHolder).titleView.text = item.titleText
                } else {
                    val appsHolder = holder as AppsViewHolder
                    // Gets the cell count back from the children. With 4 columns there are 7
                    // children, so (7 + 1) / 2 = 4 cells at indexes 0, 2, 4 and 6, and i * 2 skips
                    // the spacers.
                    val displayCount = (appsHolder.rootLayout.childCount + 1) / 2
                    val appList = item.apps

                    for (i in 0 until displayCount) {
                        val appView = appsHolder.rootLayout.getChildAt(i * 2)
                        // Cells beyond the apps of a partial row are made INVISIBLE rather than
                        // GONE, so they keep their space and the row lines up with full rows.
                        if (i < appList.size) {
                            val appInfo = appList[i]
                            val iconImage = appView.findViewById<ImageView>(R.id.icon)!!
                            val nameText = appView.findViewById<AdaptiveTextView>(R.id.name)!!
                            appView.setVisibility(View.VISIBLE)

                            val context = view.activityRes
                            ImageLoader.loadRoundedIcon(
                                context,
                                appInfo.id,
                                appInfo.icons,
                                iconImage,
                                DensityUtils.dpToPxForActivity(context, 60.0f),
                                DensityUtils.dpToPxForActivity(context, 60.0f),
                                DensityUtils.dpToPxForActivity(context, 14.0f)
                            )

                            // post puts the text assignment on the view's message queue, so it
                            // runs after the current pass rather than during binding.
                            nameText.post {
                                nameText.setAdaptiveText(appInfo.name)
                            }

                            appView.setOnClickListener {
                                openApp(appInfo)
                            }
                        } else {
                            appView.setVisibility(View.INVISIBLE)
                        }
                    }
                }
            }
        }

        override fun getContentCount(): Int {
            // The count includes the two fixed rows (icon and search) ahead of the items.
            return midHomeItems.size + 2
        }

        override fun getContentType(position: Int): Int {
            return when (position) {
                0 -> 0
                1 -> 1
                else -> {
                    // An index past the end uses the last item's type. Sign-in is checked before
                    // title, so an item flagged as both becomes type 4.
                    val listIndex = position - 2
                    val maxSize = midHomeItems.size - 1
                    val homeItem = if (listIndex > maxSize) midHomeItems[maxSize] else midHomeItems[listIndex]
                    when {
                        homeItem.isSignIn -> 4
                        homeItem.isTitle -> 2
                        else -> 3
                    }
                }
            }
        }

        /**
         * Each holder looks up its views once, with non-null assertions, so the inflated layout
         * must contain these IDs.
         */
        inner class IconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iconButton: Button = view.findViewById(R.id.item_mid_icon)!!
            val backLayout: LinearLayout = view.findViewById(R.id.item_mid_back_layout)!!
            val statusView: TextView = view.findViewById(R.id.item_mid_icon_status)!!
            val iconLayout: RelativeLayout = view.findViewById(R.id.item_mid_icon_layout)!!
        }

        inner class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val searchInput: EditText = view.findViewById(R.id.item_mid_home_search)!!
        }

        inner class AppsTagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(R.id.item_mid_home_title)!!
        }

        inner class SignInViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val signInButton: Button = view.findViewById(R.id.item_mid_home_sign_in)!!
        }

        inner class AppsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val rootLayout: LinearLayout = view.findViewById(R.id.item_mid_home_root)!!
        }
    }

    // --- Inner Adapter: Search results ---

    inner class MidSearchAdapter : FooterAdapter() {

        override fun createContentHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            // Every search row uses the same layout whatever the type.
            val itemView = LayoutInflater.from(view.activityRes)
                .inflate(R.layout.item_mid_home_search_apps, parent, false)
            return SearchAppsViewHolder(itemView)
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val searchHolder = holder as SearchAppsViewHolder
            // A position beyond the results is clamped to the last result.
            val appInfo = if (position > searchResults.size - 1) {
                searchResults[searchResults.size - 1]
            } else {
                searchResults[position]
            }

            ImageLoader.loadIcon(
                view.activityRes,
                appInfo.icons,
                searchHolder.iconView,
                appInfo.id
            )

            searchHolder.nameView.text = appInfo.name

            searchHolder.itemView.setOnClickListener {
                openApp(appInfo)
            }
        }

        override fun getContentCount(): Int {
            // The count reads searchResults directly. filterAppsByName changes that list in place
            // and then notifies.
            return searchResults.size
        }

        inner class SearchAppsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iconView: ImageView = view.findViewById(R.id.item_icon)!!
            val nameView: TextView = view.findViewById(R.id.item_name)!!
        }
    }
}
