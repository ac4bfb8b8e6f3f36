package app.ui.page;

import android.app.Activity;

/**
 * 获得Activity的辅接口
 */
public interface PageActivityProvider extends ActivityProvider {

    /**
     * 获得页面的Activity
     * @return 页面的Activity
     */
    Activity getActivityRes();
}
