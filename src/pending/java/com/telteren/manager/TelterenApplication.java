/*
 * Application subclass that installs MultiDex when its base context is attached, then runs a fixed
 * sequence of module setup calls in onCreate.
 */
package com.telteren.manager;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.telteren.core.SdkInitializer;
import com.telteren.http.HttpInitializer;
import com.telteren.util.DensityUtil;
import com.telteren.util.StoragePaths;

public class TelterenApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes in secondary dex files load during the
        // setup calls below.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initModules();
    }

    private void initModules() {
        // ConfigManager.a(this) runs before the later ConfigManager.a() call that stores the flag.
        ConfigManager.a(this);
        DensityUtil.a(getApplicationContext());
        SdkInitializer.a().a(this);
        HttpInitializer.a(getApplicationContext());
        // The storage path is built under the app's private files directory, ending in
        // "/acmeinfo/acmeapp/".
        StoragePaths.a(getFilesDir().getPath() + "/acmeinfo/acmeapp/");
        ConfigManager.a().a("IS_FIRST_RUN", true);
        StartupTasks.a(getApplicationContext());
        ComponentInitializer.a(getApplicationContext());
    }

}
