/*
 * Shows snooze choices for one notification and schedules the snooze the user picks. The
 * SnoozeNotificationManager singleton supplies the option count, labels, subtitles, icons and
 * times. The nested adapter lays these out two per row. A tapped option either snoozes at its
 * calendar's time or, when that calendar is null, calls DialogManager.dismissSnooze and opens a
 * date-time picker; the picked time is saved as the custom snooze and then used. setupContent
 * registers a receiver for date and time changes, and dismiss resets the manager and unregisters
 * it. A checkbox stores the OPEN_NOTIFICATION_WHEN_SNOOZE preference.
 */
package com.telteren.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.CalendarCallback;
import app.callback.ResultCallback;
import app.dialog.DialogManager;
import app.dialog.SnoozeNotificationManager;
import app.util.DensityUtils;
import com.telteren.R;
import com.telteren.manager.ConfigPreferences;
import com.telteren.model.NotificationInfo;
import decoration.GridSpacingDecoration;
import receiver.ReceiverRegistrar;

import java.util.Calendar;

public class SnoozeDialog extends Dialog {
    private Button cancelButton;
    private Button settingsButton;
    private Activity activity;
    private RecyclerView timesView;
    /**
     * Shared with the adapter, which reads its width, padding and span count while binding, so
     * setupContent creates it before the adapter is attached.
     */
    private GridLayoutManager layoutManager;
    /**
     * Window size in pixels, set by applyWindowSize.
     */
    private int dialogWidth, dialogHeight;

    private int pushType;
    private int messageId;
    private int scheduleId;
    private NotificationInfo notificationInfo;
    private ResultCallback snoozeListener;
    private boolean openOnSnooze;
    private SnoozeDateAdapter dateAdapter;

    /**
     * Registered in setupContent and set back to null in dismiss once it has been unregistered.
     */
    private DateChangedReceiver dateChangedReceiver;
    private CheckBox settingsCheckBox;
    private TextView settingsDescription;

    /**
     * The message id and schedule id are read from notificationInfo at once, so notificationInfo
     * and its schedule must not be null.
     */
    public SnoozeDialog(Activity activity, int pushType,
                        NotificationInfo notificationInfo, boolean openOnSnooze) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.pushType = pushType;
        this.notificationInfo = notificationInfo;
        this.messageId = notificationInfo.getMessageId();
        this.scheduleId = notificationInfo.getSchedule().getId();
        this.openOnSnooze = openOnSnooze;
    }

    public void setSnoozeListener(ResultCallback snoozeListener) {
        this.snoozeListener = snoozeListener;
    }

    /**
     * Makes the grid re-read the option count and contents from the manager; before onCreate has
     * built the adapter it does nothing.
     */
    public void refreshTimes() {
        if (dateAdapter != null) {
            dateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first because bindViews looks its views up by id and setupContent then
        // wires those views.
        setContentView(R.layout.dialog_snooze);
        // 设置宽度
        applyWindowSize();

        // 设置view
        bindViews();
        // 设置布局
        setupContent();
    }

    private void setupContent() {
        // 注册日期变更广播, 以刷新选项
        registerDateChangeReceiver();

        // Two columns, and orientation 1 is RecyclerView's vertical value, so options fill rows of
        // two from top to bottom.
        layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setOrientation(1);
        GridSpacingDecoration.Builder builder = new GridSpacingDecoration.Builder(activity);
        // 15 dp between grid cells, converted to pixels for this activity.
        builder.setSpacing(DensityUtils.dpToPxForActivity(activity, 15));
        timesView.addItemDecoration(new GridSpacingDecoration(builder));
        timesView.setLayoutManager(layoutManager);
        dateAdapter = new SnoozeDateAdapter();
        timesView.setAdapter(dateAdapter);

        // 取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance(activity).dismissSnooze();
            }
        });

        // go to settings
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance(activity).showRepeat(activity);
            }
        });

        boolean checked = ConfigPreferences.getInstance().getBoolean2("OPEN_NOTIFICATION_WHEN_SNOOZE");
        // The saved value is applied before the listener is attached, so restoring it neither
        // writes the preference again nor recolours the description; the description's starting
        // colour is whatever the layout gives it.
        settingsCheckBox.setChecked(checked);
        settingsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written to preferences at once, and the description switches to
                // the title colour when checked and to the prompt colour when not.
                ConfigPreferences.getInstance().putBoolean("OPEN_NOTIFICATION_WHEN_SNOOZE", isChecked);
                if (isChecked) {
                    settingsDescription.setTextColor(activity.getResources().getColor(R.color.settings_title));
                } else {
                    settingsDescription.setTextColor(activity.getResources().getColor(R.color.settings_prompt3));
                }
            }
        });
    }

    private void bindViews() {
        timesView = (RecyclerView) findViewById(R.id.dialog_snooze_settings_times);
        cancelButton = (Button) findViewById(R.id.dialog_snooze_cancel);
        settingsButton = (Button) findViewById(R.id.dialog_snooze_settings);
        settingsCheckBox = (CheckBox) findViewById(R.id.dialog_snooze_settings_checkbox);
        settingsDescription = (TextView) findViewById(R.id.dialog_snooze_settings_checkbox_description);
    }

    private void registerDateChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        dateChangedReceiver = new DateChangedReceiver();
        // ACTION_DATE_CHANGED and ACTION_TIME_CHANGED both reach DateChangedReceiver, so the
        // options are rebuilt when the date or clock changes while the dialog is open.
        ReceiverRegistrar.register(activity, dateChangedReceiver, intentFilter);
    }

    private void applyWindowSize() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Each side is the smaller of a screen fraction and a dimension cap: on a 1080 × 1920
        // screen the fractions give 907 and 1516 pixels (907.2 and 1516.8 truncated), and a
        // smaller dialog_snooze_maxWidth or dialog_snooze_maxHeight wins.
        int maxWidth = (int) (metrics.widthPixels * 0.84f);
        int maxHeight = (int) (metrics.heightPixels * 0.79f);
        int maxHeightWithPixel = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_snooze_maxHeight);
        int maxWidthWidthPixel = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_snooze_maxWidth);

        dialogWidth = Math.min(maxWidth, maxWidthWidthPixel);
        dialogHeight = Math.min(maxHeight, maxHeightWithPixel);

        // The sizes go into the window's layout attributes, which take effect only when written
        // back with setAttributes.
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.width = dialogWidth;
        winParams.height = dialogHeight;
        getWindow().setAttributes(winParams);
    }

    private void showDateTimePicker() {
        // The picker opens at the time of option 0.
        Calendar calendar = SnoozeNotificationManager.getInstance(activity).getCalendar(0);
        DialogManager.getInstance(activity).showDateTimePicker(activity, calendar, new CalendarCallback() {
            @Override
            public void onCalendar(Calendar calendar) {
                // Inside the callback the current moment is stored as the custom settings date,
                // then the picked fields; MONTH is Calendar's zero-based month and is passed on
                // unchanged.
                SnoozeNotificationManager.getInstance(activity).saveCustomSettingsDate(Calendar.getInstance());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute= calendar.get(Calendar.MINUTE);
                SnoozeNotificationManager.getInstance(activity).saveCustomSnooze(year, month, day, hour, minute);
                // init runs after saving so the manager is rebuilt with the new custom entry, and
                // the snooze time is read back through loadCustomSnooze rather than taken from the
                // picked calendar.
                SnoozeNotificationManager.getInstance(activity).init();

                long snoozeMillis = SnoozeNotificationManager.getInstance(activity).loadCustomSnooze().getTimeInMillis();
                SnoozeNotificationManager.getInstance(activity).snooze(activity, pushType, notificationInfo, snoozeMillis, openOnSnooze, snoozeListener);
            }
        });
    }

    @Override
    public void dismiss() {
        // After the window closes, the manager is reset and the receiver unregistered; nulling the
        // field makes a second dismiss skip unregistering, which would otherwise throw
        // IllegalArgumentException for a receiver that is no longer registered.
        super.dismiss();
        SnoozeNotificationManager snoozeNotificationManager = SnoozeNotificationManager.getInstance(activity);
        snoozeNotificationManager.reset();
        if (dateChangedReceiver != null) {
            activity.unregisterReceiver(dateChangedReceiver);
            dateChangedReceiver = null;
        }
    }

    // 自定义适配器, 显示时间
    public class SnoozeDateAdapter extends RecyclerView.Adapter {
        /**
         * Cells come from item_snooze_date and are not attached on inflate, because the
         * RecyclerView adds them itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_snooze_date, parent, false);
            return new DateViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // The count is asked from the manager on every call, so refreshTimes picks up any
            // change in the manager's options.
            return SnoozeNotificationManager.getInstance(activity).getOptionCount();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
            final int position = p;
            DateViewHolder dateViewHolder = (DateViewHolder) holder;

            // Each cell gets exactly one column's share of the inner width: an 800-pixel list with
            // 20 pixels of padding per side gives (800 - 20 - 20) / 2 = 380.
            dateViewHolder.rootLayout.getLayoutParams().width = (layoutManager.getWidth() - layoutManager.getPaddingRight() - layoutManager.getPaddingLeft()) / layoutManager.getSpanCount();
            dateViewHolder.dateView.setText(SnoozeNotificationManager.getInstance(activity).getLabel(position));
            dateViewHolder.timeView.setText(SnoozeNotificationManager.getInstance(activity).getSubtitle(position));
            dateViewHolder.iconView.setImageResource(SnoozeNotificationManager.getInstance(activity).getIcon(position));

            // 设置padding
            int row = position / layoutManager.getSpanCount();
            // The row is position / 2. The first row gets size_35 top padding, and the row
            // numbered optionCount / 2 gets size_35 bottom padding; with 5 options, positions 0
            // and 1 take the top padding and position 4 (row 2) takes the bottom one. Every branch
            // sets all four sides, so a recycled cell never keeps padding from an earlier
            // position.
            if (row == 0) {
                dateViewHolder.rootLayout.setPadding(activity.getResources().getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal),
                        activity.getResources().getDimensionPixelOffset(R.dimen.size_35),
                        activity.getResources().getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal),
                        0);
            } else if (row == SnoozeNotificationManager.getInstance(activity).getOptionCount() / layoutManager.getSpanCount()) {
                dateViewHolder.rootLayout.setPadding(activity.getResources().getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal),
                        0,
                        activity.getResources().getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal),
                        activity.getResources().getDimensionPixelOffset(R.dimen.size_35));
            } else {
                dateViewHolder.rootLayout.setPadding(activity.getResources().getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal),
                        0,
                        activity.getResources().getDimensionPixelOffset(R.dimen.fragment_item_margin_horizontal),
                        0);
            }

            dateViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final copy made at bind time. A null calendar leads to
                    // DialogManager.dismissSnooze followed by the picker; any other calendar
                    // snoozes the notification straight away at its time.
                    Calendar calendar = SnoozeNotificationManager.getInstance(activity).getCalendar(position);
                    if (calendar == null) {
                        DialogManager.getInstance(activity).dismissSnooze();
                        // 选择时间
                        showDateTimePicker();
                    } else {
                        long snoozeMillis = calendar.getTimeInMillis();
                        SnoozeNotificationManager.getInstance(activity).snooze(activity, pushType, notificationInfo, snoozeMillis, openOnSnooze, snoozeListener);
                    }
                }
            });
        }

        /**
         * Holds the root, icon, date and time views of one cell, found by id in item_snooze_date.
         */
        private class DateViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout rootLayout;
            private ImageView iconView;
            private TextView dateView;
            private TextView timeView;

            public DateViewHolder(View v) {
                super(v);
                rootLayout = (LinearLayout) v.findViewById(R.id.root);
                iconView = (ImageView) v.findViewById(R.id.icon);
                dateView = (TextView) v.findViewById(R.id.date);
                timeView = (TextView) v.findViewById(R.id.time);
            }
        }
    }

    public class DateChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A date or time change re-initialises the manager, whose data the grid reads, then
            // calls DialogManager.resetSnooze.
            SnoozeNotificationManager.getInstance(activity).init();
            DialogManager.getInstance(activity).resetSnooze();
        }
    }
}
