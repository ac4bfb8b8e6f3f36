/*
 * Shows the open-way options as a single-choice list and saves the user's pick. loadSelectedWay
 * titles the view and reads the stored label from OpenWaySettings into selectedWay. This has to
 * happen before rows bind, or every row is compared against 0. The adapter draws one row per entry
 * of ModeLabels.getOrder() and shows the check icon only on the row whose label equals
 * selectedWay. It keeps that icon in selectedIcon so a tap can move the check without rebinding
 * the list.
 */
package com.telteren.presenter.fragmentpresenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.contract.RecyclerBindingView
import com.telteren.R
import com.telteren.base.HeaderFooterAdapter
import com.telteren.manager.OpenWaySettings
import labels.ModeLabels
import base.BasePresenter

/**
 * Presenter for the S Pen/open-way selection page.
 */
class SPenOpenWayFragmentPresenter : BasePresenter<Any>() {

    lateinit var openWaysAdapter: OpenWaysAdapter
    /**
     * Label of the checked option, which stays 0 until loadSelectedWay reads the stored value.
     */
    var selectedWay = 0
    /**
     * The status icon now shown as checked. It is null until the matching row binds or a row is
     * tapped.
     */
    var selectedIcon: ImageView? = null

    fun loadSelectedWay() {
        val view = getView() as RecyclerBindingView
        view.setTitle(R.string.T00507)
        selectedWay = OpenWaySettings.getCheckedOpenWayLabel()
    }

    fun setupList() {
        val context = (getView() as RecyclerBindingView).getActivityRes()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        val view = getView() as RecyclerBindingView
        view.setLayoutManager(layoutManager)
        openWaysAdapter = OpenWaysAdapter()
        val adapter = openWaysAdapter
        view.setAdapter(adapter)
    }

    inner class OpenWaysAdapter : HeaderFooterAdapter() {

        override fun getContentCount(): Int = ModeLabels.getOrder().size

        override fun createContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from((getView() as RecyclerBindingView).getActivityRes())
            val openWaysView = inflater.inflate(
                R.layout.item_spen_open_way,
                parent,
                false
            )
            return OpenWaysViewHolder(openWaysView)
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as OpenWaysViewHolder
            val labelOrder = ModeLabels.getOrder()
            // position follows the display order, and label is the value that is compared with
            // selectedWay and saved.
            val label = labelOrder[position]
            viewHolder.titleView.setText(ModeLabels.getLabel(label))
            // Visibility is set in both branches because a recycled holder that showed the check
            // for one label may be rebound to another.
            if (label == selectedWay) {
                selectedIcon = viewHolder.statusView
                viewHolder.statusView.visibility = View.VISIBLE
            } else {
                viewHolder.statusView.visibility = View.GONE
            }
            // The last row's divider has no start margin, and the others are inset by
            // fragment_item_margin_horizontal.
            val layoutParams = viewHolder.bottomLine.getLayoutParams() as LinearLayout.LayoutParams
            if (position == ModeLabels.getOrder().size - 1) {
                layoutParams.setMarginStart(0)
            } else {
                layoutParams.setMarginStart(
                    (getView() as RecyclerBindingView).getActivityRes()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
                )
            }
            val layout = viewHolder.layout
            layout.setOnClickListener {
                // Tapping the row that is already checked does nothing. Otherwise the label is
                // saved, the previous icon is hidden and this row's icon is shown. If the checked
                // row was never bound, selectedIcon is null and only the new icon changes.
                if (selectedWay != label) {
                    selectedWay = label
                    OpenWaySettings.setCheckedOpenWayLabel(label)
                    selectedIcon?.setVisibility(View.GONE)
                    selectedIcon = viewHolder.statusView
                    viewHolder.statusView.setVisibility(View.VISIBLE)
                }
            }
        }

        inner class OpenWaysViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * The !! makes a layout that lacks these ids fail when the holder is built.
             */
            val titleView: TextView = itemView.findViewById(R.id.item_title)!!
            val statusView: ImageView = itemView.findViewById(R.id.item_status)!!
            val bottomLine: View = itemView.findViewById(R.id.item_bottom_line)!!
            val layout: LinearLayout = itemView.findViewById(R.id.item_layout)!!
        }
    }
}
