/*
 * Lists the apps returned by LoginAppManager so the user can pick one as the share target, and
 * saves the choice in AppIdStore. setupTitle sets up the view. loadShareApps then fetches the list
 * and either passes 8 to setHighlight when it is empty, or passes 0 and installs a vertical layout
 * manager with a ShareAppsAdapter. Every bind rereads the stored id so the status icon marks the
 * saved app. A tap saves a new id and redraws all rows so the old mark clears.
 */
package com.telteren.presenter.fragmentpresenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.contract.HighlightListView
import com.telteren.R
import com.telteren.base.HeaderFooterAdapter
import com.telteren.manager.ImageLoader
import com.telteren.manager.LoginAppManager
import com.telteren.model.AppInfo
import swipe.AppIdStore
import base.BasePresenter

/**
 * Presenter for selecting the share app.
 */
class ShareFraPresenter : BasePresenter<Any>() {

    /**
     * Local copy of AppIdStore's id, refreshed on each bind and updated on tap.
     */
    private var selectedAppId = 0
    /**
     * Assigned in loadShareApps before the adapter is created, so adapter methods can read it.
     */
    private lateinit var shareApps: List<AppInfo>
    /**
     * Assigned only when the list is non-empty, and only the click handler of an existing row uses
     * it.
     */
    private lateinit var shareAppsAdapter: ShareAppsAdapter

    fun loadShareApps() {
        @Suppress("UNCHECKED_CAST")
        shareApps = LoginAppManager.getInstalledAppOrder() as List<AppInfo>
        // With no apps, no layout manager or adapter is set, and the view only gets 8 instead of
        // 0.
        if (shareApps.size == 0) {
            (getView() as HighlightListView).setHighlight(8)
        } else {
            (getView() as HighlightListView).setHighlight(0)

            val layoutManager = LinearLayoutManager((getView() as HighlightListView).getActivityRes())
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
            (getView() as HighlightListView).setLayoutManager(layoutManager)

            shareAppsAdapter = ShareAppsAdapter()
            (getView() as HighlightListView).setAdapter(shareAppsAdapter)
        }
    }

    inner class ShareAppsAdapter : HeaderFooterAdapter() {

        override fun getContentCount(): Int = shareApps.size

        override fun createContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from((getView() as HighlightListView).getActivityRes())
                .inflate(R.layout.item_fragment_share, parent, false)
            return ShareAppsViewHolder(itemView)
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ShareAppsViewHolder
            val appInfo = shareApps[position]
            val appId = appInfo.id
            // The id is read from the store on every bind rather than cached, so a value saved
            // elsewhere shows on the next redraw.
            selectedAppId = AppIdStore.getAppId()
            if (appId == selectedAppId) {
                viewHolder.statusView.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                viewHolder.statusView.visibility = View.INVISIBLE
            }
            ImageLoader.loadIcon(
                (getView() as HighlightListView).getActivityRes(),
                appInfo.icons,
                viewHolder.iconView,
                appInfo.id
            )
            viewHolder.titleView.setText(appInfo.name)
            // The last row's divider has no left margin, and the others use fragment_line_margin
            // truncated by toInt, so 15.7 px becomes 15.
            val layoutParams = viewHolder.bottomLine.getLayoutParams() as RelativeLayout.LayoutParams
            if (position == shareApps.size - 1) {
                layoutParams.leftMargin = 0
            } else {
                layoutParams.leftMargin = (getView() as HighlightListView).getActivityRes().getResources().getDimension(
                    R.dimen.fragment_line_margin
                ).toInt()
            }
            // notifyDataSetChanged rebinds every row, and each bind rereads AppIdStore, so only
            // the newly chosen app's row shows the status icon.
            viewHolder.itemView.setOnClickListener {
                if (selectedAppId != appId) {
                    AppIdStore.setAppId(appId)
                    selectedAppId = appId
                    shareAppsAdapter.notifyDataSetChanged()
                }
            }
        }

        inner class ShareAppsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The !! makes a layout that lacks these ids fail when the holder is built.
             */
            val iconView: ImageView = itemView.findViewById(R.id.item_icon)!!
            val titleView: TextView = itemView.findViewById(R.id.item_title)!!
            val statusView: ImageView = itemView.findViewById(R.id.item_status)!!
            val bottomLine: View = itemView.findViewById(R.id.item_bottom_line)!!
        }
    }

    fun setupTitle() {
        (getView() as HighlightListView).init()
        (getView() as HighlightListView).setTitle(R.string.T00449)
    }
}
