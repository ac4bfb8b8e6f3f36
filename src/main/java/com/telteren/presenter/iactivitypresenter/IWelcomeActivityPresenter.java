package com.telteren.presenter.iactivitypresenter;

/**
 * What the sign-in screen asks of its presenter.
 */
public interface IWelcomeActivityPresenter {

    void initView();

    void checkNetwork();

    void gotoRegister();

    void gotoBackMid();

    void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
