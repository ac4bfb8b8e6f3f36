package app.ui.page;

import android.app.Activity;
import android.view.View;

/**
 * 页面标题显示接口
 */
public interface TitleBarView extends ActivityProvider {

    /**
     * 获得页面对象
     * @return 页面对象
     */
    @Override
    Activity getActivityRes();

    /**
     * 设置右侧图片
     * @param id 图片Id
     */
    void setRightImage(int id);

    /**
     * 设置右侧文字
     * @param id 文字Id
     */
    void setRightText(int id);

    /**
     * 设置标题
     * @param id 标题Id
     */
    void setTitle(int id);

    /**
     * 设置标题
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 设置右侧图标点击事件
     * @param onClickListener 点击事件
     */
    void setOnRightImageClickListener(View.OnClickListener onClickListener);

    /**
     * 设置右侧文字点击事件
     * @param onClickListener 点击事件
     */
    void setOnRightTextClickListener(View.OnClickListener onClickListener);

    /**
     * 显示确认对话框
     * @param titleId 标题资源id
     * @param messageId 内容资源id
     * @param buttonTextId 按钮文字资源id
     * @param onPositiveClickListener 正面按钮监听
     * @param onNegativeClickListener 反面按钮监听
     */
    void showConfirmDialog(int titleId, int messageId, int buttonTextId,
                                  View.OnClickListener onPositiveClickListener,
                                  View.OnClickListener onNegativeClickListener);
    /**
     * 显示确认对话框
     * @param title 标题
     * @param message 内容
     * @param buttonText 按钮文字
     * @param onPositiveClickListener 正面按钮监听
     * @param onNegativeClickListener 反面按钮监听
     */
    void showConfirmDialog(String title, String message, String buttonText,
                                  View.OnClickListener onPositiveClickListener,
                                  View.OnClickListener onNegativeClickListener);

    /**
     * 设置右侧图片的内边距
     * @param padding 内边距
     */
    void setRightImagePadding(int padding);

    /**
     * 设置右侧文字的可见度
     * @param visibility 可见
     */
    void setRightTextVisible(int visibility);

    /**
     * 设置右侧图片的可见度
     * @param visibility 可见
     */
    void setRightImageVisible(int visibility);

    /**
     * 显示加载错误信息并提供点击重试
     * @param message 信息
     * @param onPositiveClickListener 点击事件
     */
    void showErrorMessage(String message, View.OnClickListener onPositiveClickListener);

    /**
     * 显示加载错误信息并提供点击重试
     * @param title 标题
     * @param message 信息
     * @param onPositiveClickListener 点击事件
     */
    void showErrorMessage(String title, String message, View.OnClickListener onPositiveClickListener);

    /**
     * 显示加载错误信息并提供点击重试
     * @param messageId Id
     * @param onPositiveClickListener 点击事件
     */
    void showErrorMessage(int messageId, View.OnClickListener onPositiveClickListener);

    /**
     * 显示加载错误信息并提供点击重试
     * @param titleId 标题Id
     * @param messageId Id
     * @param onPositiveClickListener 点击事件
     */
    void showErrorMessage(int titleId, int messageId, View.OnClickListener onPositiveClickListener);
}
