/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which is not served by the
 * package registries. Only the members the app calls are here. XGPushBaseReceiver turns a plain
 * broadcast intent into the SDK callbacks (see the action and extra names there).
 */
package com.tencent.android.tpush;

/**
 * The result of a device registration: the device token.
 */
public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
