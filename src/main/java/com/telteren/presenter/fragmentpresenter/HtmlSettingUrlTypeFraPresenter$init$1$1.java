/*
 * Event callback tied to a URL-type setting presenter. On success it fetches the entry registered
 * under HTML_URL_SETTINGS_WEBVIEW from EventObservableManager, and both outcomes require the
 * presenter's view to be non-null.
 */
package com.telteren.presenter.fragmentpresenter;

import java.util.Objects;

import com.telteren.manager.api.EventObservableManager;

import event.EventBus;

public final class HtmlSettingUrlTypeFraPresenter$init$1$1 implements EventBus.EventCallback {
    HtmlSettingUrlTypeFraPresenter presenter;

    @Override
    public void onSuccess() {
        EventObservableManager.getInstance().get("HTML_URL_SETTINGS_WEBVIEW");
        Objects.requireNonNull(presenter.getView());
        throw null;
    }

    @Override
    public void onFailure() {
        Objects.requireNonNull(presenter.getView());
        throw null;
    }
}
