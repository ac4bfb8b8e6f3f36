/*
 * Shows a caller-given message and button label in a window 84% of the screen width, capped at
 * dialog_snooze_maxWidth. Only its button closes it: back and outside taps are disabled, and a
 * click runs the optional listener, then dismisses.
 */
package com.telteren.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telteren.R;

public class SnoozeToastDialog extends Dialog {
    private Context context;
    private String message;
    private String confirmText;
    private View.OnClickListener confirmListener;
    private TextView messageView;
    private Button confirmButton;

    public SnoozeToastDialog(Context context, String message, String confirmText, View.OnClickListener confirmListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
    }

    private void bindContent() {
        messageView.setText(message);
        // The label is set as given, with no blank check.
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs while the dialog is still showing, and dismissal follows.
                if (confirmListener != null){
                    confirmListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    private void findViews() {
        messageView = findViewById(R.id.dialog_message);
        confirmButton = findViewById(R.id.dialog_confirm);
    }

    private void adjustWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        // The 0.84 factor is truncated to int: a 1080 px wide screen gives 907.2, so 907 px, and
        // then the cap applies.
        int width = (int)(display.widthPixels * 0.84f);
        width = Math.min(width, context.getResources().getDimensionPixelOffset(R.dimen.dialog_snooze_maxWidth));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_snooze_toast);
        adjustWidth();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // findViews must run before bindContent, which writes to the found views.
        findViews();
        bindContent();
    }
}
