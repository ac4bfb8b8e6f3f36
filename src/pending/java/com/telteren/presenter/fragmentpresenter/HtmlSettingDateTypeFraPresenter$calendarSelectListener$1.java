/*
 * Reacts to a calendar pick on the date-type setting page. It stores the picked date in the
 * presenter as the values of l(), f() and d() joined by dashes and logs it. It then resets the
 * DashJoiner path and fills it with that date, a space and the presenter's selected time.
 */
package com.telteren.presenter.fragmentpresenter;

import java.util.Objects;

import app.state.DashJoiner;

import app.util.Logger;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

public final class HtmlSettingDateTypeFraPresenter$calendarSelectListener$1 implements CalendarView.OnCalendarSelectListener {
    HtmlSettingDateTypeFraPresenter presenter;

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean z) {
        HtmlSettingDateTypeFraPresenter.access$setSelectedDate$p(presenter, calendar.l() + "-" + calendar.f() + "-" + calendar.d());
        Logger.logVerbose("HtmlSettingDateTypeFraPre_getCalendarSelectListener", "calendar selected=>" + HtmlSettingDateTypeFraPresenter.access$getSelectedDate$p(presenter));
        // The path is reset first so that it holds only this pick and no segments from earlier
        // taps.
        DashJoiner.getInstance().reset();
        // While selectedTime is still its initial empty string, the appended value ends with a
        // trailing space after the date.
        DashJoiner.getInstance().append(HtmlSettingDateTypeFraPresenter.access$getSelectedDate$p(presenter) + " " + HtmlSettingDateTypeFraPresenter.access$getSelectedTime$p(presenter));
        Objects.requireNonNull(presenter.getView());
        throw null;
    }

}
