package com.telteren.manager;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.base.BaseViewHolder;

/**
 * LayoutParams属性值处理辅助类
 */
public class LayoutHelper {
    private final static LayoutHelper instance = new LayoutHelper();

    /**
     * 私有构造函数
     */
    private LayoutHelper() {
    }

    /**
     * 获取单例辅助对象
     *
     * @return LayoutHelper/获取辅助对象
     */
    public static LayoutHelper getInstance() {
        return instance;
    }

    /**
     * 设置控件大小
     *
     * @param v Android视图组件
     * @param w 宽度
     * @param h 高度
     */
    public void setLayoutSize(View v, int w, int h) {
        v.setLayoutParams(new LinearLayout.LayoutParams(w, h));
    }

    /**
     * 设置View位置
     *
     * @param v        Android View视图组件
     * @param from     起始位置
     * @param to       结束位置
     * @param duration 动画持续时间
     */
    public void animateTopMargin(BaseViewHolder v, int from, int to, int duration) {
        // ObjectAnimator finds the "topMargin" property through a setTopMargin(int) setter on the
        // holder. The duration is in milliseconds.
        ObjectAnimator oa = ObjectAnimator.ofInt(v, "topMargin", from, to).setDuration(duration);
        oa.start();
    }

}
