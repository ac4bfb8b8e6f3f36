/*
 * Shows a message, given as a string or a string resource id, with a single button. Only that
 * button can close it, and it runs the optional listener first and then dismisses. The button
 * label can be changed with setButtonText or setButtonTextRes, but only after onCreate has found
 * the button.
 */
package com.telteren.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telteren.R;

import app.dialog.DialogSizer;

public class ToastDialog extends Dialog {
    private Context context;
    private String message;
    private View.OnClickListener listener;
    private TextView messageView;
    private Button confirmButton;

    public ToastDialog(Context context, String message, View.OnClickListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    public ToastDialog(Context context, int message, View.OnClickListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        // The resource id is resolved once, at construction.
        this.message = context.getResources().getString(message);
        this.listener = listener;
    }

    private void bindContent() {
        messageView.setText(message);
        confirmButton.setOnClickListener(view -> onConfirm(view));
    }

    private void findViews() {
        messageView = findViewById(R.id.dialog_toast_content);
        confirmButton = findViewById(R.id.dialog_toast_btn);
    }

    /**
     * 确认按钮点击事件
     *
     * @param view 确认按钮
     */
    private void onConfirm(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        dismiss();
    }

    /**
     * confirmButton is null until onCreate runs findViews, so this needs the dialog to have been
     * created first.
     */
    public void setButtonTextRes(int res) {
        confirmButton.setText(res);
    }

    public void setButtonText(String text) {
        confirmButton.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Sizing happens after setContentView and before the views are bound.
        DialogSizer.setDialogWidth(context, this);
        findViews();
        bindContent();
    }
}
