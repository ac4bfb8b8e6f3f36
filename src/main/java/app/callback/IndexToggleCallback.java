package app.callback;

/**
 * Toggle的点击回调事件
 */
public interface IndexToggleCallback {

    /**
     * Toggle的位置与其状态
     *
     * @param position int 位置
     * @param checked boolean 状态
     */
    void onToggle(int position, boolean checked);
}
