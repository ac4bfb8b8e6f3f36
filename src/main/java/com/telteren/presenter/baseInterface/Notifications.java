/*
 * Returns a raw list of notifications for a context and type.
 */
package com.telteren.presenter.baseInterface;

import android.content.Context;

import java.util.List;

public interface Notifications {
    List getNotifications(Context context,int type);
}
