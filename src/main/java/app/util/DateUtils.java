/*
 * Converts between epoch milliseconds and ISO-8601 style timestamp strings, and reformats such
 * strings for display. Both parsers first cut fractional seconds to three digits and rewrite Z as
 * UTC before SimpleDateFormat reads them. Output follows the device's default time zone and the
 * 12/24-hour system setting.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils {
    /**
     * Formats in GMT, then splits on the space and joins date and time with T. Milliseconds are
     * never kept: 1500 ms gives seconds 01 followed by a fixed .000Z suffix.
     */
    public static final String formatIsoTimestamp(long timestamp) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmtTime = sourceFormat.format(new Date(timestamp));
        kotlin.jvm.internal.Intrinsics.checkNotNull(gmtTime);
        List str = new kotlin.text.Regex(" ").split(gmtTime, 0);
        // drop trailing empty parts of the split
        trimmed:
        {
            if (!str.isEmpty()) {
                ListIterator listIterator = str.listIterator(str.size());
                while (listIterator.hasPrevious()) {
                    if (((String) listIterator.previous()).length() != 0) {
                        str = kotlin.collections.CollectionsKt.take(str, listIterator.nextIndex() + 1);
                        break trimmed;
                    }
                }
            }
            str = kotlin.collections.CollectionsKt.emptyList();
        }
        String dateTime = ((String[]) str.toArray(new String[0]))[0] + "T" + ((String[]) str.toArray(new String[0]))[1] + ".000Z";
        return dateTime;
    }

    public static final String formatDisplayTime(Context context, String date) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(date, "date");
        // Gives text like 03/07 14:05 in 24-hour mode and 03/07 02:05 PM otherwise.
        String pattern = is24HourFormat(context) ? "MM/dd HH:mm" : "MM/dd hh:mm aa";
        return reformatTime(date, pattern);
    }

    public static final String reformatTime(String time, String outputFormat) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(time, "time");
        String formattedTime = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
            // The fraction is cut to three digits (.123456 becomes .123) and each Z becomes UTC.
            // Parsing with a ParsePosition returns null instead of throwing, and that null then
            // fails checkNotNull, so unparseable input yields the empty string.
            Date parsedDate = inputFormat.parse(kotlin.text.StringsKt.replace(time.replaceFirst("(\\.\\d{3})\\d+", "$1"), "Z", " UTC", false), new ParsePosition(0));
            inputFormat.applyPattern(outputFormat);
            // The same formatter is switched to the output pattern and the device time zone, so
            // the result is in local time.
            inputFormat.setTimeZone(TimeZone.getDefault());
            kotlin.jvm.internal.Intrinsics.checkNotNull(parsedDate);
            inputFormat.format(parsedDate);
            formattedTime = inputFormat.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    public static final String formatMonthAbbrev(Date date) {
        // The English locale fixes the output to Jan through Dec whatever the device language, and
        // a null date gives null.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
        if (date != null) {
            return monthFormat.format(date);
        } else {
            return null;
        }
    }

    public static final String formatWithPattern(String format, long timestamp) {
        // Uses the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String formatted = formatter.format(new Date(timestamp));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
        return formatted;
    }

    public static final long parseTimeMillis(String time) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(time, "time");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
        // Unlike reformatTime, nothing is caught here: unparseable input leaves date null, and
        // checkNotNull throws a NullPointerException.
        Date date = dateFormat.parse(kotlin.text.StringsKt.replace(time.replaceFirst("(\\.\\d{3})\\d+", "$1"), "Z", " UTC", false), new ParsePosition(0));
        kotlin.jvm.internal.Intrinsics.checkNotNull(date);
        return date.getTime();
    }

    public static final boolean is24HourFormat(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");

        String timeFormat = Settings.System.getString(context.getContentResolver(), "time_12_24");

        // Only the exact setting 24 counts. The value 12, any other value, or an unset setting all
        // give false.
        if (kotlin.jvm.internal.Intrinsics.areEqual(timeFormat, "24")) {
            return true;
        } else {
            kotlin.jvm.internal.Intrinsics.areEqual(timeFormat, "12");
            return false;
        }
    }

    public static final boolean isTimeDiffExceeding(long timestamp1, long timestamp2, long thresholdMillis) {
        // The comparison is strictly greater, so timestamps 1000 and 4000 with a threshold of 3000
        // give false.
        return Math.abs(timestamp1 - timestamp2) > thresholdMillis;
    }
}
