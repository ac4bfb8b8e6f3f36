/*
 * A home screen fragment that holds two lists, a main list and a search-results list, with one
 * search field above them, and lets its presenter lay them out through the GridListView callbacks.
 * The presenter supplies layout managers and adapters and turns focus, text and editor events into
 * mode changes. finishLoad marks the presenter as searching and, after a delay, enters search
 * mode: the main list is hidden, the results list is shown, and the field is reshaped with its
 * clear and cancel buttons. hideNavigation undoes those steps. The keyboard is hidden on pause,
 * refresh, configuration change and multi-window change.
 */
package com.telteren.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MidHomeBinding
import app.ui.contract.GridListView
import app.util.DensityUtils
import app.util.ThreadUtils
import com.telteren.R
import com.telteren.presenter.fragmentpresenter.MidHomeFraPresenter

@SuppressLint("ValidFragment")
class MidHomeFragment : MvpFragment<MidHomeFraPresenter, MidHomeBinding>(), GridListView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding and root are set before anything else because every method below, including the
        // ones the presenter calls back during initViews, reads binding.
        binding = MidHomeBinding.inflate(inflater, null, false)
        root = binding.root
        initEmptyState()
        presenter.initViews()
        // Listeners are attached after presenter.initViews, so setup done in initViews does not
        // fire the focus or text callbacks into the presenter.
        bindListeners()
        return root
    }

    private fun initEmptyState() {}

    override fun onDestroy() {
        super.onDestroy()
        presenter.openHomeFromShortcut()
    }

    override fun onPause() {
        super.onPause()
        hideInputMethod(binding.homeSearch)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResumeHome()
    }

    override fun getPresenterClass() = MidHomeFraPresenter::class.java

    override fun refresh() {
        hideInputMethod(binding.homeSearch)
    }

    /**
     * Reverses enterSearchMode: the main list is shown again, and the query, keyboard, clear and
     * cancel buttons are cleared.
     */
    override fun hideNavigation() {
        binding.searchRecycler.visibility = View.INVISIBLE
        setRecyclerVisibility(View.VISIBLE)
        hideInputMethod(binding.homeSearch)
        binding.homeSearch.setText("")
        binding.homeSearchClear.visibility = View.GONE
        binding.homeSearchCancel.visibility = View.GONE
        // Turning focusability off and then back on leaves the field focusable again but drops any
        // focus it held.
        setDividerVisible(false)
        setDividerVisible(true)
    }

    fun setRecyclerVisibility(tag:Int){
        binding.homeRecycler.visibility = tag
    }

    fun selectItem(i:Int){
        presenter.setBadgeVisibility(i)
    }

    override fun showNavigation() {
        binding.homeSearch.requestFocus()
    }

    override fun clear() {
        showInputMethod(binding.homeSearch)
    }

    override fun attachInput(et: EditText) {
        // setCompoundDrawables draws only within the drawable's own bounds, so the bounds are set
        // first to a 19dp square. The !! throws if the resource cannot be loaded.
        val drawable = ContextCompat.getDrawable(activityRes, R.drawable.mid_home_search)!!
        drawable.setBounds(0, 0, DensityUtils.dpToPxForActivity(activityRes, 19f), DensityUtils.dpToPxForActivity(activityRes, 19f))
        et.setCompoundDrawables(drawable, null, null, null)
        et.compoundDrawablePadding = DensityUtils.dpToPxForActivity(activityRes, 12f)
    }

    override fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        binding.homeRecycler.layoutManager = layoutManager
    }

    override fun getRecyclerView() = binding.homeRecycler

    override fun setLinearLayoutManager(layoutManager: LinearLayoutManager) {
        binding.searchRecycler.layoutManager = layoutManager
    }

    // Height of one line of search text plus the field's vertical padding.
    override fun getColumnCount(): Int {
        // The text size is cut to whole pixels before it is measured. For example, a top of -40, a
        // bottom of 10 and a leading of 0 give 50, plus the top and bottom padding.
        val drawable = binding.homeSearch.textSize.toInt().toFloat()
        val paint = Paint()
        paint.textSize = drawable
        paint.textAlign = Paint.Align.CENTER
        val fontMetrics = paint.fontMetrics
        return Math.ceil((fontMetrics.bottom - fontMetrics.top + fontMetrics.leading).toDouble()).toInt() + binding.homeSearch.paddingBottom + binding.homeSearch.paddingTop
    }

    override fun setScrollEnabled(isEnabled: Boolean) {
        // Despite the name, the flag only shows or hides the sign-in view.
        if (isEnabled) {
            binding.signIn.visibility = View.VISIBLE
        } else {
            binding.signIn.visibility = View.GONE
        }
    }

    /**
     * Despite the name, the flag controls whether the search field can take focus, both by key and
     * by touch.
     */
    override fun setDividerVisible(enabled: Boolean) {
        if (enabled) {
            binding.homeSearch.isFocusable = true
            binding.homeSearch.isFocusableInTouchMode = true
        } else {
            binding.homeSearch.isFocusable = false
            binding.homeSearch.isFocusableInTouchMode = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshSearchView()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        refreshSearchView()
    }

    override fun setColumnCount(columnCount: Int) {
        binding.homeSearchClear.visibility = View.GONE
        binding.homeSearchCancel.visibility = View.GONE
        // columnCount is used as a View visibility constant. 0 is View.VISIBLE, so the search icon
        // is re-applied only when the layout is being shown. View.GONE (8) hides it and leaves the
        // icon alone.
        binding.homeSearchLayout.visibility = columnCount
        if (columnCount == 0) attachInput(binding.homeSearch)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        binding.homeRecycler.adapter = adapter
    }

    override fun setListAdapter(adapter: RecyclerView.Adapter<*>) {
        binding.searchRecycler.adapter = adapter
    }

    override fun getContainerParams() = binding.homeSearch.layoutParams as RelativeLayout.LayoutParams

    fun reloadData() { presenter.endSearch() }

    fun onRefresh() { presenter.loadData() }

    fun isSearching() = presenter.isSearching()

    override fun applyLayoutParams(params: RelativeLayout.LayoutParams) {
        binding.homeSearch.layoutParams = params
    }

    override fun finishLoad() {
        presenter.setSearching(true)
        // The presenter is marked as searching at once, while the view changes wait for the
        // scheduled task. runOnUiThread makes them run on the UI thread, whatever thread runs the
        // task.
        ThreadUtils.scheduleTask({ activityRes.runOnUiThread { enterSearchMode() } }, 100)
    }

    private fun bindListeners() {
        attachInput(binding.homeSearch)
        binding.homeSearch.setOnFocusChangeListener { v, hasFocus -> presenter.updateSearchBar(hasFocus) }
        binding.homeSearch.addTextChangedListener(presenter.createTextWatcher())
        binding.homeSearch.setOnEditorActionListener(presenter.createEditorActionListener())
        binding.homeSearchCancel.setOnClickListener { presenter.endSearch() }
        binding.homeSearchClear.setOnClickListener { binding.homeSearch.setText("") }
        binding.signIn.setOnClickListener { presenter.openSignIn() }
    }

    private fun enterSearchMode() {
        // setColumnCount(0) below also hides the clear and cancel buttons, so they are made
        // visible again only at the end.
        setRecyclerVisibility(View.INVISIBLE)
        binding.searchRecycler.visibility = View.VISIBLE
        setColumnCount(0)
        // The existing params object is changed in place: 15dp left and 10dp top margins, and a
        // height 8dp short of the presenter's navBarHeight.
        val params = binding.homeSearch.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(
            DensityUtils.dpToPxForActivity(activityRes, 15f),
            DensityUtils.dpToPxForActivity(activityRes, 10f), 0, 0
        )
        params.height = DensityUtils.dpToPxForActivity(activityRes, (MidHomeFraPresenter.navBarHeight - 8).toFloat())
        binding.homeSearchClear.visibility = View.VISIBLE
        binding.homeSearchCancel.visibility = View.VISIBLE
    }

    fun refreshSearchView() {
        // Density or size may have changed, so the dp-based icon bounds are computed again before
        // the presenter refreshes its state.
        hideInputMethod(binding.homeSearch)
        attachInput(binding.homeSearch)
        presenter.updateBadgeVisibility()
        presenter.refreshAll()
    }

    companion object {
        @JvmField
        val iconIds = intArrayOf(R.drawable.mid_account, R.drawable.mid_market, R.drawable.mid_installed, R.drawable.mid_contact_us)
        @JvmField
        val titleIds = intArrayOf(R.string.T00219, R.string.T00282, R.string.T00330, R.string.T00281)
    }
}
