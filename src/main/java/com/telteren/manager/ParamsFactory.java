/*
 * Builds a LoadingManager by passing the mode and app id straight to its constructor.
 */
package com.telteren.manager;

public abstract class ParamsFactory {

    public static LoadingManager create(int mode, int appId) {
        return new LoadingManager(mode, appId);
    }
}
