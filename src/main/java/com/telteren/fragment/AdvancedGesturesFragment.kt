/*
 * Hosts a list screen whose four integer settings come from the arguments Bundle and are handed
 * back to the presenter through the EditableTextView getters. onCreate must read those arguments
 * before onCreateView runs. onCreateView then inflates the binding before calling the presenter's
 * initialize, because the presenter's setAdapter and setLayoutManager calls write into that
 * binding. Max length changes and detail fragments are passed on to HomeActivity, and the soft
 * keyboard is hidden when the fragment is destroyed.
 */
package com.telteren.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdvancedGesturesBinding
import app.ui.contract.EditableTextView
import com.telteren.activity.HomeActivity
import com.telteren.presenter.activitypresenter.difference.interfaces.Observer
import com.telteren.presenter.fragmentpresenter.AdvancedGesturesFragmentPresenter

/**
 * Instances are created through newInstance, which carries their values in
 * the arguments Bundle.
 */
class AdvancedGesturesFragment constructor(): MvpFragment<AdvancedGesturesFragmentPresenter, AdvancedGesturesBinding>(), EditableTextView, Observer {
    /**
     * These four fields stay 0 when no arguments Bundle is set, because onCreate only assigns them
     * when arguments is non-null.
     */
    private var type = 0
    private var title = 0
    private var maxLength = 0
    private var selectedIndex = 0
    /**
     * This forwards to HomeActivity only and leaves the local maxLength field unchanged, so
     * getMaxLength keeps returning the value taken from the arguments.
     */
    override fun setMaxLength(maxLength: Int) {
        (activityRes as HomeActivity).setMaxLength(maxLength)
    }

    override fun getMaxLength(): Int {
        return maxLength
    }

    /**
     * Observer callback that asks the presenter to refresh; the !! throws if no presenter is
     * attached.
     */
    override fun onUpdate() {
        (presenter as AdvancedGesturesFragmentPresenter?)!!.refresh()
    }

    /**
     * Writes into the binding, so it only works after onCreateView has assigned it, which the
     * presenter's initialize call satisfies.
     */
    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        (binding as AdvancedGesturesBinding).advancedGesturesList.adapter=adapter
    }

    override fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        (binding as AdvancedGesturesBinding).advancedGesturesList.setLayoutManager(layoutManager)
    }

    override fun getType(): Int {
        return type
    }

    override fun getTitle(): Int {
        return title
    }

    override fun getSelectedIndex(): Int {
        return selectedIndex
    }

    override fun getPresenterClass(): Class<*>
        = AdvancedGesturesFragmentPresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so a Bundle without one of these keys still
        // leaves that field at 0.
        val parms = arguments
        if (parms != null) {
            type = parms.getInt("param_1")
            title = parms.getInt("param_2")
            maxLength = parms.getInt("param_3")
            selectedIndex = parms.getInt("param_4")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binding and root are set before initTitle and the presenter's initialize, because both
        // of these read the binding.
        binding = AdvancedGesturesBinding.inflate(inflater, null, false)
        root = (binding as AdvancedGesturesBinding).root
        initTitle()
        (presenter as AdvancedGesturesFragmentPresenter).initialize()
        // The back button listener comes from the presenter, so this runs only after the presenter
        // has been initialized.
        bindBackClick()
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard()
    }

    override fun setDetailFragment(fragment: BaseFragment) {
        (activityRes as HomeActivity).showFragment(fragment, true)
    }

    private fun bindBackClick() {
        val listener = (presenter as AdvancedGesturesFragmentPresenter).createBackClickListener()
        btnBack.setOnClickListener(listener)
    }

    private fun initTitle() {
        initTitle((binding as AdvancedGesturesBinding).titleLayout)
    }

    /**
     * Posted to the UI thread so it can be called from any thread; nothing happens when no view in
     * the activity has focus.
     */
    fun hideKeyboard() {
        activityRes.runOnUiThread {
            val imm = activityRes.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            if (null != activityRes.currentFocus) {
                imm.hideSoftInputFromWindow(
                    activityRes.currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                activityRes.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }
        }
    }

    companion object {
        /**
         * Keys param_1 to param_4 must match the keys read in onCreate.
         */
        fun  newInstance(type: Int, title: Int, maxLength: Int, selectedIndex: Int): AdvancedGesturesFragment? {
            val fragment = AdvancedGesturesFragment()
            val parms = Bundle()
            parms.putInt("param_1", type)
            parms.putInt("param_2", title)
            parms.putInt("param_3", maxLength)
            parms.putInt("param_4", selectedIndex)
            fragment.setArguments(parms)
            return fragment
        }
    }
}
