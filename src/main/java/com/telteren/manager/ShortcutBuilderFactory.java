/*
 * Creates a platform ShortcutInfo.Builder for a given context and shortcut id.
 */
package com.telteren.manager;

import android.content.Context;
import android.content.pm.ShortcutInfo;

public abstract class ShortcutBuilderFactory {

    public static ShortcutInfo.Builder createBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
