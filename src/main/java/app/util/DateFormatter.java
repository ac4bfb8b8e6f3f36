/*
 * Builds display strings for dates, times and weekdays from Calendar fields, choosing Chinese or
 * other wording through LanguageUtils and reading weekday names from string-array resources. All
 * time text comes from formatClockTime, which follows the device's 12/24-hour setting.
 * fetchWeekdayText works through shared static state: it hands LanguageUtils.dispatchByLanguage a
 * task whose callbacks store their text with setLastValue, then returns lastValue. Its answer
 * therefore depends on dispatch calling one callback before it returns.
 */
package app.util;

import android.content.Context;

import com.telteren.R;
import com.telteren.manager.LanguageUtils;

import app.callback.AbstractTask;

import java.util.Calendar;

public abstract class DateFormatter {
    /**
     * Written only by setLastValue and read by fetchWeekdayText, it keeps the last result between
     * calls.
     */
    private static String lastValue;

    public static final String getCompleteWeekday(Context context, Calendar calendar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(calendar, "calendar");

        String[] dayNames = context.getResources().getStringArray(R.array.completeWeekday);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dayNames, "getStringArray(...)");
        // Field 7 is DAY_OF_WEEK, running from Sunday as 1 to Saturday as 7. The completeWeekday
        // array therefore needs at least seven entries, starting with Sunday's name.
        int day = calendar.get(7);

        String d = null;
        switch (day) {
            case 1:
                d = dayNames[0];
                break;

            case 2:
                d = dayNames[1];
                break;

            case 3:
                d = dayNames[2];
                break;

            case 4:
                d = dayNames[3];
                break;

            case 5:
                d = dayNames[4];
                break;

            case 6:
                d = dayNames[5];
                break;

            case 7:
                d = dayNames[6];
                break;
        }
        return d;
    }

    /**
     * Month is taken as 1-based and nothing is padded, so month 3 and day 7 give 3月7日 or 3/7.
     */
    public static final String formatMonthDay(int month, int day) {
        if (LanguageUtils.isChinese()) {
            return month + "月" + day + "日";
        } else {
            return month + "/" + day;
        }
    }

    public static final String formatFullDate(int year, int month, int day) {
        if (LanguageUtils.isChinese()) {
            return year + "年" + month + "月" + day + "日";
        } else {
            // Non-Chinese output puts the month first: year y, month 3 and day 7 give 3/7/y.
            return month + "/" + day + "/" + year;
        }
    }

    public static final String formatMonthDayOf(Calendar calendar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(calendar, "calendar");
        // Field 2 is MONTH, which is 0-based, hence the +1; field 5 is the day of the month.
        return formatMonthDay(calendar.get(2) + 1, calendar.get(5));
    }

    public static final String formatDateTime(Context context, Calendar calendar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(calendar, "calendar");
        return formatMonthDay(calendar.get(2) + 1, calendar.get(5)) + " " + formatTimeOfDay(context, calendar);
    }

    public static final String fetchWeekdayText(Context context, Calendar calendar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(calendar, "calendar");

        // Fields 1, 2 and 5 are the year, the 0-based month and the day of the month.
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        String weekday = getWeekday(context, calendar);

        AbstractTask task = new AbstractTask() {
            @Override
            public void cancel() {
                // Joins year, month and day with 年 and two string resources, then appends the
                // weekday and clock time.
                DateFormatter.setLastValue(year + "年" + month +
                        context.getResources().getString(R.string.T00434) + day +
                        context.getResources().getString(R.string.T00435) + " " +
                        weekday + " " +
                        formatTimeOfDay(context, calendar));
            }

            @Override
            public void perform() {
                // Weekday, English month abbreviation, the day with th, the year and the time, in
                // the shape weekday, Mar 7th year at time.
                DateFormatter.setLastValue(weekday + ", " +
                        DateUtils.formatMonthAbbrev(calendar.getTime()) + " " +
                        day + "th " +
                        year + " at " +
                        formatTimeOfDay(context, calendar));
            }

            @Override
            public void execute() {
                // The same parts with the day before the month, in the shape weekday, 7 Mar year
                // at time.
                DateFormatter.setLastValue(weekday + ", " +
                        day + " " +
                        DateUtils.formatMonthAbbrev(calendar.getTime()) + " " +
                        year + " at " +
                        formatTimeOfDay(context, calendar));
            }
        };

        LanguageUtils.dispatchByLanguage(task);
        // If dispatch invokes none of the callbacks, the value left by an earlier call is
        // returned.
        return lastValue;
    }

    public static final String formatNumericDate(Calendar calendar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(calendar, "calendar");
        return formatFullDate(calendar.get(1), calendar.get(2) + 1, calendar.get(5));
    }

    public static final String formatClockTime(Context context, int hour, int minute) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");

        // Minutes are padded to two digits but hours are not, so hour 9 and minute 5 give 9:05.
        String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);

        if (DateUtils.is24HourFormat(context)) {
            return hour + ":" + minuteStr;
        }

        // Chinese puts the 上午/下午 marker before the time, while other languages append AM or PM.
        if (LanguageUtils.isChinese()) {
            // In 12-hour mode, hours 13 to 23 lose 12 and count as afternoon, and 12 stays 12 and
            // is afternoon. Hours 0 to 11 count as morning, so hour 0 reads as 0:xx.
            if (hour > 12) {
                return "下午" + (hour - 12) + ":" + minuteStr;
            } else if (hour == 12) {
                return "下午" + hour + ":" + minuteStr;
            } else {
                return "上午" + hour + ":" + minuteStr;
            }
        } else {
            if (hour > 12) {
                return (hour - 12) + ":" + minuteStr + " PM";
            } else if (hour == 12) {
                return hour + ":" + minuteStr + " PM";
            } else {
                return hour + ":" + minuteStr + " AM";
            }
        }
    }

    public static final String formatTimeOfDay(Context context, Calendar calendar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(calendar, "calendar");
        // HOUR_OF_DAY runs from 0 to 23, the range formatClockTime expects.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        return formatClockTime(context, hour, minute);
    }

    public static final String getWeekday(Context context, Calendar calendar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(calendar, "calendar");

        String[] weekdays = context.getResources().getStringArray(R.array.weekday);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(weekdays, "getStringArray(...)");
        // Uses the same 1-based, Sunday-first mapping as getCompleteWeekday, but reads from the
        // weekday array.
        int dayOfWeek = calendar.get(7);

        String weekday = null;
        switch (dayOfWeek) {
            case 1:
                weekday = weekdays[0];
                break;

            case 2:
                weekday = weekdays[1];
                break;

            case 3:
                weekday = weekdays[2];
                break;

            case 4:
                weekday = weekdays[3];
                break;

            case 5:
                weekday = weekdays[4];
                break;

            case 6:
                weekday = weekdays[5];
                break;

            case 7:
                weekday = weekdays[6];
                break;
        }

        return weekday;
    }

    public static final void setLastValue(String value) {
        lastValue = value;
    }
}
