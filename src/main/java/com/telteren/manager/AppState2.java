/*
 * Holds one lazily created AppState2 shared across the process, whose public ratio and enabled
 * fields every caller reads and writes. getInstance goes through the nested holder, which creates
 * the instance on first use; setInstance can replace it at any time.
 */
package com.telteren.manager;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppState2 {
    private static AppState2 INSTANCE = null;

    public static final class InstanceHolder {
        private InstanceHolder(){

        }

        public final AppState2 getInstance() {
            // Takes the class lock only while no instance exists, and checks again inside the lock
            // so that two threads racing here create just one instance.
            if (AppState2.peekInstance() == null){
                synchronized (AppState2.class) {
                    if (AppState2.peekInstance() == null){
                        AppState2.setInstance(new AppState2());
                    }

                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                }
            }

            return AppState2.peekInstance();
        }

        public InstanceHolder(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final AppState2.InstanceHolder holder = new AppState2.InstanceHolder((DefaultConstructorMarker)null);
    public float ratio;
    public boolean enabled;

    public static final  AppState2 peekInstance() {
        return INSTANCE;
    }

    public static final void setInstance(AppState2 instance) {
        INSTANCE = instance;
    }

    public static final  AppState2 getInstance() {
        return holder.getInstance();
    }
}
