/*
 * Shows a searchable list of apps in a RecyclerView, sends every user action to
 * AppsFragmentPresenter, and lets the presenter drive the screen back through the
 * PlayerControlView overrides. onCreateView inflates the binding and sets up the title. It then
 * lets the presenter initialise the view, then binds listeners, which also starts
 * presenter.loadApps. The overrides act as view commands, and several take an Int that is applied
 * directly as a View visibility. Four of them (clear, seekTo, setMaxProgress, setIcon) post their
 * work with runOnUiThread, and the rest touch views on the calling thread. Search mode follows
 * searchInput focus: losing focus exits it, and isInEditMode reads it back.
 */
package com.telteren.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.AppsBinding
import app.ui.contract.PlayerControlView
import recycler.RecyclerUtils
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.presenter.fragmentpresenter.AppsFragmentPresenter

class AppsFragment : MvpFragment<AppsFragmentPresenter, AppsBinding>(), PlayerControlView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding must be set first because setupTitle and bindListeners read views from it;
        // presenter.initView runs before any listener is attached.
        setBinding(AppsBinding.inflate(inflater, null, false))
        root = binding.root
        setupTitle()
        presenter.initView()
        bindListeners()
        return root
    }

    private fun setupTitle() {
        initTitle(binding.titleLayout)
    }

    private fun setEmptyVisibility(value: Int) {
        binding.waterLoadingView.visibility = value
    }

    private fun setLoadingVisibility(value: Int) {
        binding.reloadLayout.visibility = value
    }

    private fun stopLoading() {
        binding.reloadButton.hideLoading()
    }

    private fun bindListeners() {
        // Go by each handler's body, not its name: clearButton ends in presenter.clearSearchText
        // and the title's btnBack ends in presenter.onBackPressed.
        binding.clearButton.setOnClickListener { view -> onBackClicked(view) }
        btnBack.setOnClickListener { view -> onSearchIconClicked(view) }
        binding.searchIcon.setImageResource(R.drawable.icon_search)
        binding.searchIcon.setOnClickListener { view -> onSearchOpenClicked(view) }
        // App loading starts once the click listeners are set; the search input's focus, editor
        // and text listeners are attached after it.
        presenter.loadApps()
        binding.searchInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onSearchFocusChanged(view, hasFocus) }
        binding.searchInput.setOnEditorActionListener { value, actionId, event -> onSearchEditorAction(value, actionId, event) }
        binding.cancelButton.setOnClickListener { view -> onCloseClicked(view) }
        binding.reloadButton.setOnButtonClickListener { view -> onButtonClicked(view) }
        bindSearchWatcher()
    }

    private fun onCloseClicked(view: View) {
        presenter.exitSearchMode()
    }

    private fun onSearchOpenClicked(view: View) {
        presenter.toggleEditingState()
    }

    private fun onButtonClicked(view: View) {
        presenter.reloadData()
    }

    private fun onBackClicked(view: View) {
        presenter.clearSearchText()
    }

    private fun onSearchIconClicked(view: View) {
        presenter.onBackPressed()
    }

    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        // Only losing focus reaches the presenter; gaining focus leaves search state to the search
        // icon's toggle.
        if (!hasFocus) {
            presenter.exitSearchMode()
        }
    }

    private fun onSearchEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The returned Boolean tells TextView whether the IME action was consumed; false lets the
        // default action run.
        return presenter.onEditorAction(actionId, event)
    }

    private fun bindSearchWatcher() {
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each edit forwards the whole current text s, not just the changed range, so the
                // presenter always sees the full query.
                presenter.setOnTextChanged(s)
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun clear() {
        activity.runOnUiThread {
            stopLoading()
        }
    }

    override fun setProgress(progress: Int) {
        // The Int is used as a View visibility, so callers must pass View.VISIBLE, INVISIBLE or
        // GONE.
        binding.searchIcon.visibility = progress
    }

    override fun setIndex(index: Int) {
        // Search field, cancel and clear buttons always share one visibility, so they appear and
        // disappear together.
        binding.searchInput.visibility = index
        binding.cancelButton.visibility = index
        binding.clearButton.visibility = index
    }

    override fun hasNext(): Boolean {
        // The cast assumes the host is HomeActivity and throws ClassCastException otherwise; an
        // empty stack's null peek gives false, and a subclass of AppsFragment does not match the
        // exact class comparison.
        val fragment = (activity as HomeActivity).getFragmentStack().peek()
        return if (fragment == null) false else fragment.javaClass == AppsFragment::class.java
    }

    override fun init() {}

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        binding.appsList.adapter = adapter
    }

    override fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        binding.appsList.layoutManager = layoutManager
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.onConfigChanged(newConfig)
    }

    override fun show() {
        // show hides the soft keyboard for searchInput and stop shows it, so the two are opposites
        // despite their names.
        hideInputMethod(binding.searchInput)
    }

    override fun hide() {
        binding.searchInput.requestFocus()
    }

    override fun dismiss() {
        RecyclerUtils.refresh(binding.appsList)
    }

    override fun start() {
        // Delegates to the host activity's back handling, so whatever that does on back applies
        // here.
        activity.onBackPressed()
    }

    override fun stop() {
        showInputMethod(binding.searchInput)
    }

    override fun seekTo(progress: Int) {
        activity.runOnUiThread {
            setEmptyVisibility(progress)
        }
    }

    override fun setMessage(message: String) {
        binding.searchInput.setText(message)
    }

    override fun setMaxProgress(progress: Int) {
        activity.runOnUiThread {
            setLoadingVisibility(progress)
        }
    }

    override fun setPlaying(playing: Boolean) {
        // Both flags change together, so searchInput can take focus from keys and touch alike, or
        // from neither.
        binding.searchInput.isFocusable = playing
        binding.searchInput.isFocusableInTouchMode = playing
    }

    override fun setIcon(progress: Int) {
        activity.runOnUiThread {
            setListVisibility(progress)
        }
    }

    private fun setListVisibility(value: Int) {
        binding.appsList.visibility = value
    }

    override fun setDuration(resId: Int) {
        binding.reloadButton.setShowText(getString(resId))
    }

    override fun isInEditMode(): Boolean {
        return binding.searchInput.hasFocus()
    }

    /**
     * Public way for code holding this fragment to leave search mode through the same presenter
     * call as the cancel button and focus loss.
     */
    fun exitEditMode() {
        presenter.exitSearchMode()
    }

    override fun setCancelable(cancelable: Boolean) {
        binding.searchIcon.isClickable = cancelable
    }

    override fun setSpeed(speed: Float) {
        binding.reloadButton.setTextSize(speed)
    }

    override fun getPresenterClass(): Class<*>
        = AppsFragmentPresenter::class.java
}
