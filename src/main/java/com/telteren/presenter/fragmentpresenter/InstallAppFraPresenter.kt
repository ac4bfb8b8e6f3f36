/*
 * Shows the published apps as a list with one row per app, and keeps that list current. Rows are
 * loaded from LoginAppManager, and a repeating task tagged UPDATE_PUBLISH_APPS re-fetches them
 * through PublishAppsManager. The inner PublishAppAdapter builds each row's button states from
 * local files. It sends row clicks, swipes and button taps into the presenter's uninstall,
 * delete-confirm, update and open-app paths. Presenter fields are shared state: installAppsList
 * backs the adapter, itemStateMap holds per-app flags that handleButtonClick reads, and
 * selectedPosition with pendingAppId tell updateApp which row to replace. WebView sign-outs report
 * back through handleWebViewSignOut, which removes the WebView and re-enables the page once no row
 * shows a progress bar.
 */
package com.telteren.presenter.fragmentpresenter

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ResultCallback
import app.callback.SwipeListener
import app.localconfig.ResponseParser
import base.BasePresenter
import app.ui.contract.WebContentView
import app.util.DensityUtils
import app.util.FileUtil
import app.util.Logger
import app.util.StringUtil
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.base.HeaderFooterAdapter
import com.telteren.fragment.AboutFragment
import com.telteren.fragment.AppsFragment
import com.telteren.fragment.CheckVersionFragment
import com.telteren.manager.AppConfig
import com.telteren.manager.AppPathProvider
import com.telteren.manager.ConfigPreferences
import com.telteren.manager.H5UpgradeManager
import com.telteren.manager.ImageLoader
import com.telteren.manager.LoginAppManager
import com.telteren.manager.LoginManager
import com.telteren.manager.LoginTypeManager
import com.telteren.manager.MidManager
import com.telteren.manager.NotificationHelper
import com.telteren.manager.PublishAppsManager
import com.telteren.manager.TimerScheduler
import com.telteren.model.AppInfo
import net.renvanix.impl.NotificationStateServer
import swipe.AppIdStore
import swipe.SwipeUtil
import java.util.Timer

class InstallAppFraPresenter : BasePresenter<WebContentView>() {

    /**
     * Installed flag per app id, written only by markInstalled and markNotInstalled while rows
     * bind. handleButtonClick treats a missing id like false and opens the app instead of updating
     * it.
     */
    private val itemStateMap = HashMap<Int, Boolean>()
    private var adapter : PublishAppAdapter? = null
    /**
     * The adapter reads this list directly, so refreshAppList can swap in a new list and only call
     * notifyDataSetChanged. refreshAppList must assign it before the adapter or updateApp touch
     * it, or the lateinit access throws.
     */
    private lateinit var installAppsList : MutableList<AppInfo>
    private var tempText = ""
    /**
     * pendingAppId and selectedPosition are set together by handleButtonClick just before an
     * update starts. updateApp reads them to pick the file to parse and the row to replace.
     */
    private var pendingAppId = 0
    private var selectedPosition = 0
    /**
     * selectedId, selectedPackageId, info and userName are overwritten on every row bind.
     * Listeners that run later therefore capture local copies instead of reading these fields.
     */
    private var selectedId = 0
    private var selectedPackageId = 0
    private var userName: String? = ""
    private lateinit var info : AppInfo
    private lateinit var swipeListener: SwipeListener
    /**
     * Copied from AppConfig on each refreshAppList. When an app is removed while the view is
     * attached, true leads to setScrollTo(View.GONE) and false opens the MidManager welcome flow.
     */
    private var midEnabled = false

    override fun initPage() {
        contentView.init()
        contentView.setTitle(R.string.T00330)
        // The "+" image opens the app market.
        contentView.setRightImageVisible(View.VISIBLE)
        contentView.setRightImage(R.drawable.ic_add)
        contentView.setRightImagePadding(DensityUtils.dpToPxForActivity(contentView.activityRes, 15f))
        contentView.setOnRightImageClickListener {
            val fragment = AppsFragment()
            (contentView.activityRes as HomeActivity).openFragment(fragment)
        }
        refreshAppList()
        // Runs setInstallApps under the tag UPDATE_PUBLISH_APPS, with 0 and 30 * 1000 as its
        // timing arguments. stopRefreshTimer cancels the task by the same tag, so the two strings
        // must stay equal.
        TimerScheduler.getInstance().scheduleRepeating(Runnable { // update apps list
            setInstallApps()
        }, 0, 30 * 1000, "UPDATE_PUBLISH_APPS")
    }

    /**
     * Uses pendingAppId and selectedPosition from the last update started in handleButtonClick. It
     * reads that app's formal account file, parses it on the UI thread and puts the result at
     * selectedPosition. A blank file or a null parse leaves the list as it was.
     */
    fun updateApp() {
        val filePath = AppPathProvider.getFormalAccountPath(pendingAppId)
        val fileContent = FileUtil.readBaseFile(filePath)
        if (!StringUtil.isBlank(fileContent)) {
            try {
                contentView.activityRes.runOnUiThread {
                    val updateAppInfo = ResponseParser.parseAppInfo(fileContent) ?: return@runOnUiThread
                    // Flagged as latest so the rebind hides the upgrade badge for this row.
                    updateAppInfo.isLatestVersion = true
                    // Removing and then inserting at selectedPosition keeps the list size and the
                    // order of the other rows.
                    installAppsList.removeAt(selectedPosition)
                    installAppsList.add(selectedPosition, updateAppInfo!!)
                    if (adapter != null) adapter!!.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                Logger.logVerbose("InstallAppFraPre_updateApp", "e=>" + FileUtil.stackTraceToString(e))
            }
        }
    }

    fun stopRefreshTimer() {
        TimerScheduler.getInstance().cancelTask("UPDATE_PUBLISH_APPS")
    }

    /**
     * The configuration argument is not read; any change only resets the content view.
     */
    fun onConfigChanged(configuration: Configuration) {
        contentView.reset()
    }

    /**
     * Reloads the ordered app list, shows or hides the scroll area by whether it is empty, and
     * refreshes midEnabled. The first call builds the RecyclerView; later calls only notify the
     * existing adapter.
     */
    private fun refreshAppList() {
        installAppsList = LoginAppManager.getPublishAppOrder() as MutableList<AppInfo>
        Logger.logVerbose("InstallAllFraPre_getAllInstallApps", "allApp size=>" + installAppsList.size)
        if (installAppsList.size == 0) {
            contentView.setScrollTo(View.GONE)
        } else {
            contentView.setScrollTo(View.VISIBLE)
        }
        val currentLoginType = AppConfig.getInstance().isTelterenIdLogin()
        midEnabled = currentLoginType
        // The adapter is built once and then reused, since it reads installAppsList through the
        // presenter.
        if (adapter == null) {
            setupRecyclerView()
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Posts the refresh to the UI thread because refreshAppList touches the adapter and views.
     * setInstallApps calls it from its success callback.
     */
    private fun refreshAppListOnUiThread() {
        contentView.activityRes.runOnUiThread { refreshAppList() }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(contentView.activityRes)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        contentView.setLayoutManager(layoutManager)
        adapter = PublishAppAdapter()
        adapter!!.setShowHeader(true)
        contentView.clearCache()
        contentView.setAdapter(adapter!!)
    }

    /**
     * Counts and binds rows straight from installAppsList, so it shows whatever list
     * refreshAppList or updateApp last left there.
     */
    inner class PublishAppAdapter : HeaderFooterAdapter() {

        override fun getContentCount(): Int {
            return installAppsList.size
        }

        override fun createContentHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(contentView.activityRes)
                .inflate(R.layout.install_list_item, parent, false)
            return PublishAppViewHolder(itemView)
        }

        /**
         * Binds one app row and wires every listener on it. As a side effect it writes the
         * presenter's shared selection fields, so after a pass they hold the values of the row
         * bound last.
         */
        override fun bindContentHolder(holderView: RecyclerView.ViewHolder, position: Int) {
            val holder = holderView as PublishAppViewHolder
            info = installAppsList[position]
            selectedId = info.id
            selectedPackageId = info.packageId
            val name = info.name
            holder.appNameText.text = name
            val type = info.type
            holder.itemView.tag = info
            // Reset for each row so that a row whose type callback sets no name shows an empty
            // name, not the previous row's.
            userName = ""
            // unInstallApp runs the same check. True gives the button the text T00188, which
            // handleButtonClick treats as a delete request; false gives it T00154.
            val isDownLoad = LoginTypeManager.verifyLoginByType(type, selectedId, selectedPackageId)
            if (isDownLoad) {
                holder.htmlSettingsButton.setText(R.string.T00188)
            } else {
                holder.htmlSettingsButton.setText(R.string.T00154)
            }
            // First-type rows are marked not installed when the user info file yields no name.
            // Second-type rows take their name from the formal user name file only when isDownLoad
            // is true. They are marked installed only when midEnabled is true and the formal
            // account file has content. Third-type rows change nothing.
            LoginTypeManager.dispatchLoginType(type, object : LoginTypeManager.LoginTypeCallback {
                override fun onFirstType() {
                    val filePath = AppPathProvider.getUserInfoPath(selectedId)
                    val fileContent = FileUtil.readBaseFile(filePath)
                    userName = ResponseParser.parseUsername(fileContent) ?: ""
                    if (StringUtil.isBlank(userName)) {
                        markNotInstalled(holder.deleteButton, holder.updateButton, selectedId)
                    }
                }

                override fun onSecondType() {
                    val filePath1 = AppPathProvider.getFormalUserNamePath(selectedId)
                    var userNameFromFile = FileUtil.readBaseFile(filePath1)
                    if (!StringUtil.isBlank(userNameFromFile) && isDownLoad) {
                        userName = userNameFromFile
                    }

                    // From here the variable holds the formal account path, the same file
                    // updateApp later parses.
                    userNameFromFile = AppPathProvider.getFormalAccountPath(selectedId)
                    val appDataFromFile = FileUtil.readBaseFile(userNameFromFile)
                    if (midEnabled && !StringUtil.isBlank(appDataFromFile)) {
                        markInstalled(holder.deleteButton, holder.updateButton, selectedId)
                    } else {
                        markNotInstalled(holder.deleteButton, holder.updateButton, selectedId)
                    }
                }

                override fun onThirdType() {}
            })
            holder.userNameText.text = userName
            holder.versionText.text = 'v'.toString() + info.version
            ImageLoader.loadIcon(contentView.activityRes,
                info.icons,
                holder.appIcon,
                selectedId)
            // Row values are copied into locals so the swipe callbacks, which run later, act on
            // this row and this bind's position rather than on the shared fields.
            val swipeView = holder.itemView
            val swipeUserName = holder.userNameText
            val swipeDelete = holder.deleteButton
            val swipeUpdate = holder.updateButton
            val swipeInfo = info
            val swipePosition = position
            // A new listener is made on every bind and set as the content view's touch listener
            // and tag. The presenter field keeps only the one from the last bind.
            swipeListener = SwipeListener(holder.itemView,
                type,
                selectedId,
                contentView.recyclerView,
                false,
                false,
                null,
                object : SwipeListener.SwipeController {
                    // notifyLayoutChanged takes the same path as the html settings button, and
                    // onSwipeReset the same path as the update button.
                    override fun notifyLayoutChanged() {
                        unInstallApp(swipeInfo,
                            swipeUserName,
                            holder.upgradeImage,
                            holder.htmlSettingsButton)
                    }

                    override fun canSwipe(position: Int): Boolean {
                        return true
                    }

                    override fun onSwipeReset() {
                        handleButtonClick(swipePosition,
                            swipeInfo,
                            swipeView,
                            swipeUpdate,
                            swipeDelete)
                    }
                })
            holder.itemContent.setOnTouchListener(swipeListener)
            holder.itemContent.tag = swipeListener
            // Copied now because the click may come after other rows have overwritten selectedId
            // and selectedPackageId.
            val deleteId = selectedId
            val deletePackageId = selectedPackageId
            holder.deleteButton.setOnClickListener {
                // Every row button first returns the row to its unswiped state with
                // SwipeUtil.resetSwipeItem, then acts.
                SwipeUtil.resetSwipeItem(holder.itemContent, null)
                // The position is captured at bind time. After a removal, notifyDataSetChanged
                // rebinds the rows, which captures their new positions.
                showDeleteConfirmDialog(position, deleteId, deletePackageId)
            }
            val uninstallInfo = info
            holder.uninstallButton.setOnClickListener {
                SwipeUtil.resetSwipeItem(holder.itemContent, null)
                showDeleteConfirmDialog(position, uninstallInfo.id, uninstallInfo.packageId)
            }
            val updateInfo = info
            holder.updateButton.setOnClickListener {
                SwipeUtil.resetSwipeItem(holder.itemContent, null)
                handleButtonClick(
                    position,
                    updateInfo,
                    holder.itemView,
                    holder.updateButton,
                    holder.deleteButton
                )
            }
            val htmlInfo = info
            holder.htmlSettingsButton.setOnClickListener {
                SwipeUtil.resetSwipeItem(holder.itemContent, null)
                unInstallApp(htmlInfo,
                    holder.userNameText,
                    holder.upgradeImage,
                    holder.htmlSettingsButton)
            }
            val contentInfo = info
            holder.itemContent.setOnClickListener {
                // A tap opens the app only while contentView.isScrollable is false.
                if (!contentView.isScrollable) {
                    LoginManager.openApp(contentView.activityRes, contentInfo, null)
                }
            }
            // Hidden for rows already on the latest version, such as a row updateApp just
            // replaced. Otherwise it is shown and its tag carries the release notes.
            if (info.isLatestVersion) {
                holder.upgradeImage.visibility = View.GONE
            } else {
                holder.upgradeImage.visibility = View.VISIBLE
                holder.upgradeImage.tag = info.releaseNotes
            }
        }

        /**
         * Positions are used as ids, so an id follows the row index, not the app.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Each lookup ends in !!, so install_list_item must contain every one of these ids or
         * creating the holder throws.
         */
        inner class PublishAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val itemContent: RelativeLayout = itemView.findViewById(R.id.item_content)!!
            val deleteButton: Button = itemView.findViewById(R.id.item_delete)!!
            val updateButton: Button = itemView.findViewById(R.id.item_update)!!
            val uninstallButton: Button = itemView.findViewById(R.id.item_uninstall)!!
            val htmlSettingsButton: Button = itemView.findViewById(R.id.item_htmlsettings)!!
            var appIcon: ImageView = itemView.findViewById(R.id.list_img)!!
            val upgradeImage: ImageView = itemView.findViewById(R.id.list_has_upgrade)!!
            val progressBar: ProgressBar = itemView.findViewById(R.id.list_progress)!!
            val appNameText: TextView = itemView.findViewById(R.id.list_app_name)!!
            val userNameText: TextView = itemView.findViewById(R.id.list_user_name)!!
            val versionText: TextView = itemView.findViewById(R.id.list_version)!!
        }
    }

    /**
     * Uses the same verifyLoginByType check as the row binding. When it is true, the app's files,
     * notification state and data are removed, and the row is reset to the T00154 state that a
     * false check shows. When it is false, the app is opened instead.
     */
    private fun unInstallApp(appInfo: AppInfo, userNameTextView: TextView, redTagTextView: View, loginView: Button) {
        val type = appInfo.type
        val appId = appInfo.id
        val appPackageId = appInfo.packageId
        val isManifest = LoginTypeManager.verifyLoginByType(type, appId, appPackageId)
        Logger.logError("InstallAppFraPre_unInstallApp", "isDownLoad=>$isManifest")
        if (isManifest) {
            cleanupAppFiles(appId, appPackageId)
            Logger.logVerbose("InstallAppFraPre_unInstallApp", "MID状态=>" + midEnabled)
            userNameTextView.setText("")
            loginView.setText(R.string.T00154)
            redTagTextView.visibility = View.GONE
            cancelRemoveStatus(appId)
            // These follow-up steps run only while the content view is attached: with midEnabled
            // the scroll area goes GONE, otherwise MidManager opens the welcome flow.
            val isAttachedToWindow = contentView.isAttached
            if (isAttachedToWindow) {
                if (midEnabled) {
                    contentView.setScrollTo(View.GONE)
                } else {
                    MidManager.getInstance().openWelcomeAndClean(contentView.activityRes)
                }
            }
            // When the SHOW_INSTALL_APP_IN_TP preference is true, the content view is also
            // released.
            val showNativeApp = ConfigPreferences.getInstance().getBoolean2("SHOW_INSTALL_APP_IN_TP")
            if (showNativeApp) {
                contentView.release()
            }
        } else {
            LoginManager.openApp(contentView.activityRes, appInfo, null)
        }
    }

    /**
     * Runs from the confirm dialog's action. It drops the app from PublishAppsManager and removes
     * its row by bind-time position, then takes the same attached, midEnabled and preference steps
     * as unInstallApp.
     */
    private fun deleteApp(pos: Int, appId: Int, appPackageId: Int) {
        PublishAppsManager.create(contentView.activityRes).removePublishApp(appId)
        removeInstallAppAt(pos)
        Logger.logVerbose("InstallAppFraPre_deleteApp", "MID状态=>" + midEnabled)
        if (contentView.isAttached) {
            if (midEnabled) {
                contentView.setScrollTo(View.GONE)
            } else {
                MidManager.getInstance().openWelcomeAndClean(contentView.activityRes)
            }
        }
        val showNativeApp =
            ConfigPreferences.getInstance().getBoolean2("SHOW_INSTALL_APP_IN_TP")
        if (showNativeApp) {
            contentView.release()
        }
    }

    /**
     * Removes the row and rebinds all rows, so every listener picks up its new position.
     */
    private fun removeInstallAppAt(pos: Int) {
        installAppsList.removeAt(pos)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Records the flag that handleButtonClick reads and shows the update button. markNotInstalled
     * below records false and hides it.
     */
    private fun markInstalled(deleteButton: Button, updateButton: Button, appId: Int) {
        itemStateMap[appId] = true
        updateButton.visibility = View.VISIBLE
    }

    private fun markNotInstalled(deleteButton: Button, updateButton: Button, appId: Int) {
        itemStateMap[appId] = false
        updateButton.visibility = View.GONE
    }

    /**
     * The dialog's action runs deleteApp with the values captured when the button was clicked.
     */
    private fun showDeleteConfirmDialog(pos: Int, appId: Int, appPackageId: Int) {
        contentView.showConfirmDialog(R.string.T00482, R.string.T00105, R.string.T00104,
            { deleteApp(pos, appId, appPackageId) }, null)
    }

    /**
     * Requires the activity to be a HomeActivity, since the cast throws otherwise. It removes the
     * app's formal folder and account path in the base directory, then clears its notification
     * state and app data.
     */
    private fun cleanupAppFiles(appId: Int, appPackageId: Int) {
        val formalPath = "SF/formal/$appId"
        FileUtil.deleteInBase(formalPath)
        val accountPath = AppPathProvider.getAccountPath(appId, appPackageId)
        FileUtil.deleteInBase(accountPath)
        val activity = contentView.activityRes
        NotificationHelper.setNotificationCleared(activity, appId)
        NotificationHelper.deleteNotificationRecord(activity, appId)
        LoginAppManager.deleteAppData(activity as HomeActivity, appId, appPackageId)
    }

    /**
     * Only a successful fetch clears the update flags and reloads the list. Failure and error are
     * logged and leave the shown list unchanged.
     */
    private fun setInstallApps() {
        val removePublishAppsManager = PublishAppsManager.create(contentView.activityRes)
        removePublishAppsManager.fetchPublishApps(object : ResultCallback {
            override fun onSuccess() {
                Logger.logVerbose("InstallAppFraPre_setInstallApps", "success")
                ResponseParser.clearUpdateFlags()
                refreshAppListOnUiThread()
            }

            override fun onFailure(errorMessage: String) {
                Logger.logVerbose("InstallAppFraPre_setInstallApps", "failure=>$errorMessage")
            }

            override fun onError(exception: Exception) {
                Logger.logVerbose("InstallAppFraPre_setInstallApps",
                    "error=>" + FileUtil.stackTraceToString(exception))
            }
        })
    }

    /**
     * Checks as many item views as contentView.webProgress reports. It returns false at the first
     * row whose list_progress bar is not GONE, and returns true when the count is 0.
     */
    private fun checkAllAppsSignedOut(): Boolean {
        val childCount = contentView.webProgress
        for (i in 0 until childCount) {
            val childView = contentView.getItemView(i)
            val progressBar = childView.findViewById<ProgressBar>(R.id.list_progress)
            // The separator rows before and after the apps have no progress bar.
            if (progressBar != null && progressBar.visibility != View.GONE) {
                Logger.logVerbose("InstallAppFraPre_onAllSignOutFinished", "存在正在退出的app")
                return false
            }
        }
        Logger.logVerbose("InstallAppFraPre_onAllSignOutFinished", "不存在正在退出的app")
        return true
    }

    fun checkSignOutStatus() {
        // The content view is stopped only once no row shows a running sign-out.
        if (checkAllAppsSignedOut()) {
            contentView.stop()
        }
    }

    /**
     * Called for each console message from SignOutWebChromeClient, but it acts only when the
     * message contains expectedSubstring. On a match it clears the app's notification and shown
     * name, ends the app's session state, stops the timer and removes the WebView.
     */
    fun handleWebViewSignOut(appId: Int, packageId: Int, errorPrint: String, expectedSubstring: String,
                             terminator: Timer, signOutWebView: WebView,
                             exitProgressBar: ProgressBar, userNameTextView: TextView, deleteButton: Button,
                             updateButton: Button, loginView: Button) {
        // With expectedSubstring "done", the text "logout done" matches. The text "loading" does
        // not, and the call returns with the timer still running.
        val isExitError = errorPrint.contains(expectedSubstring)
        if (isExitError) {
            Logger.logVerbose("InstallAppFraPre_webViewSignOut", "console=>" + errorPrint)
            NotificationHelper.setNotificationCleared(contentView.activityRes, appId)
            userNameTextView.text = ""
            val contextAlive = contentView.isAttached
            // With midEnabled false and the view attached, the stored app id is reset if it
            // matches and the welcome flow opens. Otherwise the login button shows T00107 and the
            // app data is deleted.
            if (!midEnabled && contextAlive) {
                AppIdStore.resetAppIdIfMatches(appId)
                MidManager.getInstance().openWelcomeAndClean(contentView.activityRes)
            } else {
                loginView.setText(R.string.T00107)
                val activity = contentView.activityRes
                LoginAppManager.deleteAppData(activity as HomeActivity, appId, packageId)
            }
            // Cancelling the Timer drops its scheduled tasks. The WebView teardown is posted to
            // the UI thread because WebView methods must run there.
            terminator.cancel()
            contentView.activityRes.runOnUiThread { cleanupWebView(signOutWebView, exitProgressBar) }
        }
    }

    /**
     * Blanks and destroys the sign-out WebView, hands it to attachWebView, hides its progress bar,
     * and then re-checks whether all sign-outs have finished.
     */
    private fun cleanupWebView(signOutWebView: WebView, exitProgressBar: ProgressBar) {
        signOutWebView.clearHistory()
        signOutWebView.loadUrl("about:blank")
        signOutWebView.destroy()
        contentView.attachWebView(signOutWebView)
        // Hidden before updateWebViewState runs so that, if it is one of the rows' list_progress
        // bars, it no longer counts as a sign-out in progress.
        exitProgressBar.visibility = View.GONE
        updateWebViewState()
        System.gc()
    }

    /**
     * Unsubscribes the app's notifications with an empty callback and a tag that includes the app
     * id.
     */
    private fun cancelRemoveStatus(appId: Int) {
        val stateServer = NotificationStateServer(appId)
        stateServer.unSubscribeNotification(contentView.activityRes, {}, "Install_Fragment_Cancel_Remove_Status_$appId")
    }

    private fun updateWebViewState() {
        // The web content and header are re-enabled only when checkAllAppsSignedOut finds no
        // running sign-out.
        if (checkAllAppsSignedOut()) {
            contentView.setWebEnabled(true)
            (contentView).setHasHeader(true)
        }
    }

    private fun startUpdateApp(appInfo: AppInfo) {
        Logger.logVerbose("InstallAppFraPre_swipeToUpdate", "id=>" + appInfo.id)
        AppConfig.getInstance().switchApp(contentView.activityRes, appInfo)
    }

    /**
     * Routes the update button and a swipe reset by the button's text and the row's installed
     * flag. The outcome is a delete confirmation, opening the app, sending the user to the version
     * check, or starting an update.
     */
    private fun handleButtonClick(position: Int, appInfo: AppInfo, itemView: View, updateButton: Button, deleteButton: Button) {
        val buttonTxt = updateButton.text.toString()
        // trim characters <= ' ' from both ends of the button text
        var startIndex = 0
        var endIndex = buttonTxt.length - 1
        var startFound = false
        while (startIndex <= endIndex) {
            val start = if (!startFound) buttonTxt[startIndex] else buttonTxt[endIndex]
            val whitespace = start <= ' '
            if (!startFound) {
                if (!whitespace) startFound = true else startIndex++
            } else {
                if (!whitespace) break
                endIndex--
            }
        }
        // Example: "  T  " moves startIndex to 2, walks endIndex from 4 down to 2, and gives "T".
        // An empty or all-blank text gives "".
        val trimText = buttonTxt.subSequence(startIndex, endIndex + 1).toString()
        // T00188 is the text bindContentHolder sets when verifyLoginByType is true, so such a row
        // asks to be deleted.
        if (contentView.activityRes.getString(R.string.T00188) == trimText) {
            showDeleteConfirmDialog(position,
                appInfo.id,
                appInfo.packageId)
        } else {
            val id = appInfo.id
            // A missing entry and a false entry both open the app rather than update it.
            if (!itemStateMap.containsKey(id)) {
                LoginManager.openApp(contentView.activityRes, appInfo, null)
                return
            }
            val installed = itemStateMap[id]!!
            if (!installed) {
                LoginManager.openApp(contentView.activityRes, appInfo, null)
                return
            }
            // When canUpgradeH5App is true for the app's minimum version, an error is shown. Its
            // action opens AboutFragment and then CheckVersionFragment, and no update starts.
            val isH5UpgradeValid = H5UpgradeManager.canUpgradeH5App(contentView.activityRes,appInfo.minimumTelterenAndroidVersion)
            if (isH5UpgradeValid) {
                contentView.showErrorMessage(R.string.T00338, R.string.T00133) { _ ->
                    (contentView.activityRes as HomeActivity).openFragment(AboutFragment())
                    (contentView.activityRes as HomeActivity).openFragment(
                        CheckVersionFragment()
                    )
                }
                return
            }
            // Set just before the switch so that updateApp can find the row and the app's file.
            selectedPosition = position
            pendingAppId = appInfo.id
            startUpdateApp(appInfo)
        }
    }
}
