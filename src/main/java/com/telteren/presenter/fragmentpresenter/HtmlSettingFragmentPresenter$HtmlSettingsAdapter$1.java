/*
 * Empty class with no fields or methods in this package.
 */
package com.telteren.presenter.fragmentpresenter;

class HtmlSettingFragmentPresenter$HtmlSettingsAdapter$1 {
}
