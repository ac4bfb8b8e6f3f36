package com.telteren.manager;

public abstract class ParamsFactory {

    public static LoginParams create(int fromActivity, int backStack) {
        return new LoginParams(fromActivity, backStack);
    }
}
