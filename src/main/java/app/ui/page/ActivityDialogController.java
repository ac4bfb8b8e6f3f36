package app.ui.page;

import android.view.View;

/**
 * 页面的全局控制
 */
public interface ActivityDialogController extends PageActivityProvider {

    /**
     * 关闭进度动画
     */
    void dismissLoading();

    /**
     * 提示信息
     * @param id 内容Id
     */
    void showToast(int id);

    /**
     * 显示对话框
     * @param message 内容
     * @param onClickListener 正面点击事件
     */
    void showDialogOnUi(String message, View.OnClickListener onClickListener);

    /**
     * 结束当前页面
     */
    void finishPage();

    /**
     * 页面的返回处理
     */
    void onBackPressed2();

    /**
     * 设置可见界面组件
     * @param viewId 组件Id
     */
    void setVisibleViews(int... viewId);

    /**
     * 清空界面
     */
    void clearContent();

    /**
     * 刷新当前页面
     */
    void refreshPage();

    /**
     * 加载进度
     * @param isGonePrimj 是否隐藏
     */
    void setLoading(boolean isGonePrimj);

    /**
     * 加载动画
     */
    void showLoading();
}
