package app.ui.page;

import android.app.Activity;

/**
 * 获得页面对象接口
 */
public interface ActivityProvider {

    /**
     * 获得页面对象
     * @return 页面对象
     */
    Activity getActivityRes();
}
