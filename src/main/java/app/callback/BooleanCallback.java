package app.callback;

/**
 * Boolean回调
 */
public interface BooleanCallback {

    /**
     * 判断是否成功
     * @param result
     *            boolean
     */
    void onResult(boolean result);
}
