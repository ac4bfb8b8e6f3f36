/*
 * Reads and writes a per-account status through NotificationDao, and converts pixel sizes using a
 * shared density that the caller must set first with setDensity.
 */
package com.telteren.manager;

import android.content.Context;

import com.telteren.model.NotificationInfo;

import app.notification.NotificationDao;
import app.util.Logger;

public abstract class H5AppManager {

    public static float density;

    public static int getAppStatus(Context context, int accountId) {
        // An account with no stored notification reports status 0, which isH5AppEnabled treats as
        // not enabled.
        int status = 0;
        NotificationInfo notification = NotificationDao.getInstance(context).getAppNotification(accountId);
        if (notification != null) {
            status = notification.getH5AppStatus();
        }
        return status;
    }

    public static void setAppStatus(Context context, int accountId, int status) {
        NotificationDao.getInstance(context).updateH5Status(accountId, status);
    }
    public static boolean isH5AppEnabled(Context context, int accountId) {
        return H5AppManager.getAppStatus(context, accountId) != 0;
    }

    public static void setDensity(float density){
        H5AppManager.density = density;
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int getH5Size(float size) {
        Logger.logError("H5AppManager", "getH5Size size density=>" + size + "||" + density);
        // Divides by the stored density, and adding 0.5 before the int cast rounds half up for
        // positive sizes. For example, 301 px at density 2.0 gives 150.5, plus 0.5 is 151.0, so
        // the result is 151.
        return (int) ((size / density) + 0.5f);
    }
}
