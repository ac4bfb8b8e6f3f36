/*
 * Lets the user edit three snooze times and a set of repeat days, backed by the
 * SnoozeNotificationManager singleton. onCreate sizes the window, looks up the buttons and then
 * binds data, in that order because bindData writes to the buttons found by findViews. Picked
 * times stay in fields and reach the manager only when Save is tapped, which also re-initialises
 * the manager and resets snoozes through DialogManager. Closing by Save or Back leaves other
 * dialogs open; any other dismissal asks DialogManager to dismiss them all.
 */
package com.telteren.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TimePicker;

import com.telteren.R;

import app.dialog.DialogManager;
import app.dialog.RepeatTable;
import app.dialog.SnoozeNotificationManager;
import app.util.DateFormatter;

public class SnoozeSettingsDialog extends Dialog {

    private Activity activity;
    /**
     * Assigned in findViews; null until onCreate has run.
     */
    private Button morningButton, afternoonButton, eveningButton,
            weekendsButton, backButton, saveButton;
    /**
     * Pending times shown on the buttons; they start from the manager's stored values and are
     * persisted only on save.
     */
    private int morningHour, morningMinute, eveningHour, eveningMinute,
            afternoonHour, afternoonMinute;
    /**
     * Repeat days shown on the weekends button; can be replaced from outside through
     * setWeekendDays.
     */
    private int[] weekendDays;

    // set when the dialog is closed by save or back
    private boolean saved;

    /**
     * The activity supplies resources, the manager singletons and the time picker's context.
     */
    public SnoozeSettingsDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    /**
     * Loads the stored values into the fields and button labels and wires every button; all click
     * handlers capture the same manager instance.
     */
    private void bindData() {
        final SnoozeNotificationManager manager = SnoozeNotificationManager
                .getInstance(activity);
        // The morning button maps to the manager's weekend slot, afternoon to the first slot and
        // evening to the second.
        morningHour = manager.getWeekendHour();
        morningMinute = manager.getWeekendMinute();
        afternoonHour = manager.getFirstHour();
        afternoonMinute = manager.getFirstMinute();
        eveningHour = manager.getSecondHour();
        eveningMinute = manager.getSecondMinute();

        weekendDays = manager.getSlotHours();
        morningButton.setText(manager.getWeekendSlotText());
        afternoonButton.setText(manager.getFirstSlotText());
        eveningButton.setText(manager.getSecondSlotText());
        // When nothing is stored, the first entry of RepeatTable.dayPairs becomes the default and
        // is saved right away, so the next open finds a value.
        if (weekendDays == null || weekendDays.length <= 0) {
            weekendDays = RepeatTable.dayPairs[0];
            manager.saveWeekdays(weekendDays);
        }
        weekendsButton.setText(manager.buildRepeatText(weekendDays, activity
                .getResources().getString(R.string.T00431), false));

        morningButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at the stored time; a chosen time only updates the pending
                // fields and the button label.
                showTimePicker(manager.getWeekendHour(),
                        manager.getWeekendMinute(),
                        new TimeSetCallback() {

                            @Override
                            public void onTimeSet(int hour, int minute) {
                                morningHour = hour;
                                morningMinute = minute;
                                morningButton.setText(DateFormatter.formatClockTime(
                                        activity, morningHour, morningMinute));
                            }
                        });
            }
        });

        afternoonButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(manager.getFirstHour(),
                        manager.getFirstMinute(), new TimeSetCallback() {

                            @Override
                            public void onTimeSet(int hour, int minute) {
                                afternoonHour = hour;
                                afternoonMinute = minute;
                                afternoonButton.setText(DateFormatter.formatClockTime(
                                        activity, afternoonHour,
                                        afternoonMinute));
                            }
                        });
            }
        });

        eveningButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(manager.getSecondHour(),
                        manager.getSecondMinute(), new TimeSetCallback() {
                            @Override
                            public void onTimeSet(int hour, int minute) {
                                eveningHour = hour;
                                eveningMinute = minute;
                                eveningButton.setText(DateFormatter.formatClockTime(
                                        activity, eveningHour, eveningMinute));
                            }
                        });
            }
        });

        weekendsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Days are chosen in a dialog opened by DialogManager; the result can come back
                // through setWeekendDays.
                DialogManager.getInstance(activity).showReminder(activity);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes the three pending times; init runs after all of them so it sees the new
                // values, and resetSnooze follows.
                manager.setWeekendSlot(morningHour, morningMinute);
                manager.setFirstSlot(afternoonHour, afternoonMinute);
                manager.setSecondSlot(eveningHour, eveningMinute);
                manager.init();

                DialogManager.getInstance(activity).resetSnooze();

                saved = true;
                dismiss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back also sets the flag, so closing this way does not dismiss the other dialogs.
                saved = true;
                dismiss();
            }
        });
    }

    private void findViews() {
        morningButton = (Button) findViewById(R.id.dialog_snooze_settings_morning);
        afternoonButton = (Button) findViewById(R.id.dialog_snooze_settings_afternoon);
        eveningButton = (Button) findViewById(R.id.dialog_snooze_settings_evening);
        weekendsButton = (Button) findViewById(R.id.dialog_snooze_settings_weekends);

        backButton = (Button) findViewById(R.id.dialog_snooze_settings_back);
        saveButton = (Button) findViewById(R.id.dialog_snooze_settings_save);
    }

    /**
     * Width is the smaller of 84% of the screen width and the dialog_snooze_maxWidth dimension. On
     * a 1080 px wide screen maxWidth is 907 (1080 × 0.84 = 907.2, truncated), so the dimension
     * wins only when it is below 907 px.
     */
    private void setDialogWidth() {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int maxWidth = (int) (dm.widthPixels * 0.84f);
        int dialogWidth = Math
                .min(maxWidth, activity.getResources().getDimensionPixelOffset(
                        R.dimen.dialog_snooze_maxWidth));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // The flag is read and cleared after super.dismiss, so one Save or Back spares a single
        // dismissal; any other close that calls dismiss, such as a cancel, reaches the else
        // branch.
        super.dismiss();

        if (saved) {
            saved = false;
        } else {
            DialogManager.getInstance(activity).dismissAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_snooze_settings);
        setDialogWidth();
        findViews();
        bindData();
    }

    /**
     * Opens a holo-light picker in 12-hour mode and forwards the chosen hour of day (0 to 23) and
     * minute to the callback; cancelling the picker calls nothing.
     */
    public void showTimePicker(int hour, int minute,
                               final TimeSetCallback callback) {
        TimePickerDialog dialog = new TimePickerDialog(activity,
                AlertDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        callback.onTimeSet(hourOfDay, minute);
                    }
                }, hour, minute, false);

        dialog.show();
    }

    /**
     * Must be called after onCreate, since it writes to weekendsButton.
     */
    public void setWeekendDays(int[] days) {
        weekendDays = days;
        weekendsButton.setText(SnoozeNotificationManager.getInstance(activity)
                .buildRepeatText(weekendDays,
                        activity.getResources().getString(R.string.T00431),
                        false));
    }

    /**
     * Receives a time chosen in the picker.
     */
    public interface TimeSetCallback {
        public void onTimeSet(int hour, int minute);
    }

}
