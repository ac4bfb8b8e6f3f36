/*
 * Hosts the shortcuts widget configuration screen, a list plus a confirm button, with all
 * behaviour supplied by ShortcutsWidgetConfigureActPresenter. The presenter reaches back through
 * the HolderCallback methods to hand over a layout manager, request animator setup and supply the
 * adapter, which this activity applies to its RecyclerView. onCreate fixes the order: cancelled
 * result, then layout, view lookup, presenter init and button wiring. The other view callbacks are
 * empty.
 */
package com.telteren.widget.activity

import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.telteren.R
import com.telteren.widget.viewinterface.ShortcutsWidgetConfigureActPresenter
import recycler.animation.CustomItemAnimator
import recycler.callback.HolderCallback
import ui.base.BaseMvpBgActivity

class ShortcutsWidgetConfigureActivity : BaseMvpBgActivity<ShortcutsWidgetConfigureActPresenter, HolderCallback, ViewBinding>(),HolderCallback {
    private var recyclerView: RecyclerView? = null
    private var confirmButton: Button? = null

    /**
     * Needs findViews to have run first, since confirmButton is dereferenced with !!.
     */
    private fun setupConfirmButton() {
        presenter<ShortcutsWidgetConfigureActPresenter>().setupRecyclerView()
        confirmButton!!.setOnClickListener(presenter<ShortcutsWidgetConfigureActPresenter>().getConfirmClickListener())
    }

    private fun findViews() {
        recyclerView = findViewById(R.id.activity_shortcuts_list)
        confirmButton = findViewById(R.id.activity_shortcuts_confirm)
    }


    override fun getPresenterClass(): Class<*>
            = ShortcutsWidgetConfigureActPresenter::class.java

    override fun getNextFocusId(): Int
            = 0




    override fun dismissLoading() {

    }

    override fun refreshPage() {

    }

    override fun finishPage() {

    }

    override fun showToast(res: Int) {

    }

    override fun setVisibleViews(vararg res: Int) {

    }

    override fun clearContent() {

    }

    override fun setLoading(refresh: Boolean) {

    }

    override fun showLoading() {

    }

    override fun onKeyboardChanged() {

    }

    override fun onBackPressed2() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs ahead of super.onCreate and setContentView, so it cannot rely on any views found
        // below.
        presenter<ShortcutsWidgetConfigureActPresenter>().setCanceledResult()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shortcuts_widget_configure)
        findViews()
        presenter<ShortcutsWidgetConfigureActPresenter>().init()
        setupConfirmButton()
    }

    override fun onHolderBound(shortcutsAdapter: RecyclerView.Adapter<*>) {
        recyclerView!!.adapter = shortcutsAdapter
    }

    override fun onStateChanged(manager: RecyclerView.LayoutManager) {
        recyclerView!!.layoutManager = manager
    }

    /**
     * Installs an animator with zero add, change, move and remove durations and change animations
     * off, so list updates appear instantly; the cast throws unless CustomItemAnimator is a
     * SimpleItemAnimator.
     */
    override fun onRelease() {
        recyclerView!!.itemAnimator = CustomItemAnimator()
        with(recyclerView!!.itemAnimator!!) {
            addDuration = (0)
            changeDuration = (0)
            moveDuration = (0)
            removeDuration = (0)
            (this as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }


}
