package com.telteren.manager;

import android.content.Context;

/**
 * The device's push token, stored under "pushToken" by the messaging service when the push
 * provider hands out a new one.
 */
public abstract class TokenManager {

    /**
     * Makes the stored token readable from any component.
     */
    public static void init(Context context) {
        ConfigPreferences.init(context.getApplicationContext());
    }

    /**
     * "" until the push provider has delivered a token.
     */
    public static String getToken() {
        return ConfigPreferences.getInstance().getString2("pushToken");
    }
}
