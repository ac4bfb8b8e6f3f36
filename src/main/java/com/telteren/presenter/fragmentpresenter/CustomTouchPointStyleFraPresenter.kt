/*
 * Backs a settings screen where the user picks a touch-point color from a fixed horizontal list
 * and sets its alpha with a SeekBar. loadState must run first: it reads both values from
 * ConfigPreferences, fills in defaults and creates the adapter. Each choice is saved to
 * ConfigPreferences and pushed to HomeActivity: the color on click, and the alpha on every
 * progress change after a 100 ms delay. The adapter reads the shared selectedColor both to
 * highlight one row and to pick the matching layered drawable for the view's icon.
 */
package com.telteren.presenter.fragmentpresenter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BasePresenter
import com.telteren.R
import com.telteren.activity.HomeActivity
import com.telteren.manager.ConfigPreferences
import com.telteren.view.TouchPointView
import app.ui.contract.IconListView
import app.util.StringUtil
import app.util.ThreadUtils

class CustomTouchPointStyleFraPresenter : BasePresenter<IconListView>() {

    /**
     * Created in initRecyclerView; the row click handler dereferences it with !!, and rows only
     * exist once the adapter has been set.
     */
    private var adapter: TouchPointStyleAdapter? = null

    /**
     * Six-digit hex without '#', compared case-insensitively with colorValues; loadState replaces
     * a null or blank value with the sixth entry.
     */
    private var selectedColor: String? = null

    /**
     * A negative stored value becomes 30; the SeekBar listener writes preferences directly and
     * does not update this field.
     */
    private var alphaValue = 0

    /**
     * Parallel to layerDrawables: entry i here goes with drawable i there, so both arrays must
     * keep the same length (nine) and the same order.
     */
    private val colorValues = arrayOf(
        "ff0006",
        "ff6203",
        "fe9003",
        "ffc802",
        "6ac704",
        "008bff",
        "3d4dd4",
        "a239c6",
        "ff1e77"
    )

    private val layerDrawables = intArrayOf(
        R.drawable.seekbar_background_layer_0,
        R.drawable.seekbar_background_layer_1,
        R.drawable.seekbar_background_layer_2,
        R.drawable.seekbar_background_layer_3,
        R.drawable.seekbar_background_layer_4,
        R.drawable.seekbar_background_layer_5,
        R.drawable.seekbar_background_layer_6,
        R.drawable.seekbar_background_layer_7,
        R.drawable.seekbar_background_layer_8
    )

    /**
     * A horizontal LinearLayoutManager makes the swatches scroll sideways; each call installs a
     * fresh adapter.
     */
    private fun initRecyclerView() {
        val layoutManager =
            LinearLayoutManager((getView() as IconListView).activityRes)
        layoutManager.setOrientation(RecyclerView.HORIZONTAL)
        (getView() as IconListView).setLayoutManager(layoutManager)
        adapter = TouchPointStyleAdapter()
        (getView() as IconListView).setAdapter(adapter)
    }

    /**
     * fromUser is not checked, so progress changes made by code are saved and applied as well.
     */
    fun getAlphaChangeListener(): SeekBar.OnSeekBarChangeListener {
        return object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The value is stored at once, while the activity update is scheduled 100 ms later
                // and posted through runOnUiThread; a drag from 10 to 15 queues one update per
                // step.
                val editor = ConfigPreferences.getInstance()
                editor.putInt("TOUCH_POINT_STYLE_COLOR_ALPHA", progress)
                ThreadUtils.scheduleTask({
                    (getView() as IconListView).activityRes.runOnUiThread {
                        ((getView() as IconListView).activityRes as HomeActivity).setTouchPointAlpha(progress)
                    }
                }, 100)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
    }

    /**
     * Must run before the list or the alpha listener is used; for example, a blank stored color
     * yields '008bff' (index 5), and a negative stored alpha yields 30.
     */
    fun loadState() {
        (getView() as IconListView).init()
        (getView() as IconListView).setTitle(R.string.T00404)
        selectedColor = ConfigPreferences.getInstance().getString2("TOUCH_POINT_STYLE_COLOR")
        alphaValue = ConfigPreferences.getInstance().getIntOrNegative("TOUCH_POINT_STYLE_COLOR_ALPHA")
        if (alphaValue < 0) {
            alphaValue = 30
        }
        (getView() as IconListView).setIconResource(alphaValue)
        if (StringUtil.isBlank(selectedColor)) {
            selectedColor = colorValues[5]
        }
        // The adapter is created only after selectedColor has its final value, because binding
        // compares each row against it.
        initRecyclerView()
    }

    inner class TouchPointStyleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return colorValues.size
        }

        /**
         * Binds swatch i: Color.parseColor('#ff0006') gives an opaque color. Only the row that
         * matches selectedColor gets the highlight shape and sets the icon to layerDrawables[i].
         * Every other row resets its background to 0, because a recycled holder may still carry
         * the highlight.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val styleHolder = holder as TouchPointStyleViewHolder
            val colorValue = colorValues[i]
            val color = Color.parseColor("#$colorValue")
            styleHolder.touchPointView.setCircleColor(color)
            if (colorValue.equals(selectedColor, ignoreCase = true)) {
                styleHolder.itemView
                    .setBackgroundResource(R.drawable.touch_point_style_shape)
                (getView() as IconListView).setIconDrawable(
                    (getView() as IconListView).activityRes.resources.getDrawable(
                        layerDrawables[i]
                    )
                )
            } else {
                styleHolder.itemView.setBackgroundResource(0)
            }
            // Saves and applies the choice, then notifyDataSetChanged rebinds every row so the
            // highlight and the icon drawable move to the new index.
            styleHolder.rootLayout.setOnClickListener { view ->
                val editor = ConfigPreferences.getInstance()
                editor.putString("TOUCH_POINT_STYLE_COLOR", colorValue)
                selectedColor = colorValue
                ((getView() as IconListView).activityRes as HomeActivity)
                    .setTouchPointColor(colorValue)
                adapter!!.notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // Inflated with attachToRoot false; RecyclerView attaches the view itself.
            val itemView = LayoutInflater.from((getView() as IconListView).activityRes)
                .inflate(R.layout.item_touch_point_style, parent, false)
            return TouchPointStyleViewHolder(itemView)
        }

        inner class TouchPointStyleViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * Both views are looked up once per holder, and the item layout must contain both ids
             * or the !! throws NullPointerException.
             */
            val rootLayout: RelativeLayout
            val touchPointView: TouchPointView

            init {
                rootLayout =
                    itemView.findViewById(R.id.item_touch_point_style_root)!!
                touchPointView = itemView.findViewById(
                    R.id.item_touch_point_style_view
                )!!
            }
        }

    }
}
