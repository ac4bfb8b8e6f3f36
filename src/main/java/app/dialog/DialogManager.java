/*
 * Keeps one field each for four dialogs behind one lazily built shared manager: snooze, snooze
 * settings, weekends snooze and date-time picker. Each show method builds and shows its dialog
 * only while the matching is-hidden check finds the field null or the dialog not showing, so
 * repeated calls while it is visible do nothing. Each dismiss method closes a visible dialog and
 * then clears its field. applyRepeatDays passes days to the settings dialog and then refreshes the
 * snooze dialog's times.
 */
package app.dialog;

import app.callback.CalendarCallback;
import app.callback.ResultCallback;

import android.app.Activity;

import com.telteren.model.NotificationInfo;
import com.telteren.view.DateTimePickerDialog;
import com.telteren.view.SnoozeDialog;
import com.telteren.view.WeekendsSnoozeDialog;
import com.telteren.view.SnoozeSettingsDialog;

import java.util.Calendar;

public class DialogManager {

    private static DialogManager instance;

    private SnoozeDialog snoozeDialog;
    private SnoozeSettingsDialog repeatDialog;
    private WeekendsSnoozeDialog reminderDialog;
    private DateTimePickerDialog dateTimePickerDialog;

    public static DialogManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    private DialogManager() {

    }

    public void dismissAll() {
        // Every dismiss method nulls its field even when the dialog was already hidden, so after
        // this call each show method builds a new dialog rather than reusing an old one.
        dismissSnooze();
        dismissRepeat();
        assertDialogReady();
        dismissDateTimePicker();
        dismissReminder();
    }

    public void dismissDateTimePicker() {
        if (!isDateTimePickerHidden()) {
            dateTimePickerDialog.dismiss();
        }
        dateTimePickerDialog = null;
    }

    public void assertDialogReady() {
        // isReady() always returns true, so this never throws in practice.
        if (!isReady()) {
            throw null;
        }
    }

    public void dismissSnooze() {
        if (!isSnoozeHidden()) {
            snoozeDialog.dismiss();
        }
        snoozeDialog = null;
    }

    public void dismissRepeat() {
        if (!isRepeatHidden()) {
            repeatDialog.dismiss();
        }
        repeatDialog = null;
    }

    public void dismissReminder() {
        if (!isReminderHidden()) {
            reminderDialog.dismiss();
        }
        reminderDialog = null;
    }

    public boolean isDateTimePickerHidden() {
        return dateTimePickerDialog == null || !dateTimePickerDialog.isShowing();
    }

    public void showDateTimePicker(Activity owner, Calendar cal, CalendarCallback callback) {
        if (isDateTimePickerHidden()) {
            dateTimePickerDialog = new DateTimePickerDialog(owner, cal, callback);
            dateTimePickerDialog.show();
        }
    }

    public void showSnooze(Activity owner, int notifId, NotificationInfo notifInfo, boolean addAdjustButton, ResultCallback callback) {
        if (isSnoozeHidden()) {
            snoozeDialog = new SnoozeDialog(owner, notifId, notifInfo, addAdjustButton);
            // The callback is attached before show, so the dialog already has its listener when it
            // appears.
            snoozeDialog.setSnoozeListener(callback);
            snoozeDialog.show();
        }
    }

    public void showRepeat(Activity owner) {
        if (isRepeatHidden()) {
            repeatDialog = new SnoozeSettingsDialog(owner);
            repeatDialog.show();
        }
    }

    public void showReminder(Activity owner) {
        if (isReminderHidden()) {
            reminderDialog = new WeekendsSnoozeDialog(owner);
            reminderDialog.show();
        }
    }

    public boolean isReady() {
        return true;
    }

    public boolean isSnoozeHidden() {
        return snoozeDialog == null || !snoozeDialog.isShowing();
    }

    public boolean isRepeatHidden() {
        return repeatDialog == null || !repeatDialog.isShowing();
    }

    public boolean isReminderHidden() {
        return reminderDialog == null || !reminderDialog.isShowing();
    }

    public void resetSnooze() {
        if (snoozeDialog != null) {
            // Refreshes whenever the field is set, whether or not the dialog is showing; after
            // dismissSnooze the field is null and nothing happens.
            snoozeDialog.refreshTimes();
        }
    }

    /**
     * Both steps only guard against null fields. After dismissAll, for example, the settings
     * dialog is gone and resetSnooze finds no snooze dialog, so the call changes nothing.
     */
    public void applyRepeatDays(int[] repeatDays) {
        if (repeatDialog != null) {
            repeatDialog.setWeekendDays(repeatDays);
        }
        resetSnooze();
    }

}
