/*
 * Hosts the touch point widget configuration list and delegates its behaviour to
 * TouchPointWidgetConfigureActPresenter. Through the HolderCallback methods, the presenter's
 * setupRecycler first sets a layout manager via onStateChanged, then calls onRelease for the
 * animator and finally onHolderBound for the adapter. onCreate sets the cancelled widget result
 * before super.onCreate, then inflates the layout, finds the list, initializes the presenter and
 * sets up the recycler. The unused view callbacks are empty.
 */
package com.telteren.widget.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.telteren.R
import com.telteren.widget.viewinterface.TouchPointWidgetConfigureActPresenter
import recycler.animation.CustomItemAnimator
import recycler.callback.HolderCallback as HolderObserver
import ui.base.BaseMvpBgActivity

class TouchPointWidgetConfigureActivity : BaseMvpBgActivity<TouchPointWidgetConfigureActPresenter, HolderObserver, ViewBinding>(), HolderObserver {

    private var recyclerView: RecyclerView? = null

    private fun setupPresenter() {
        presenter<TouchPointWidgetConfigureActPresenter>().setupRecycler()
    }

    private fun findViews() {
        recyclerView = findViewById(R.id.activity_touch_point_list)
    }

    override fun getPresenterClass(): Class<*>
            = TouchPointWidgetConfigureActPresenter::class.java

    override fun getNextFocusId(): Int
            = 0

    override fun setVisibleViews(vararg res: Int) {

    }

    override fun clearContent() {

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun setLoading(refresh: Boolean) {

    }

    override fun showToast(res: Int) {

    }

    override fun finishPage() {

    }

    override fun refreshPage() {

    }

    override fun onKeyboardChanged() {

    }

    override fun onBackPressed2() {

    }

    /**
     * The presenter stores RESULT_CANCELED with the widget id from the launching intent, and it
     * stays unless installShortcut replaces it with RESULT_OK.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        presenter<TouchPointWidgetConfigureActPresenter>().setCanceledResult()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_touch_point_widget_configure)
        findViews()
        presenter<TouchPointWidgetConfigureActPresenter>().initialize()
        setupPresenter()
    }

    /**
     * recyclerView is non-null only after findViews, so these callbacks throw if the presenter
     * calls them earlier.
     */
    override fun onHolderBound(adapter: RecyclerView.Adapter<*>) {
        recyclerView!!.adapter = adapter
    }

    override fun onStateChanged(manager: RecyclerView.LayoutManager) {
        recyclerView!!.layoutManager = manager
    }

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
