/*
 * Empty final class with no fields or methods in this package.
 */
package com.telteren.presenter.fragmentpresenter;

public final class HtmlSettingDateTypeFraPresenter$timeWheelView$1 {
}
