/*
 * Lists keyboard shortcut actions and lets the user rebind each one to a key. initView sets up and
 * titles the view, then setupList gives it a vertical layout manager and a
 * HardwareKeyboardAdapter. Each row shows an action name from ReasonLabels.labels and the name of
 * the key code that KeyboardActionStore holds for ReasonLabels.lookup(position). Tapping a row
 * opens a KeyboardSettingDialog whose callback stores the chosen code and updates that row's key
 * text. The view is cast to TitledListView on every use, so the attached view must implement it.
 */
package com.telteren.presenter.fragmentpresenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.jsbridge.KeyCodeNames
import app.navigation.KeyboardActionStore
import app.ui.contract.TitledListView
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.base.HeaderFooterAdapter
import com.telteren.fragment.manager.LinearLayoutManagerWrapper
import com.telteren.view.KeyboardSettingDialog
import labels.ReasonLabels
import base.BasePresenter

/**
 * Presenter for hardware keyboard shortcut settings.
 *
 * The action names come from [ReasonLabels]; the key codes are stored in [KeyboardActionStore].
 */
class HardwareKeyboardFraPresenter : BasePresenter<Any>() {

    /**
     * The view is initialised before the list is built, because setupList reads the activity from
     * this same view.
     */
    override fun initView() {
        (getView() as TitledListView).init()
        (getView() as TitledListView).setTitle(R.string.T00460)
        setupList()
    }

    private fun setupList() {
        val layoutManager = LinearLayoutManagerWrapper(
            (getView() as TitledListView).getActivityRes()
        )
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        (getView() as TitledListView).setLayoutManager(layoutManager)
        val adapter = HardwareKeyboardAdapter()
        (getView() as TitledListView).setAdapter(adapter)
        (getView() as TitledListView).setLoadingEnabled(false)
    }

    /**
     * keyTextView is the tapped row's key label, so the dialog callback can refresh that one row
     * in place instead of rebinding the list.
     */
    private fun showKeyDialog(titleResId: Int, keyId: Int, keyTextView: TextView) {
        // The host activity must be a HomeActivity, or this cast throws.
        val activity = (getView() as TitledListView).getActivityRes() as HomeActivity
        val dialog = KeyboardSettingDialog(
            activity,
            titleResId,
            keyId
        ) { keyCode: Int ->
            applyKeyBinding(keyTextView, keyId, keyCode)
        }
        dialog.show()
    }

    private companion object {
        /**
         * Shows the new key's name and stores the code under keyId, so a later bind of this row,
         * which reads the store, shows the same key.
         */
        fun applyKeyBinding(keyTextView: TextView, keyId: Int, keyCode: Int) {
            keyTextView.setText(KeyCodeNames.getKeyName(keyCode))
            KeyboardActionStore.getInstance().setKeyCode(keyId, keyCode)
        }
    }

    inner class HardwareKeyboardAdapter : HeaderFooterAdapter() {

        /**
         * One content row per entry in ReasonLabels.labels.
         */
        override fun getContentCount(): Int = ReasonLabels.labels.size

        override fun createContentHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from((getView() as TitledListView).getActivityRes())
            val itemView = inflater.inflate(
                R.layout.item_hardware_keyboard,
                parent,
                false
            )
            return HardwareKeyboardViewHolder(itemView)
        }

        override fun bindContentHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as HardwareKeyboardViewHolder
            val reasonLabels = ReasonLabels.labels
            // labels holds string resource ids for the names, and lookup(position) gives the store
            // key, so one position indexes both in the same order.
            val actionNameResId = reasonLabels[position]
            val keyId = ReasonLabels.lookup(position)
            viewHolder.nameView.setText(
                (getView() as TitledListView).getActivityRes().getResources().getString(actionNameResId)
            )
            val keyName = KeyCodeNames.getKeyName(
                KeyboardActionStore.getInstance().getKeyCode(ReasonLabels.lookup(position))
            )
            viewHolder.keyView.setText(keyName)
            // The last row's divider runs full width with a left margin of 0, and other rows are
            // inset by fragment_item_margin_horizontal. With 5 labels, only position 4 gets 0.
            // Both branches assign the margin because holders are recycled between positions.
            val params = viewHolder.bottomLine.getLayoutParams() as RelativeLayout.LayoutParams
            if (position == reasonLabels.size - 1) {
                params.leftMargin = 0
            } else {
                params.leftMargin = (getView() as TitledListView).getActivityRes()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.fragment_item_margin_horizontal)
            }
            // The listener captures this row's name, key id and key label, and it is replaced
            // whenever the holder is bound again.
            viewHolder.itemView.setOnClickListener {
                showKeyDialog(actionNameResId, keyId, viewHolder.keyView)
            }
        }

        inner class HardwareKeyboardViewHolder : RecyclerView.ViewHolder {
            val nameView: TextView
            val keyView: TextView
            val bottomLine: View

            /**
             * The !! makes a layout that lacks these ids fail when the holder is built rather than
             * later during binding.
             */
            constructor(itemView: View) : super(itemView) {
                this.nameView = itemView.findViewById<TextView>(R.id.item_name)!!
                this.keyView = itemView.findViewById<TextView>(R.id.item_key)!!
                this.bottomLine = itemView.findViewById<View>(R.id.item_bottom_line)!!
            }
        }
    }
}
