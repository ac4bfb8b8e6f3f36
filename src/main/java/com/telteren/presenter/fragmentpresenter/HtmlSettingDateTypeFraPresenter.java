/*
 * Holds the date and time chosen on a date-type setting page, which the calendar listener reads
 * and writes through the static accessors. selectedDate stays null until a calendar date is
 * picked, while selectedTime starts as an empty string.
 */
package com.telteren.presenter.fragmentpresenter;

import base.BasePresenter;

public final class HtmlSettingDateTypeFraPresenter extends BasePresenter {
    public static final Companion Companion = new Companion();
    private String selectedDate;
    private String selectedTime = "";

    public static final String access$getSelectedDate$p(HtmlSettingDateTypeFraPresenter presenter) {
        return presenter.selectedDate;
    }

    public static final String access$getSelectedTime$p(HtmlSettingDateTypeFraPresenter presenter) {
        return presenter.selectedTime;
    }

    public static final void access$setSelectedDate$p(HtmlSettingDateTypeFraPresenter presenter, String selectedDate) {
        presenter.selectedDate = selectedDate;
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
