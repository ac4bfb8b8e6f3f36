package com.telteren.presenter.fragmentpresenter;

import mvp.BasePresenter;

/**
 * Declares no members beyond those inherited from BasePresenter.
 */
public final class HtmlSettingUrlTypeFraPresenter extends BasePresenter {
}
