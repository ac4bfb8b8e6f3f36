/*
 * Presenter that adds no members of its own to BasePresenter.
 */
package com.telteren.presenter.fragmentpresenter;

import base.BasePresenter;

public final class HtmlSettingUrlTypeFraPresenter extends BasePresenter {
}
