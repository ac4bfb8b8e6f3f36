/*
 * Drives a developer settings list shown through a PagedListView. When no login is stored it sends
 * the user to the welcome screen; otherwise it fetches the developer's projects. On success the
 * parsed apps go into appList and, on the UI thread, a new adapter is built that reads that list:
 * one memory row, one switch row, then one row per app. Binding the memory row starts a repeating
 * timer under UPDATE_HEAP_TAG that only stopHeapUpdate cancels, so the host must call it when
 * leaving. App rows either start an install through AppInstallManager or delete the app's stored
 * developer files, icon, database and notification records.
 */
package com.telteren.presenter.fragmentpresenter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.activity.WelcomeActivity
import com.telteren.base.FooterAdapter
import com.telteren.manager.ActivitiesManager
import com.telteren.manager.AppConfig
import com.telteren.manager.AppInstallManager
import com.telteren.manager.AppPathProvider
import com.telteren.manager.NetworkApi
import com.telteren.manager.NetworkErrorMessages
import com.telteren.manager.NotificationHelper
import com.telteren.manager.TimerScheduler
import com.telteren.model.AppInfo
import com.telteren.view.SubmitView4
import com.telteren.view.SubmitViewForDeveloper
import com.telteren.view.SwitchView
import app.jsbridge.AppConstants
import app.ui.contract.PagedListView
import app.db.HtmlDbName
import app.callback.StringResultCallback
import app.callback.SwipeListener
import base.BasePresenter
import app.localconfig.ResponseParser
import swipe.SwipeUtil
import app.util.getMemoryUsageMb
import app.util.FileUtil
import app.util.Logger
import app.util.StringUtil
import java.io.File
import java.text.DecimalFormat

class DeveloperFragmentPresenter : BasePresenter<PagedListView>() {

    /**
     * Filled from the stored access token; a null or empty token stops the project list from
     * loading.
     */
    private var developerName: String? = ""

    /**
     * Stays null until a successful response is parsed; the adapter dereferences it with !!, which
     * works because setupList only runs after the assignment.
     */
    private var appList: ArrayList<AppInfo>? = null

    /**
     * Overwritten on every app-row bind, so it holds only the last row's listener; each row keeps
     * its own listener in the item view's tag.
     */
    private lateinit var swipeListener: SwipeListener

    private var adapter: DeveloperAppsAdapter? = null

    override fun start() {
        // Without a login the title and list are never set up.
        if (!AppConfig.getInstance().isTelterenIdLogin) {
            goToLogin()
            return
        }
        getView().setTitle(R.string.T00179)
        getView().hideMoreIndicator()
        loadDeveloperIfLoggedIn()
    }

    /**
     * Cancels the memory refresh that binding the memory row schedules; nothing else in this class
     * stops it.
     */
    fun stopHeapUpdate() {
        TimerScheduler
            .getInstance()
            .cancelTask(UPDATE_HEAP_TAG)
    }

    private fun goToLogin() {
        Logger.logVerbose("DeveloperFraPre_goToLogin", "done")
        val intent = Intent(getView().getActivityRes(), WelcomeActivity::class.java)
        getView().getActivityRes().startActivity(intent)
        // The welcome activity is started before the tracked activities are removed.
        ActivitiesManager.getInstance().removeActivities()
    }

    private fun loadDeveloperIfLoggedIn() {
        developerName = AppConfig.getInstance().accessToken
        if (developerName.isNullOrEmpty()) {
            return
        }
        getView().hideMoreIndicator()
        loadDeveloperApps()
    }

    private fun loadDeveloperApps() {
        // onSuccess hops to the UI thread only for setupList; clearItems, the appList assignment
        // and the failure and error handlers all run on whatever thread delivers the callback.
        NetworkApi.getProjects(getView().getActivityRes(), object : StringResultCallback {
            override fun onFailure(response: String) {
                Logger.logVerbose("DevFraPre_getDeveloper", "failure=>$response")
                val message = ResponseParser.parseMidErrorMessage(response)
                showError(message)
            }

            override fun onSuccess(response: String) {
                Logger.logVerbose("DevFraPre_getDeveloper", "success=>$response")
                getView().clearItems()
                @Suppress("UNCHECKED_CAST")
                appList = ResponseParser.parseAppInfoArray(response) as ArrayList<AppInfo>
                getView().getActivityRes().runOnUiThread { setupList() }
            }

            override fun onError(e: Exception) {
                Logger.logVerbose("DevFraPre_getDeveloper", "error")
                getView().clearItems()
                val message = NetworkErrorMessages.getNetworkErrorText(e, getView().getActivityRes())
                getView().showErrorMessage(message, null)
            }
        })
    }

    /**
     * Ends by setting the same button and label texts the binder uses for an app that is not
     * installed, so the next tap on this row takes the install branch.
     */
    private fun uninstallApp(button: Button, installView: SubmitView4, appInfo: AppInfo) {
        val appId = appInfo.id
        val packageId = appInfo.packageId
        getView().notifyRangeChanged(appId, packageId)

        clearAppData(appId, packageId)
        button.setText(R.string.T00107)
        installView.setShowText(getView().getActivityRes().resources.getString(R.string.T00197))
    }

    /**
     * Deletes the file whose content the binder reads to decide "installed", so a rebound row then
     * shows as not installed. For appId 5 and packageId 2 it removes "SF/developer/5/2" and
     * "MID/accounts/developer/5/2".
     */
    private fun clearAppData(appId: Int, packageId: Int) {
        FileUtil.deleteInBase("SF/developer/$appId/$packageId")
        FileUtil.deleteInBase("MID/accounts/developer/$appId/$packageId")
        val iconPath = AppPathProvider.getIconPath(appId, packageId)
        FileUtil.deleteRecursive(File(iconPath))
        val db = getView().getActivityRes().getDatabasePath(HtmlDbName.getDbName(appId))
        FileUtil.deleteRecursive(db)
        NotificationHelper.setNotificationCleared(getView().getActivityRes(), appId)
        NotificationHelper.deleteNotificationRecord(getView().getActivityRes(), appId)
    }

    /**
     * Runs on each successful load and replaces any earlier adapter with one reading the new
     * appList.
     */
    private fun setupList() {
        val layoutManager = LinearLayoutManager(getView().getActivityRes())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        getView().setLayoutManager(layoutManager)

        adapter = DeveloperAppsAdapter()
        getView().setAdapter(adapter!!)
    }

    private fun showError(message: String) {
        getView().clearItems()
        getView().showErrorMessage(message, null)
    }

    /**
     * Saves the heap display flag, then casts the host to HomeActivity; any other host activity
     * throws ClassCastException here.
     */
    private fun setDeveloperMode(developerEnabled: Boolean) {
        AppConfig.getInstance().setShowHeapInWebApps(developerEnabled)
        val activity = getView().getActivityRes()
        (activity as HomeActivity).clearFragmentContent()
    }

    inner class DeveloperAppsAdapter : FooterAdapter() {
        // Row 0 shows the memory usage, row 1 the developer switch, the rest are apps.
        override fun getContentType(position: Int): Int {
            // These view type numbers must match the ones createContentHolder switches on.
            return when (position) {
                0 -> 0
                1 -> 2
                else -> 1
            }
        }

        override fun getContentCount(): Int {
            // Both branches give 2 plus the app count, since an empty list has size 0. With 3 apps
            // there are 5 rows, and positions 2 to 4 map to appList indices 0 to 2.
            return if (appList!!.isEmpty()) 2 else 2 + appList!!.size
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // Schedules with delay 0 and period 2000 under the shared tag, each time this row is
            // bound.
            when (holder) {
                is MemoryViewHolder -> TimerScheduler.getInstance()
                    .scheduleRepeating(
                        Runnable { refreshMemoryOnUi(holder) },
                        0,
                        2000,
                        UPDATE_HEAP_TAG
                    )
                is SwitchViewHolder -> {
                    // The switch starts from isHeapDisplayEnabled, and both a tap and a swipe pass
                    // the new state to setDeveloperMode.
                    val developerEnabled = AppConfig.getInstance().isHeapDisplayEnabled()
                    holder.switchView.setStatus(developerEnabled)

                    holder.switchView.setOnClick { isOn -> setDeveloperMode(isOn) }
                    holder.switchView.setOnSwipeChangeStateListener { isOn -> setDeveloperMode(isOn) }
                    // The divider under the switch is shown only when app rows follow it.
                    if (appList!!.size > 0) {
                        holder.bottomLine.visibility = View.VISIBLE
                    } else {
                        holder.bottomLine.visibility = View.GONE
                    }
                }
                else -> {
                    val appsViewHolder = holder as DeveloperAppsViewHolder
                    // Subtracts the two fixed rows to get the app index.
                    val appInfo = appList!![position - 2]

                    val appType = appInfo.type
                    // Apps whose type matches the platform name, ignoring case, hide the install
                    // view and get a grey name.
                    if (appType.equals(AppConstants.platformName, ignoreCase = true)) {
                        appsViewHolder.installView.visibility = View.GONE
                        appsViewHolder.appNameView.setTextColor(getView().getActivityRes().resources.getColor(R.color.RGB_959698))
                    } else {
                        appsViewHolder.installView.visibility = View.VISIBLE
                    }

                    val appId = appInfo.id
                    val packageId = appInfo.packageId
                    // An app counts as installed when its developer account file has non-blank
                    // content.
                    val isInstalled = !StringUtil.isBlank(
                        FileUtil.readBaseFile(
                            "MID/accounts/developer/$appId/$packageId"
                        )
                    )
                    // The button text doubles as the row's state: T00092 means installed, and both
                    // click handlers compare against it to choose between uninstalling and
                    // installing.
                    if (isInstalled) {
                        appsViewHolder.installView.setShowText(
                            getView().getActivityRes().resources.getString(R.string.T00198)
                        )
                        appsViewHolder.uninstallButton.setText(R.string.T00092)
                    } else {
                        appsViewHolder.uninstallButton.setText(R.string.T00107)
                        appsViewHolder.installView.setShowText(
                            getView().getActivityRes().resources.getString(R.string.T00197)
                        )
                    }

                    // Built fresh for each bind with this row's root view, the app id and the
                    // RecyclerView; its notifyLayoutChanged makes the same uninstall-or-install
                    // choice as the button.
                    swipeListener = SwipeListener(
                        appsViewHolder.rootView,
                        null,
                        appInfo.id,
                        getView().getRecyclerView(),
                        true,
                        false,null,
                        object : SwipeListener.SwipeController {
                            override fun notifyLayoutChanged() {
                                // The button shows T00092 while developer data is stored: clear it, otherwise install.
                                if (getView().getActivityRes().resources.getString(R.string.T00092).equals(appsViewHolder.uninstallButton.text.toString().trim { it <= ' ' }, ignoreCase = true)) {
                                    uninstallApp(
                                        appsViewHolder.uninstallButton,
                                        appsViewHolder.installView,
                                        appInfo
                                    )
                                } else {
                                    AppInstallManager.setPendingApp(appInfo)
                                    AppInstallManager.startInstall(getView().getActivityRes())
                                }
                            }
                            // Every app row can be swiped.
                            override fun canSwipe(position: Int): Boolean {
                                return true
                            }
                            override fun onSwipeReset() {

                            }
                        }
                    )

                    appsViewHolder.uninstallButton.setOnClickListener {
                        // Resets the row's swipe offset before acting. The trim removes leading
                        // and trailing characters up to the space character before the
                        // case-insensitive comparison.
                        SwipeUtil.resetSwipeItem(appsViewHolder.itemContent, null)
                        if (getView().getActivityRes().resources.getString(R.string.T00092).equals(appsViewHolder.uninstallButton.text.toString().trim { it <= ' ' }, ignoreCase = true)) {
                            uninstallApp(
                                appsViewHolder.uninstallButton,
                                appsViewHolder.installView,
                                appInfo
                            )
                        } else {
                            AppInstallManager.setPendingApp(appInfo)
                            AppInstallManager.startInstall(getView().getActivityRes())
                        }
                    }

                    appsViewHolder.appNameView.text = appInfo.name
                    appsViewHolder.userNameView.text = appInfo.packageVersion
                    // The install view's button always starts an install, whatever the installed
                    // state.
                    appsViewHolder.installView.setOnButtonClickListener {
                        AppInstallManager.setPendingApp(
                            appInfo
                        )
                        AppInstallManager.startInstall(getView().getActivityRes())
                    }

                    // The listener is also stored in the tag so it can be fetched back from the
                    // item view.
                    appsViewHolder.itemContent.setOnTouchListener(swipeListener)
                    appsViewHolder.itemContent.tag = swipeListener
                }
            }
        }

        /**
         * Type 0 gives the memory row, 2 the switch row, and anything else an app row.
         */
        override fun createContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    val view = LayoutInflater.from(getView().getActivityRes())
                        .inflate(R.layout.item_fragment_developer_apps_memory, parent, false)
                    MemoryViewHolder(view)
                }
                2 -> {
                    val view = LayoutInflater.from(getView().getActivityRes())
                        .inflate(R.layout.item_fragment_developer_switch, parent, false)
                    SwitchViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(getView().getActivityRes())
                        .inflate(R.layout.item_fragment_developer_apps, parent, false)
                    DeveloperAppsViewHolder(view)
                }
            }
        }

        private fun refreshMemoryOnUi(viewHolder: MemoryViewHolder) {
            // The timer task may run off the UI thread, so the text update is posted to it.
            getView().getActivityRes().runOnUiThread { showMemoryUsage(viewHolder) }
        }

        private fun showMemoryUsage(viewHolder: MemoryViewHolder) {
            // "#.00" always prints two decimals and may leave the integer part empty: 0.5 shows as
            // ".50 MB" and 123.456 as "123.46 MB".
            viewHolder.memoryText.text = DecimalFormat("#.00").format(
                getMemoryUsageMb()
            ) + " MB"
        }

        inner class DeveloperAppsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The !! makes binding fail at once if the inflated layout lacks one of these ids.
             */
            val uninstallButton: Button = itemView.findViewById(R.id.item_uninstall)!!
            val itemContent: RelativeLayout = itemView.findViewById(R.id.item_content)!!
            val installView: SubmitViewForDeveloper = itemView.findViewById(R.id.list_install)!!
            val appNameView: TextView = itemView.findViewById(R.id.list_app_name)!!
            val userNameView: TextView = itemView.findViewById(R.id.list_user_name)!!
            val rootView: View = itemView
        }

        inner class MemoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val memoryText: TextView = itemView.findViewById(R.id.item_memory)!!
        }

        inner class SwitchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val switchView: SwitchView = itemView.findViewById(R.id.switch_sv)!!
            val bottomLine: View = itemView.findViewById(R.id.item_bottom_line)!!
        }
    }

    companion object {
        /**
         * Shared by the scheduling in bindContentHolder and the cancel in stopHeapUpdate, so both
         * must use this exact value.
         */
        private const val UPDATE_HEAP_TAG = "UPDATE_HEAP_TAG"
    }
}
