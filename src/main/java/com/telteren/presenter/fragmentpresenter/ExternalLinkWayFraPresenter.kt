/*
 * Shows the choices for how external links open, one row per label from getLabelResIds. The row
 * whose getTypeValue(position) equals the stored getExternalLinkWay gets a visible status icon.
 * Tapping another row stores its type and rebinds every row, which moves the icon.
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
import com.telteren.R
import com.telteren.base.FooterAdapter
import com.telteren.fragment.manager.LinearLayoutManagerWrapper
import com.telteren.presenter.factory.OpenWayFactoryKt.getLabelResIds
import com.telteren.presenter.factory.OpenWayFactoryKt.getTypeValue
import com.telteren.presenter.manager.getExternalLinkWay
import com.telteren.presenter.manager.setExternalLinkWay
import app.ui.contract.ListRefreshView
import base.BasePresenter

class ExternalLinkWayFraPresenter : BasePresenter<ListRefreshView>() {

    private var waysAdapter: WaysAdapter?=null

    override fun start() {
        getView().init()
        getView().setTitle(R.string.T00456)
        setupWaysList()
    }

    private fun setupWaysList() {
        val layoutManager = LinearLayoutManagerWrapper(getView().getActivityRes())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        getView().setLayoutManager(layoutManager)

        waysAdapter = WaysAdapter()
        getView().setAdapter(waysAdapter!!)
        // The list is fixed, so the view's paging loader is turned off.
        getView().setLoadingEnabled(false)
    }

    inner class WaysAdapter : FooterAdapter() {

        override fun getContentCount(): Int {
            return getLabelResIds().size
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemViewHolder = holder as WaysViewHolder
            val resId = getLabelResIds()[position]
            itemViewHolder.nameView.setText(resId)

            // The stored choice is read at bind time and captured by the click listener; every row
            // is rebound after a change, so the captured value stays current.
            val checkedType = getExternalLinkWay()
            val itemType = getTypeValue(position)
            if (checkedType == itemType) {
                itemViewHolder.statusIcon.visibility = View.VISIBLE
            } else {
                itemViewHolder.statusIcon.visibility = View.GONE
            }

            val params = itemViewHolder.bottomLine.layoutParams as RelativeLayout.LayoutParams
            // The last row's divider spans the full width, and the others are inset by the
            // horizontal item margin. With 3 labels only position 2 gets a margin of 0.
            if (position == getLabelResIds().size - 1) {
                params.leftMargin = 0
            } else {
                params.leftMargin = getView().getActivityRes().resources
                    .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
            }
            itemViewHolder.itemView.setOnClickListener {
                // Tapping the row that is already selected does nothing.
                if (checkedType != itemType) {
                    setExternalLinkWay(itemType)
                    // Rebinds every row so the icon leaves the old choice and appears on the new
                    // one.
                    waysAdapter!!.notifyItemRangeChanged(0, getLabelResIds().size)
                }
            }
        }

        override fun createContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val contentView = LayoutInflater.from(getView().getActivityRes())
                .inflate(R.layout.item_external_link_way, parent, false)
            return WaysViewHolder(contentView)
        }

        inner class WaysViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(R.id.item_name)!!
            val statusIcon: ImageView = itemView.findViewById(R.id.item_status)!!
            val bottomLine: View = itemView.findViewById(R.id.item_bottom_line)!!
        }
    }
}
