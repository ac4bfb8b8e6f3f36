/*
 * Lets the user pick one of the day sets in RepeatTable.dayPairs as the repeat days for snooze
 * notifications. The starting choice comes from SnoozeNotificationManager.getSlotHours. The list
 * shows a status icon on the row whose array equals that choice, or on row 0 when nothing is
 * stored. Save stores the choice, re-initialises the manager, applies it through DialogManager and
 * closes. The saved flag steers the dismiss override: any dismiss while the flag is false also
 * calls DialogManager.dismissAll.
 */
package com.telteren.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telteren.R;

import app.dialog.DialogManager;
import app.dialog.RepeatTable;
import app.dialog.SnoozeNotificationManager;

import java.util.Arrays;

public class WeekendsSnoozeDialog extends Dialog {
    private Activity activity;

    private RecyclerView weekendList;
    private Button backButton;
    private Button saveButton;

    private WeekendAdapter adapter;
    /**
     * Shared by the rows and the save button; a tap replaces it with that row's own array by
     * reference.
     */
    private int[] selectedDays;

    /**
     * Set just before a deliberate close and cleared again by dismiss, so each later close without
     * it calls dismissAll.
     */
    private boolean saved;

    public WeekendsSnoozeDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    private void setupList() {
        selectedDays = SnoozeNotificationManager.getInstance(activity).getSlotHours();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        weekendList.setLayoutManager(layoutManager);
        adapter = new WeekendAdapter();
        weekendList.setAdapter(adapter);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SnoozeNotificationManager.getInstance(activity).saveWeekdays(selectedDays);
                SnoozeNotificationManager.getInstance(activity).init();
                DialogManager.getInstance(activity).applyRepeatDays(selectedDays);
                // Set before dismiss so the override skips dismissAll.
                saved = true;
                dismiss();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the close as deliberate. This dialog is not dismissed here, so the flag
                // stays set until a dismiss call clears it.
                saved = true;
                DialogManager.getInstance(activity).dismissReminder();
            }
        });
    }

    private void findViews() {
        weekendList = findViewById(R.id.dialog_snooze_weekends_list);
        backButton = findViewById(R.id.dialog_snooze_weekends_back);
        saveButton = findViewById(R.id.dialog_snooze_weekends_save);
    }

    private void adjustWidth() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        // 84% of the screen width truncated to int, so 1080 px gives 907 px, then capped at
        // dialog_snooze_maxWidth.
        int width = (int)(display.widthPixels * 0.84f);
        int maxWidth = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_snooze_maxWidth);
        width = width >= maxWidth ? maxWidth : width;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // The window closes first; then the flag decides whether DialogManager.dismissAll runs as
        // well.
        super.dismiss();
        if (!saved){
            DialogManager.getInstance(activity).dismissAll();
        }else {
            saved=false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_snooze_weekends);
        adjustWidth();
        findViews();
        setupList();
    }

    public class WeekendAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_dialog_snooze_weekends, viewGroup, false);
            return new WeekendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            WeekendViewHolder weekendHolder = (WeekendViewHolder)holder;
            // The row position indexes RepeatTable.dayPairs, and each row holds one int array of
            // days.
            int[] weekends = RepeatTable.dayPairs[position];
            // The label is built by the manager from the row's days, joined with "-".
            weekendHolder.content.setText(SnoozeNotificationManager.getInstance(activity).buildRepeatText(weekends, "-", true));
            // With nothing stored, row 0 becomes the choice only when it is bound, and it gets the
            // status icon.
            if (selectedDays == null || selectedDays.length <= 0){
                if (position == 0){
                    selectedDays = weekends;
                    weekendHolder.statusIcon.setVisibility(View.VISIBLE);
                }else {
                    weekendHolder.statusIcon.setVisibility(View.GONE);
                }
            }else {
                // Arrays.equals compares contents, so the stored array matches a row by value even
                // though it is a different object.
                if (Arrays.equals(weekends, selectedDays)){
                    weekendHolder.statusIcon.setVisibility(View.VISIBLE);
                }else {
                    weekendHolder.statusIcon.setVisibility(View.GONE);
                }
            }
            weekendHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebinding every row moves the status icon to the new choice.
                    selectedDays = weekends;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per entry in RepeatTable.dayPairs.
            return RepeatTable.dayPairs.length;
        }

        public class WeekendViewHolder extends RecyclerView.ViewHolder{

            private RelativeLayout root;
            private ImageView statusIcon;
            private View bottomLine;

            private TextView content;

            public WeekendViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.item_root);
                statusIcon = itemView.findViewById(R.id.item_status);
                bottomLine = itemView.findViewById(R.id.item_bottom_line);

                content = itemView.findViewById(R.id.item_content);
            }

        }
    }
}
