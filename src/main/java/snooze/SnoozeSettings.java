package snooze;

import com.telteren.manager.ConfigPreferences;

import app.dialog.RepeatTable;
import app.util.StringUtil;

/**
 * The user's snooze slot times and weekend days, kept in ConfigPreferences. The first slot is the
 * afternoon, the second the evening, and the weekend slot the morning time (SPConstant
 * SNOOZE_AFTERNOON_*, SNOOZE_EVENING_*, SNOOZE_MORNING_*); the weekend days (Calendar day of week,
 * 1 = Sunday) are stored as "7,1" under SNOOZE_WEEKENDS.
 */
public class SnoozeSettings {

    private static final int DEFAULT_FIRST_HOUR = 13;
    private static final int DEFAULT_SECOND_HOUR = 18;
    private static final int DEFAULT_WEEKEND_HOUR = 8;

    private static SnoozeSettings instance;

    public static synchronized SnoozeSettings getInstance() {
        if (instance == null) {
            instance = new SnoozeSettings();
        }
        return instance;
    }

    private SnoozeSettings() {
    }

    private int getInt(String key, int defaultValue) {
        return ConfigPreferences.getInstance().getIntWithDefault(key, defaultValue);
    }

    private void putInt(String key, int value) {
        ConfigPreferences.getInstance().putInt(key, value);
    }

    public int getFirstHour() {
        return getInt("SNOOZE_AFTERNOON_HOUR", DEFAULT_FIRST_HOUR);
    }

    public void setFirstHour(int hour) {
        putInt("SNOOZE_AFTERNOON_HOUR", hour);
    }

    public int getFirstMinute() {
        return getInt("SNOOZE_AFTERNOON_MINUTE", 0);
    }

    public void setFirstMinute(int minute) {
        putInt("SNOOZE_AFTERNOON_MINUTE", minute);
    }

    public int getSecondHour() {
        return getInt("SNOOZE_EVENING_HOUR", DEFAULT_SECOND_HOUR);
    }

    public void setSecondHour(int hour) {
        putInt("SNOOZE_EVENING_HOUR", hour);
    }

    public int getSecondMinute() {
        return getInt("SNOOZE_EVENING_MINUTE", 0);
    }

    public void setSecondMinute(int minute) {
        putInt("SNOOZE_EVENING_MINUTE", minute);
    }

    public int getWeekendHour() {
        return getInt("SNOOZE_MORNING_HOUR", DEFAULT_WEEKEND_HOUR);
    }

    public void setWeekendHour(int hour) {
        putInt("SNOOZE_MORNING_HOUR", hour);
    }

    public int getWeekendMinute() {
        return getInt("SNOOZE_MORNING_MINUTE", 0);
    }

    public void setWeekendMinute(int minute) {
        putInt("SNOOZE_MORNING_MINUTE", minute);
    }

    /**
     * The stored weekend days, or the first RepeatTable pair (Saturday, Sunday) when none are
     * stored.
     */
    public int[] getWeekendDays() {
        String stored = ConfigPreferences.getInstance().getString2("SNOOZE_WEEKENDS");
        if (StringUtil.isBlank(stored)) {
            return RepeatTable.dayPairs[0].clone();
        }
        String[] parts = stored.split(",");
        int[] days = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            days[i] = Integer.parseInt(parts[i].trim());
        }
        return days;
    }

    public void setWeekendDays(int[] days) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; days != null && i < days.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(days[i]);
        }
        ConfigPreferences.getInstance().putString("SNOOZE_WEEKENDS", sb.toString());
    }

    /**
     * The first day of the new week: the day after the last weekend day, e.g. Monday (2) for a
     * Saturday-Sunday weekend.
     */
    public int getNextWeekDay() {
        int[] days = getWeekendDays();
        return days[days.length - 1] % 7 + 1;
    }
}
