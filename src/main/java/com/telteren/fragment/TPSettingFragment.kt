/*
 * Shows the touch-point settings page for one app. newInstance stores the id, name, JSON config
 * and position list as arguments, onCreate reads them back, and onCreateView runs
 * presenter.initPage before initList passes them to presenter.loadTouchPoints. Two lists share the
 * page, a drag-sort settingList and a RecyclerView, and setDragEnabled shows one while hiding the
 * other. setItems replaces the page with a new instance that has the same appId and tpName but new
 * config and positions. onDestroy unregisters the presenter's state receiver.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.TpSettingBinding
import app.ui.contract.DraggableListView
import app.util.Logger
import com.mobeta.android.dslv.DragSortListView
import com.telteren.activity.HomeActivity
import com.telteren.presenter.fragmentpresenter.TPSettingFraPresenter
import org.json.JSONException
import org.json.JSONObject
import recycler.RecyclerUtils

@SuppressLint("ValidFragment")
class TPSettingFragment : MvpFragment<TPSettingFraPresenter, TpSettingBinding>(),
    DraggableListView {
    /**
     * Stays 0 until onCreate reads ARG_ID; getCount returns this id, not a row count.
     */
    private var appId : Int = 0
    private var tpName: String? = null
    /**
     * Stays null if there are no arguments or the JSON fails to parse.
     */
    private var tpConfig: JSONObject? = null
    private var positions: ArrayList<Int>? = null


    private fun initViews() {
    }

    override fun getCount(): Int {
        return appId
    }

    /**
     * Requires tpConfig and positions to be set, because the !! calls throw on null.
     */
    private fun initList() {
        presenter.loadTouchPoints(appId, tpConfig!!, positions!!)
        binding.settingList.setOnItemClickListener { parent, view, position, id ->
            Logger.logVerbose("drag", "click")
            presenter.onTpItemClick(parent!!, position)
        }
    }

    /**
     * pos is used as a View visibility value for both divider lines; View.GONE hides both.
     */
    override fun setSelectedPosition(pos: Int) {
        binding.topLine.visibility = pos
        binding.bottomLine.visibility = pos
    }

    override fun getRecyclerView(): RecyclerView {
        return binding.recyclerView
    }

    /**
     * runOnUiThread lets background callers reach the activity; on the UI thread the action runs
     * at once.
     */
    override fun notifyDataChanged() {
        activity.runOnUiThread { (activity as HomeActivity).syncTouchPoints() }
    }

    /**
     * The edit dialog is dismissed on any configuration change, such as a rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.dismissEditDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every field keeps its default.
        val args = arguments
        if (args != null) {
            try {
                appId = args.getInt("ARG_ID")
                // appId is already set here; if the JSON is invalid, tpName and positions stay
                // null. A missing ARG_TP throws at the !!, which the JSONException catch does not
                // handle.
                tpConfig = JSONObject(args.getString("ARG_TP")!!)
                tpName = args.getString("ARG_NAME")
                positions = args.getIntegerArrayList("ARG_POSITION")

                // Requires ARG_POSITION; with appId 3 and positions [0, 1], this logs
                // "appId&position=>3&2".
                Logger.logVerbose(
                    "TPSettingFra_onCreate",
                    "appId&position=>" + appId + "&" + positions!!.size
                )
            } catch (e: JSONException) {
                Logger.logVerbose("TPSettingFra_onCreate", "exception")

                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TpSettingBinding.inflate(inflater, null, false)
        root = binding.root
        initViews()
        presenter.initPage()
        Logger.logVerbose("onCreateView", "tp=>$tpConfig")
        initList()
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unregisterStateReceiver()
    }

    override fun setOnRightTextClickListener(listener: View.OnClickListener) {
        right_save.setOnClickListener(listener)
    }

    override fun setRightText(rightRes: Int) {
        right_save.setText(rightRes)
    }

    override fun setArrayAdapter(adapter: ArrayAdapter<*>) {
        binding.settingList.adapter = adapter
    }

    override fun setDropListener(listener: DragSortListView.DropListener) {
        binding.settingList.setDropListener(listener)
    }

    /**
     * true shows the RecyclerView and hides settingList; false does the reverse.
     */
    override fun setDragEnabled(isEdit: Boolean) {
        if (isEdit) {
            binding.recyclerView.visibility = (View.VISIBLE)
            binding.settingList.visibility = (View.GONE)
        } else {
            binding.recyclerView.visibility = (View.GONE)
            binding.settingList.visibility = (View.VISIBLE)
        }
    }

    override fun moveItem(from: Int, to: Int) {
        // Moves the checked state from index from to index to in the drag list.
        binding.settingList.moveCheckState(from, to)
    }

    override fun resetAdapter() {
        // Sets the title to the name from the arguments; a null tpName shows an empty title.
        title_content.text = tpName
    }

    /**
     * Opens a new page for the same app and name, built from the new tp string and positions.
     */
    override fun setItems(tp: String, positions: ArrayList<Int>) {
        (activity as HomeActivity).showFragment(
            newInstance(
            appId,
                        tpName, tp,
            positions
        )
        , true)
    }

    override fun refresh() {
        RecyclerUtils.refresh(binding.recyclerView)
    }

    override fun setLayoutManager(manager: RecyclerView.LayoutManager) {
        binding.recyclerView.layoutManager = manager
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        binding.recyclerView.adapter = adapter
    }

    override fun init() {
        initTitle(  binding.titleBar)
    }

    override fun getPresenterClass(): Class<TPSettingFraPresenter> {
        return TPSettingFraPresenter::class.java
    }

    companion object {
        /**
         * The keys here must match the ones onCreate reads; newInstance(3, "A", "{}", [0, 1])
         * gives appId 3, tpName "A", an empty JSON config and two positions.
         */
        fun newInstance(
            id: Int,
            touchpointName: String?,
            tp: String?,
            positions: ArrayList<Int>
        ): TPSettingFragment {
            val fragment = TPSettingFragment()
            val args = Bundle()
            args.putInt("ARG_ID", id)
            args.putString("ARG_NAME", touchpointName)
            args.putString("ARG_TP", tp)
            args.putIntegerArrayList("ARG_POSITION", positions)
            fragment.arguments = args
            return fragment
        }
    }
}
