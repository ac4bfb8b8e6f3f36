/*
 * Builds and serves the list of snooze choices shown in a dialog, and sends the chosen time to the
 * server. On construction it reads the weekday and weekend name arrays and calls rebuildOptions.
 * That fills four parallel lists (label, subtitle, Calendar, icon) so that one index describes one
 * choice, and the index-based getters read them back. Slot times and weekend days come from
 * SnoozeSettings, and custom choices from ConfigPreferences strings. snooze posts a create or
 * update request whose SnoozeCallback routes the reply to the UI tasks.
 */
package app.dialog;

import android.app.Activity;

import com.telteren.R;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LanguageUtils;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.TokenManager;
import com.telteren.model.NotificationInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.AbstractTask;
import app.callback.ResultCallback;
import app.util.DateFormatter;
import app.util.DateUtils;
import app.util.StringUtil;
import snooze.SnoozeSettings;

public class SnoozeNotificationManager {
    /**
     * Scratch field written by the anonymous task in formatCustomDate and returned once the
     * dispatch call is done, since the task cannot assign a local variable.
     */
    String summary;
    /**
     * Scratch field for appendLabel, used for the same reason: the anonymous task cannot assign a
     * local of the enclosing method.
     */
    private String label;
    /**
     * Parallel lists: entry i of labels, subtitles, calendars and icons belongs to the same
     * choice. They are raw Lists, so the getters cast what they read.
     */
    public List labels;
    public List subtitles;
    public List calendars;
    public List icons;
    private Activity activity;
    /**
     * Single shared instance; reset clears it so the next getInstance builds a fresh one.
     */
    public static SnoozeNotificationManager instance;
    private String[] weekendNames;
    private String[] weekdayNames;

    /**
     * Creates the instance once with double-checked locking. Later calls ignore their activity
     * argument and return the instance tied to the first activity, with the options built at that
     * time.
     */
    public static SnoozeNotificationManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (SnoozeNotificationManager.class) {
                if (instance == null) {
                    instance = new SnoozeNotificationManager(activity);
                }
            }
        }
        return instance;
    }

    private SnoozeNotificationManager(Activity activity) {
        this.labels = new ArrayList();
        this.subtitles = new ArrayList();
        this.calendars = new ArrayList();
        this.icons = new ArrayList();
        this.activity = activity;
        // Both name arrays are read once here. getWeekdayName indexes up to 6 and buildRepeatText
        // up to 3, so the arrays need at least seven and four entries.
        this.weekdayNames = activity.getResources().getStringArray(R.array.weekday);
        this.weekendNames = activity.getResources().getStringArray(R.array.weekends);
        this.init();
    }

    /**
     * Clears and refills the four lists in display order. Every call adds the tomorrow-morning
     * choice, the tomorrow first-slot choice, one weekend choice and the custom picker, so at
     * least four entries exist. Today's slots, the day-after choice, the week choice and the last
     * custom time are added only under their conditions.
     */
    private void rebuildOptions() {
        this.labels.clear();
        this.calendars.clear();
        this.subtitles.clear();
        this.icons.clear();
        // All slot calendars are computed from the current time of this call, so the choices
        // reflect the moment of the last rebuild.
        Calendar now = Calendar.getInstance();
        Calendar firstSlotToday = this.getFirstSlotToday();
        Calendar secondSlotToday = this.getSecondSlotToday();
        Calendar morningSlotTomorrow = this.getMorningSlotTomorrow();
        Calendar firstSlotTomorrow = this.getFirstSlotTomorrow();
        Calendar dayAfterSlot = this.getDayAfterSlot();
        Calendar weekendSlot = this.getWeekendSlot();
        Calendar weekendSlotNextWeek = this.getWeekendSlotNextWeek();
        Calendar nextWeekSlot = this.getNextWeekSlot();
        Calendar customSlot = this.getCustomSlot();
        // Today's slots are offered only while still ahead; e.g. at 14:00 with the first slot at
        // 13:00, the first-slot choice is left out.
        if (firstSlotToday.after(now)) {
            this.labels.add(this.getAfternoonLabel());
            this.subtitles.add(this.getFirstSlotText());
            this.calendars.add(firstSlotToday);
            this.icons.add(R.drawable.ic_afternoon);
        }

        if (secondSlotToday.after(now)) {
            this.labels.add(this.getEveningLabel());
            this.subtitles.add(this.getSecondSlotText());
            this.calendars.add(secondSlotToday);
            this.icons.add(R.drawable.ic_evening);
        }

        // The tomorrow-morning choice uses the weekend hour and minute, and its subtitle uses the
        // weekend slot text.
        this.labels.add(this.getMorningLabel());
        this.subtitles.add(this.formatWithSecondSlot(morningSlotTomorrow));
        this.calendars.add(morningSlotTomorrow);
        this.icons.add(R.drawable.ic_morning2);

        this.labels.add(this.getTomorrowMorningLabel());
        this.subtitles.add(this.formatWithFirstSlot(firstSlotTomorrow));
        this.calendars.add(firstSlotTomorrow);
        this.icons.add(R.drawable.ic_afternoon2);
        // The day-after-tomorrow choice is dropped when it falls on the same date as
        // getWeekendSlot or getNextWeekSlot, so that date is not offered under two labels.
        if (!this.isSameDay(dayAfterSlot, weekendSlot) && !this.isSameDay(dayAfterSlot, nextWeekSlot)) {
            this.labels.add(this.getDayAfterLabel());
            this.subtitles.add(this.formatWithSecondSlot(dayAfterSlot));
            this.calendars.add(dayAfterSlot);
            this.icons.add(R.drawable.ic_two_days_later);
        }

        // When today or tomorrow is one of the configured weekend days, the weekend choice is
        // getWeekendSlot moved one week later; otherwise it is getWeekendSlot itself.
        if (this.isTodayInWeekdays() || this.isTomorrowInWeekdays()) {
            // The week choice is skipped when tomorrow is the configured next-week day; e.g. on
            // Sunday (1) with next-week day 2, getNextWeekSlot lands 7 - 1 + 2 = 8 days out while
            // tomorrow is already that weekday.
            if (!this.isTomorrowLastDay()) {
                this.labels.add(this.getWeekLabel());
                this.subtitles.add(this.formatWithSecondSlot(nextWeekSlot));
                this.calendars.add(nextWeekSlot);
                this.icons.add(R.drawable.ic_week);
            }

            this.labels.add(this.getNextWeekendLabel());
            this.subtitles.add(this.formatWithSecondSlot(weekendSlotNextWeek));
            this.calendars.add(weekendSlotNextWeek);
            this.icons.add(R.drawable.ic_weekend);
        } else {
            this.labels.add(this.getWeekendLabel());
            this.subtitles.add(this.formatWithSecondSlot(weekendSlot));
            this.calendars.add(weekendSlot);
            this.icons.add(R.drawable.ic_weekend);
            if (!this.isTomorrowLastDay()) {
                this.labels.add(this.getWeekLabel());
                this.subtitles.add(this.formatWithSecondSlot(nextWeekSlot));
                this.calendars.add(nextWeekSlot);
                this.icons.add(R.drawable.ic_week);
            }
        }

        // The custom entry has a null subtitle and calendar, so getSubtitle and getCalendar return
        // null at its index and callers must treat it apart.
        this.labels.add(this.getCustomLabel());
        this.subtitles.add(null);
        this.calendars.add(null);
        this.icons.add(R.drawable.ic_custom);
        // The saved custom time is offered again only when getCustomSlot returned it, meaning the
        // stored settings date is today, and it is still in the future.
        if (customSlot != null) {
            if (customSlot.after(now)) {
                this.labels.add(this.getLastLabel());
                this.subtitles.add(this.formatCustomDate(customSlot));
                this.calendars.add(customSlot);
                this.icons.add(R.drawable.ic_last);
            }
        }

    }

    /**
     * The token is included only when creating a schedule. On JSONException the trace is printed
     * and whatever was put so far is still returned as JSON text.
     */
    private String buildRequestBody(int messageId, long scheduledTime, boolean existingSchedule) {
        JSONObject body = new JSONObject();
        try {
            body.put("messageId", messageId);
            body.put("scheduledTime", scheduledTime);
            if (!existingSchedule) {
                body.put("token", TokenManager.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Indexes at or past the end return the last entry, and a negative index still throws
     * IndexOutOfBoundsException. getSubtitle, getCalendar and getLabel use the same clamping.
     */
    public int getIcon(int index) {
        int count = this.icons.size();
        return index >= count ? (Integer) this.icons.get(count - 1) : (Integer) this.icons.get(index);
    }

    public String getSubtitle(int index) {
        int count = this.subtitles.size();
        return index >= count ? (String) this.subtitles.get(count - 1) : (String) this.subtitles.get(index);
    }

    /**
     * Calendar fields by number: 9 is AM_PM, 11 HOUR_OF_DAY, 12 MINUTE. HOUR_OF_DAY is set after
     * AM_PM, so the configured hour is read on a 24-hour scale.
     */
    public Calendar getFirstSlotToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(9, 1);
        calendar.set(11, SnoozeSettings.getInstance().getFirstHour());
        calendar.set(12, SnoozeSettings.getInstance().getFirstMinute());
        this.clearSeconds(calendar);
        return calendar;
    }

    public String getAfternoonLabel() {
        return this.activity.getResources().getString(R.string.T00412);
    }

    public Calendar getSecondSlotToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(9, 1);
        calendar.set(11, SnoozeSettings.getInstance().getSecondHour());
        calendar.set(12, SnoozeSettings.getInstance().getSecondMinute());
        this.clearSeconds(calendar);
        return calendar;
    }

    public String getEveningLabel() {
        return this.activity.getResources().getString(R.string.T00413);
    }

    /**
     * Field 7 is DAY_OF_WEEK (1 Sunday to 7 Saturday) and 6 is DAY_OF_YEAR, so add moves whole
     * days across month and year ends.
     */
    public Calendar getWeekendSlot() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(7);
        int[] slotHours = SnoozeSettings.getInstance().getWeekendDays();
        // Today is a weekend day: go back to the first one; otherwise go forward to the next first one
        if (this.isTodayInWeekdays()) {
            // Steps back by today's index in the configured array, which reaches the first listed
            // day when the days are listed consecutively; e.g. days {7, 1} on a Sunday match at
            // index 1 and move back one day to Saturday.
            for (int i = 0; i < slotHours.length; ++i) {
                if (dayOfWeek == slotHours[i]) {
                    calendar.add(6, -i);
                }
            }
        } else {
            // Reads the first configured day, so the array must not be empty on this path. E.g.
            // first day 7 on a Wednesday (4) adds 3 days; first day 1 on a Wednesday adds 1 + 7 -
            // 4 = 4 days.
            int hour = slotHours[0];
            if (dayOfWeek <= hour) {
                calendar.add(6, hour - dayOfWeek);
            } else {
                calendar.add(6, hour + 7 - dayOfWeek);
            }
        }

        calendar.set(9, 0);
        calendar.set(11, SnoozeSettings.getInstance().getWeekendHour());
        calendar.set(12, SnoozeSettings.getInstance().getWeekendMinute());
        this.clearSeconds(calendar);
        return calendar;
    }

    public String getWeekendLabel() {
        return this.activity.getResources().getString(R.string.T00419);
    }

    public Calendar getFirstSlotTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(6, 1);
        calendar.set(9, 1);
        calendar.set(11, SnoozeSettings.getInstance().getFirstHour());
        calendar.set(12, SnoozeSettings.getInstance().getFirstMinute());
        this.clearSeconds(calendar);
        return calendar;
    }

    public String getTomorrowMorningLabel() {
        return this.activity.getResources().getString(R.string.T00415);
    }

    public Calendar getMorningSlotTomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(6, 1);
        calendar.set(9, 0);
        calendar.set(11, SnoozeSettings.getInstance().getWeekendHour());
        calendar.set(12, SnoozeSettings.getInstance().getWeekendMinute());
        this.clearSeconds(calendar);
        return calendar;
    }

    public String getMorningLabel() {
        return this.activity.getResources().getString(R.string.T00414);
    }

    /**
     * Two days ahead, at the weekend hour and minute.
     */
    public Calendar getDayAfterSlot() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(6, 2);
        calendar.set(9, 0);
        calendar.set(11, SnoozeSettings.getInstance().getWeekendHour());
        calendar.set(12, SnoozeSettings.getInstance().getWeekendMinute());
        this.clearSeconds(calendar);
        return calendar;
    }

    public String getDayAfterLabel() {
        return this.activity.getResources().getString(R.string.T00416);
    }

    public String formatWithFirstSlot(Calendar calendar) {
        return this.getWeekdayName(calendar) + " " + this.getFirstSlotText();
    }

    /**
     * The time appended is the weekend slot text from getWeekendSlotText.
     */
    public String formatWithSecondSlot(Calendar calendar) {
        return this.getWeekdayName(calendar) + " " + this.getWeekendSlotText();
    }

    /**
     * Maps DAY_OF_WEEK 1 to 7 onto indexes 0 to 6 of the weekday array, so index 0 holds Sunday's
     * entry; any other value returns null.
     */
    public String getWeekdayName(Calendar calendar) {
        switch (calendar.get(7)) {
            case 1:
                return this.weekdayNames[0];
            case 2:
                return this.weekdayNames[1];
            case 3:
                return this.weekdayNames[2];
            case 4:
                return this.weekdayNames[3];
            case 5:
                return this.weekdayNames[4];
            case 6:
                return this.weekdayNames[5];
            case 7:
                return this.weekdayNames[6];
            default:
                return null;
        }
    }

    public int[] getSlotHours() {
        return SnoozeSettings.getInstance().getWeekendDays();
    }

    /**
     * Joins the names of the listed days with the format string between them; only days 1, 5, 6
     * and 7 have names, and the others are skipped. The suffix in appendLabel is added only when
     * the array has at most one day. E.g. {7} gives weekendNames[2] plus the suffix, while {7, 1}
     * gives weekendNames[2], format, weekendNames[3].
     */
    public String buildRepeatText(int[] days, final String format, boolean isNormalAngle) {
        boolean lastDay = days.length <= 1;
        String label = "";

        for (int day : days) {
            switch (day) {
                case 1:
                    label = this.appendLabel(label, this.weekendNames[3], lastDay, format, isNormalAngle);
                    break;
                case 2:
                case 3:
                case 4:
                default:
                    break;
                case 5:
                    label = this.appendLabel(label, this.weekendNames[0], lastDay, format, isNormalAngle);
                    break;
                case 6:
                    label = this.appendLabel(label, this.weekendNames[1], lastDay, format, isNormalAngle);
                    break;
                case 7:
                    label = this.appendLabel(label, this.weekendNames[2], lastDay, format, isNormalAngle);
            }
        }

        return label;
    }

    /**
     * The first name starts the label; later ones are joined as base, format and next, separated
     * by spaces. The result is read from the label field right after dispatchByLanguage returns,
     * so the chosen branch must have updated it by then. perform appends the suffix after a space;
     * cancel puts it in front with no space.
     */
    private String appendLabel(String base, String next, boolean lastDay, final String format, boolean isNormalAngle) {
        this.label = "";
        if (StringUtil.isBlank(base)) {
            this.label = next;
        } else {
            this.label = base + " " + format + " " + next;
        }

        if (lastDay && isNormalAngle) {
            // Where the extra text goes depends on the display language
            LanguageUtils.dispatchByLanguage(new AbstractTask() {
                @Override
                public void perform() {
                    SnoozeNotificationManager.this.label = SnoozeNotificationManager.this.label + " " + activity.getResources().getString(R.string.T00430);
                }

                @Override
                public void cancel() {
                    SnoozeNotificationManager.this.label = SnoozeNotificationManager.this.activity.getResources().getString(R.string.T00430) + SnoozeNotificationManager.this.label;
                }
            });
        }

        return this.label;
    }

    /**
     * Zeroes SECOND (13) and MILLISECOND (14) so slot times compare and display at whole minutes.
     */
    public void clearSeconds(Calendar calendar) {
        calendar.set(13, 0);
        calendar.set(14, 0);
    }

    /**
     * Refreshes the option lists from the current time; without this call the lists keep the
     * choices computed when the instance was built.
     */
    public void init() {
        this.rebuildOptions();
    }

    /**
     * Reads the stored year, zero-based month and day written by saveCustomSettingsDate and
     * reports whether that date is today. Blank text or a part count other than three gives false,
     * and a non-numeric part throws NumberFormatException.
     */
    public boolean hasCustomSettingsDate() {
        String dataStr = ConfigPreferences.getInstance().getString2("SNOOZE_CUSTOM_SETTINGS_DATE");
        if (!StringUtil.isBlank(dataStr)) {
            String[] data = dataStr.split(",");
            if (data.length == 3) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(1, Integer.parseInt(data[0]));
                calendar.set(2, Integer.parseInt(data[1]));
                calendar.set(5, Integer.parseInt(data[2]));
                return this.isSameDayAsToday(calendar);
            }
        }

        return false;
    }

    public boolean isSameDayAsToday(Calendar calendar) {
        if (calendar != null) {
            Calendar tCalendar = Calendar.getInstance();
            if (tCalendar.get(1) == calendar.get(1) && tCalendar.get(2) == calendar.get(2) && tCalendar.get(5) == calendar.get(5)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares year, month and day of month only; neither argument may be null.
     */
    public boolean isSameDay(Calendar a, Calendar b) {
        return a.get(1) == b.get(1) && a.get(2) == b.get(2) && a.get(5) == b.get(5);
    }

    /**
     * True when tomorrow's DAY_OF_WEEK equals the configured next-week day.
     */
    public boolean isTomorrowLastDay() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(6, 1);
        int dayOfWeek = tomorrow.get(7);
        return SnoozeSettings.getInstance().getNextWeekDay() == dayOfWeek;
    }

    /**
     * Checks today's DAY_OF_WEEK against the days from getWeekendDays; an empty array gives false.
     */
    public boolean isTodayInWeekdays() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(7);
        int[] slotHours = SnoozeSettings.getInstance().getWeekendDays();

        for (int hour : slotHours) {
            if (hour == dayOfWeek) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same check as isTodayInWeekdays, but for the day after today.
     */
    public boolean isTomorrowInWeekdays() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(6, 1);
        int dayOfWeek = calendar.get(7);
        int[] slotHours = SnoozeSettings.getInstance().getWeekendDays();

        for (int hour : slotHours) {
            if (hour == dayOfWeek) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only drops the static reference. The next getInstance builds a new manager with that call's
     * activity and fresh options.
     */
    public void reset() {
        instance = null;
    }

    /**
     * Stored as five comma-separated numbers and read back by loadCustomSnooze, which puts the
     * month straight into Calendar.MONTH, so the month must be zero-based.
     */
    public void saveCustomSnooze(int year, int month, int date, int hour, int minute) {
        ConfigPreferences.getInstance().putString("SNOOZE_CUSTOM", year + "," + month + "," + date + "," + hour + "," + minute);
    }

    public int getFirstHour() {
        return SnoozeSettings.getInstance().getFirstHour();
    }

    public int getFirstMinute() {
        return SnoozeSettings.getInstance().getFirstMinute();
    }

    /**
     * Stores the year, zero-based month and day; passing null stores null in place of the date.
     */
    public void saveCustomSettingsDate(Calendar calendar) {
        if (calendar != null) {
            int year = calendar.get(1);
            int month = calendar.get(2);
            int day = calendar.get(5);
            ConfigPreferences.getInstance().putString("SNOOZE_CUSTOM_SETTINGS_DATE", year + "," + month + "," + day);
        } else {
            ConfigPreferences.getInstance().putString("SNOOZE_CUSTOM_SETTINGS_DATE", null);
        }

    }

    public void saveWeekdays(int[] weekdays) {
        SnoozeSettings.getInstance().setWeekendDays(weekdays);
    }

    public String getFirstSlotText() {
        return DateFormatter.formatClockTime(this.activity, SnoozeSettings.getInstance().getFirstHour(), SnoozeSettings.getInstance().getFirstMinute());
    }

    /**
     * Returns null for blank text or a part count other than five, and a non-numeric part throws
     * NumberFormatException.
     */
    public Calendar loadCustomSnooze() {
        String dateStr = ConfigPreferences.getInstance().getString2("SNOOZE_CUSTOM");
        if (!StringUtil.isBlank(dateStr)) {
            String[] data = dateStr.split(",");
            if (data.length == 5) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(1, Integer.parseInt(data[0]));
                calendar.set(2, Integer.parseInt(data[1]));
                calendar.set(5, Integer.parseInt(data[2]));
                calendar.set(11, Integer.parseInt(data[3]));
                calendar.set(12, Integer.parseInt(data[4]));
                this.clearSeconds(calendar);
                return calendar;
            }
        }

        return null;
    }

    /**
     * Closes any open dialogs, shows the progress dialog that the reply tasks later close, and
     * sends the request. nInfo and its schedule must be non-null, because the schedule id is read
     * before the branch. isExisting chooses updating that schedule over creating a new one, and
     * also leaves the token out of the body.
     */
    public void snooze(Activity activity, final int addressId, final NotificationInfo nInfo, final long targetTime, final boolean isExisting, final ResultCallback resultCallback) {
        DialogManager.getInstance(activity).dismissAll();
        DialogController.getInstance().showProgressDialog(activity);
        final int messageId = nInfo.getMessageId();
        final int scheduleId = nInfo.getSchedule().getId();
        String requestBody = this.buildRequestBody(messageId, targetTime, isExisting);
        SnoozeCallback callback = new SnoozeCallback(this, activity, isExisting, addressId, messageId, scheduleId, targetTime, nInfo, resultCallback);
        if (!isExisting) {
            NetworkApi.createNotificationSchedule(activity, addressId, requestBody, callback);
        } else {
            NetworkApi.updateNotificationSchedule(activity, addressId, scheduleId, requestBody, callback);
        }

    }

    public String getCustomLabel() {
        return this.activity.getResources().getString(R.string.T00422);
    }

    public void setFirstSlot(int firstHour, int firstMinute) {
        SnoozeSettings.getInstance().setFirstHour(firstHour);
        SnoozeSettings.getInstance().setFirstMinute(firstMinute);
    }

    /**
     * Builds the text into the summary field through a language-dependent task and returns it
     * after dispatch. The month is Calendar.MONTH plus one, e.g. a zero-based 2 becomes 3. perform
     * delegates to execute, which writes the weekday, abbreviated month, day and time. cancel
     * writes the month and day with resource suffixes before the weekday and time.
     */
    public String formatCustomDate(final Calendar dateTime) {
        final int month = dateTime.get(2) + 1;
        final int day = dateTime.get(5);
        final String weekday = this.getWeekdayName(dateTime);
        LanguageUtils.dispatchByLanguage(new AbstractTask() {
            @Override
            public void perform() {
                this.execute();
            }

            @Override
            public void execute() {
                SnoozeNotificationManager.this.summary = weekday + ", " + DateUtils.formatMonthAbbrev(dateTime.getTime()) + " " + day + ", " + DateFormatter.formatTimeOfDay(SnoozeNotificationManager.this.activity, dateTime);
            }

            @Override
            public void cancel() {
                SnoozeNotificationManager.this.summary = month + SnoozeNotificationManager.this.activity.getResources().getString(R.string.T00434) + day + SnoozeNotificationManager.this.activity.getResources().getString(R.string.T00435) + " " + weekday + " " + DateFormatter.formatTimeOfDay(SnoozeNotificationManager.this.activity, dateTime);
            }
        });
        return this.summary;
    }

    public void setSecondSlot(int secondHour, int secondMinute) {
        SnoozeSettings.getInstance().setSecondHour(secondHour);
        SnoozeSettings.getInstance().setSecondMinute(secondMinute);
    }

    public int getSecondHour() {
        return SnoozeSettings.getInstance().getSecondHour();
    }

    public void setWeekendSlot(int weekendHour, int weekendMinute) {
        SnoozeSettings.getInstance().setWeekendHour(weekendHour);
        SnoozeSettings.getInstance().setWeekendMinute(weekendMinute);
    }

    public int getSecondMinute() {
        return SnoozeSettings.getInstance().getSecondMinute();
    }

    public String getSecondSlotText() {
        return DateFormatter.formatClockTime(this.activity, SnoozeSettings.getInstance().getSecondHour(), SnoozeSettings.getInstance().getSecondMinute());
    }

    public int getWeekendHour() {
        return SnoozeSettings.getInstance().getWeekendHour();
    }

    public int getWeekendMinute() {
        return SnoozeSettings.getInstance().getWeekendMinute();
    }

    public String getWeekendSlotText() {
        return DateFormatter.formatClockTime(this.activity, SnoozeSettings.getInstance().getWeekendHour(), SnoozeSettings.getInstance().getWeekendMinute());
    }

    /**
     * Adds 7 - today + the configured day. E.g. Wednesday (4) with day 2 adds 5 days and lands on
     * next week's Monday; Saturday (7) with day 7 adds 7.
     */
    public Calendar getNextWeekSlot() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(7);
        int lastDay = SnoozeSettings.getInstance().getNextWeekDay();
        calendar.add(6, 7 - dayOfWeek + lastDay);
        calendar.set(9, 0);
        calendar.set(11, SnoozeSettings.getInstance().getWeekendHour());
        calendar.set(12, SnoozeSettings.getInstance().getWeekendMinute());
        this.clearSeconds(calendar);
        return calendar;
    }

    public String getWeekLabel() {
        return this.activity.getResources().getString(R.string.T00421);
    }

    /**
     * One week after getWeekendSlot, keeping its time of day.
     */
    public Calendar getWeekendSlotNextWeek() {
        Calendar nextWeek = this.getWeekendSlot();
        nextWeek.add(6, 7);
        return nextWeek;
    }

    public String getNextWeekendLabel() {
        return this.activity.getResources().getString(R.string.T00420);
    }

    public Calendar getCalendar(int index) {
        int count = this.calendars.size();
        return index >= count ? (Calendar) this.calendars.get(count - 1) : (Calendar) this.calendars.get(index);
    }

    public String getLabel(int index) {
        int count = this.labels.size();
        return index >= count ? (String) this.labels.get(count - 1) : (String) this.labels.get(index);
    }

    /**
     * Counts the custom entry too, although its calendar is null.
     */
    public int getOptionCount() {
        return this.calendars.size();
    }

    /**
     * Returns the saved custom time only when the stored settings date equals today's date;
     * otherwise null.
     */
    public Calendar getCustomSlot() {
        Calendar calendar = this.loadCustomSnooze();
        return this.hasCustomSettingsDate() ? calendar : null;
    }

    public String getLastLabel() {
        return this.activity.getResources().getString(R.string.T00440);
    }
}
