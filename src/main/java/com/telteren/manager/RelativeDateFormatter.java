/*
 * Turns a timestamp into a short label whose form depends on how far it lies from now: the time of
 * day for today, a weekday for the past six days, and a month-day or numeric date for older dates.
 * Later dates get a tomorrow label with the time, or date-and-time text. formatRelativeDate builds
 * three reference calendars from the current clock and tests them in a fixed order. The public
 * isSameDay and isSameYear helpers compare calendar fields only.
 */
package com.telteren.manager;

import android.content.Context;

import com.telteren.R;

import java.util.Calendar;
import java.util.Date;

import app.util.DateFormatter;
import app.util.DateUtils;

public abstract class RelativeDateFormatter {
    public static String formatTimestamp(Context context, String timestamp) {
        // Calendar.getInstance places the instant in the device's default time zone before the
        // weekday text is built.
        long timestampLong = DateUtils.parseTimeMillis(timestamp);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(timestampLong));
        return DateFormatter.fetchWeekdayText(context, c);
    }

    public static String formatCalendar(Context context, Calendar c) {
        return DateFormatter.fetchWeekdayText(context, c);
    }

    /**
     * Subtracting six days keeps the current clock time, so the boundary is a moment rather than
     * midnight.
     */
    private static Calendar sixDaysAgo() {
        Calendar aWeekAgoCal = Calendar.getInstance();
        aWeekAgoCal.add(Calendar.DAY_OF_YEAR, -6);
        return aWeekAgoCal;
    }

    public static String formatRelativeDate(Context context, String timestamp, boolean needHelp) {
        long timestampLong = DateUtils.parseTimeMillis(timestamp);
        Calendar oldCal = Calendar.getInstance();
        oldCal.setTime(new Date(timestampLong));

        Calendar nowCal = Calendar.getInstance();
        Calendar sixDaysAgoCal = sixDaysAgo();
        Calendar tomorrowCal = tomorrow();
        // Example: on a Friday, sixDaysAgo is the previous Saturday at the current time; a
        // timestamp earlier that Saturday is not after it but passes the isSameDay test, so all
        // six earlier days get weekday text.
        if (isSameDay(oldCal, nowCal)) {
            return DateFormatter.formatTimeOfDay(context, oldCal);
        } else if ((oldCal.before(nowCal) && sixDaysAgoCal.before(oldCal))
                || isSameDay(oldCal, sixDaysAgoCal)) {
            // needHelp picks a short weekday plus the time of day instead of the complete weekday
            // text.
            return needHelp ? DateFormatter.getWeekday(context, oldCal) + " " + DateFormatter.formatTimeOfDay(context, oldCal) :
                    DateFormatter.getCompleteWeekday(context, oldCal);
        } else if (oldCal.before(sixDaysAgoCal)) {
            // Dates older than that window show month and day in the current year, and a numeric
            // date in earlier years.
            if (isSameYear(nowCal, oldCal)) {
                return DateFormatter.formatMonthDayOf(oldCal);
            } else {
                return DateFormatter.formatNumericDate(oldCal);
            }
        } else if (oldCal.before(nowCal) && !isSameYear(oldCal, nowCal)) {
            return DateFormatter.formatNumericDate(oldCal);
        } else if (isSameDay(oldCal, tomorrowCal)) {
            // Timestamps on tomorrow's date get the T00454 string resource followed by the time of
            // day.
            return context.getResources().getString(R.string.T00454) + " "
                    + DateFormatter.formatTimeOfDay(context, oldCal);
        } else if (nowCal.before(oldCal) && isSameYear(oldCal, nowCal)) {
            // Other future dates in the current year get date-and-time text; later years fall
            // through to the numeric date.
            return DateFormatter.formatDateTime(context, oldCal);
        } else {
            return DateFormatter.formatNumericDate(oldCal);
        }
    }

    private static Calendar tomorrow() {
        Calendar tomorrowCal = Calendar.getInstance();
        tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);
        return tomorrowCal;
    }

    /**
     * Fields are compared one by one, so the time of day never affects the result.
     */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameYear(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }
}
