/*
 * A dialog for choosing a date and time no earlier than the current moment. It shows the choice as
 * formatted text and passes the Calendar to a CalendarCallback when the set button is pressed.
 * onCreate sets the layout, sizes the window, finds the views, registers a receiver for system
 * date and time changes, and then runs initValues, which needs those views. The single Calendar
 * field is shared state: the picker listeners write to it, setTime and updateFullDateText read it,
 * and the receiver replaces it before reinitialising. dismiss unregisters the receiver.
 */
package com.telteren.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import app.callback.CalendarCallback;
import app.dialog.SnoozeNotificationManager;
import app.util.DateUtils;
import app.util.Logger;
import com.telteren.R;
import com.telteren.manager.RelativeDateFormatter;
import receiver.ReceiverRegistrar;

import java.util.Calendar;

public class DateTimePickerDialog extends Dialog {

    /**
     * The activity is the context for the receiver, system services, resources and date
     * formatting.
     */
    private Activity ownerActivity;

    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button cancelButton;
    private Button setButton;
    private TextView fullDateText;

    private DateChangedReceiver dateChangedReceiver;
    /**
     * The Calendar passed in is stored as-is, so the picker's edits change the caller's object. A
     * null value is replaced with the current time in initValues.
     */
    private Calendar calendar;

    private CalendarCallback listener;

    public DateTimePickerDialog(Activity activity, Calendar calendar, CalendarCallback callback) {
        super(activity, R.style.dialog);
        this.ownerActivity = activity;
        this.calendar = calendar;
        this.listener = callback;
    }

    private void bindListeners() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the same mutable Calendar. Pressing set does not dismiss
                // the dialog here.
                if (listener != null) {
                    listener.onCalendar(calendar);
                }
            }
        });

    }

    private void findViews() {
        datePicker = (DatePicker) findViewById(R.id.dialog_date_time_picker_date);
        timePicker = (TimePicker) findViewById(R.id.dialog_date_time_picker_time);

        cancelButton = (Button) findViewById(R.id.dialog_date_time_picker_cancel);
        setButton = (Button) findViewById(R.id.dialog_date_time_picker_set);

        fullDateText = (TextView) findViewById(R.id.dialog_date_time_picker_full_date);
    }

    private void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        dateChangedReceiver = new DateChangedReceiver();
        ReceiverRegistrar.register(ownerActivity, dateChangedReceiver, intentFilter);


    }

    private void adjustDialogWidth() {
        WindowManager wm = (WindowManager) ownerActivity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // The width is 84% of the screen width, capped by a dimension resource. For example, a
        // 1080 px screen gives 907 px before the cap.
        int width = (int) (dm.widthPixels * 0.84f);

        int maxWidth = ownerActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_snooze_maxWidth);
        width = Math.min(width, maxWidth);

        WindowManager.LayoutParams dialogWindowAttributes = getWindow().getAttributes();
        dialogWindowAttributes.width = width;
        getWindow().setAttributes(dialogWindowAttributes);
    }

    private void setTime(int hour, int minute) {
        Logger.logError("DateTimePickerDialog_setTime", "hour minute=>"+hour+"||"+minute);

        // setHour and setMinute exist from API 23; older versions use the deprecated setters.
        if (Build.VERSION.SDK_INT >= 23) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
        // The calendar is updated before the text refresh, so the text shows the new hour and
        // minute.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        updateFullDateText();
    }

    private void updateFullDateText() {
        String fullDateString = RelativeDateFormatter.formatCalendar(ownerActivity, calendar);
        fullDateText.setText(fullDateString);
    }



    /**
     * Dismiss the dialog and unregister the date change receiver.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // The field is cleared after unregistering, so a second dismiss does not try to unregister
        // again.
        if (dateChangedReceiver != null) {
            ownerActivity.unregisterReceiver(dateChangedReceiver);
            dateChangedReceiver = null;
        }
    }

    public void initValues() {

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Days before today cannot be chosen. Today stays selectable, and its times are limited by
        // the time listener below.
        datePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
        // Date changes copy year, month and day into the shared calendar and refresh the summary
        // text.
        datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateFullDateText();
            }
        });

        // The clock format follows the device's 24-hour setting as read by DateUtils.
        if (DateUtils.is24HourFormat(ownerActivity)) {
            timePicker.setIs24HourView(Boolean.TRUE);
        } else {
            timePicker.setIs24HourView(Boolean.FALSE);
        }

        // This runs before the time listener is attached, so the starting time is applied without
        // the five-minute rule.
        setTime(hour, minute);

        // On the current day, times earlier than five minutes from now are moved forward.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Calendar currentTime = Calendar.getInstance();
                if (RelativeDateFormatter.isSameDay(calendar, currentTime)) {
                    currentTime.add(Calendar.MINUTE, 5);
                    int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = currentTime.get(Calendar.MINUTE);
                    // For example, at 14:58 the limit is 15:03. Picking 14:30 becomes 15:30,
                    // picking 15:01 becomes 15:03, and picking 14:01 becomes 15:03.
                    if (hourOfDay < currentHour) {
                        if (minute < currentMinute)
                            setTime(currentHour, currentMinute);
                        else
                            setTime(currentHour, minute);
                    } else if (hourOfDay == currentHour) {
                        if (minute < currentMinute)
                            setTime(hourOfDay, currentMinute);
                        else
                            setTime(hourOfDay, minute);
                    } else {
                        setTime(hourOfDay, minute);
                    }
                } else {
                    // On any other day, the chosen time is taken as-is.
                    setTime(hourOfDay, minute);
                }

            }
        });

        // The listeners are bound on every initValues call, including the receiver's, and each
        // call replaces the previous listeners.
        bindListeners();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_time_picker);

        adjustDialogWidth();

        findViews();

        // The receiver is registered only after findViews, so a broadcast that arrives early can
        // still run initValues against existing views.
        registerTimeReceiver();

        initValues();

    }


    public class DateChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a date or time change, SnoozeNotificationManager is reinitialised and its
            // calendar at index 0 replaces the dialog's calendar. initValues then resets the
            // pickers, minimum date and text.
            SnoozeNotificationManager.getInstance(ownerActivity).init();
            calendar = SnoozeNotificationManager.getInstance(ownerActivity).getCalendar(0);
            initValues();
        }
    }

}
