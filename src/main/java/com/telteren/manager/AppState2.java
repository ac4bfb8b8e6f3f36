package com.telteren.manager;

import gd.g_2;

public final class AppState2 {
    private static AppState2 INSTANCE = null;

    public static final class InstanceHolder {
        private InstanceHolder(){

        }

        public final AppState2 getInstance() {
            if (AppState2.peekInstance() == null){
                synchronized (AppState2.class) {
                    if (AppState2.peekInstance() == null){
                        AppState2.setInstance(new AppState2());
                    }

                    tc.u_2 unit = tc.u_2.a;
                }
            }

            return AppState2.peekInstance();
        }

        public InstanceHolder(g_2 marker) {
            this();
        }
    }

    public static final AppState2.InstanceHolder holder = new AppState2.InstanceHolder((g_2)null);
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
