/*
 * Checks a required minimum version string against the installed app's version name, and returns
 * false whenever either of the two is blank or empty.
 */
package com.telteren.manager;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import app.util.AppUtil;
import app.util.Logger;
import app.util.StringUtil;

public abstract class H5UpgradeManager {
    public static final boolean canUpgradeH5App(Context context, String minVersion) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(minVersion, "minTelterenVersion");

        Logger.logVerbose("UpgradeManager_canUpgradeH5App", "minTelterenVersion=>" + minVersion);
        if (StringUtil.isBlank(minVersion)) {
            return false;
        }

        String versionName = AppUtil.getVersionName(context);
        Logger.logVerbose("UpgradeManager_canUpgradeH5App", "TelterenVersion=>" + versionName);
        if (versionName == null || versionName.length() == 0) {
            return false;
        }

        // The result is whatever StringUtil.isVersionGreater gives with the required minimum as
        // the first argument and the installed version name as the second.
        return StringUtil.isVersionGreater(minVersion, versionName);
    }
}
