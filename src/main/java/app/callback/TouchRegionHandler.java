/*
 * Subclasses must handle region size and position changes; touch events are ignored unless
 * overridden.
 */
package app.callback;

import android.view.MotionEvent;

/**
 * 滚动区域事件处理回调
 */
public abstract class TouchRegionHandler {
    public abstract void onRegionChanged(int width, int height, int x, int y);

    public void onTouchEvent(MotionEvent event) {
    }
}
