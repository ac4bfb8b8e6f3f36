/*
 * Shows a message from a string resource with a single button that runs the optional listener and
 * then dismisses. onCreate inflates the layout, sizes it with DialogSizer, then finds the views
 * and binds them, in that order. It does not call setCancelable(false), so the back key follows
 * the Dialog default.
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

public class SingleButtonDialog extends Dialog {
    private Context context;
    private String message;
    private View.OnClickListener listener;
    private TextView messageView;
    private Button confirmButton;

    public SingleButtonDialog(Context context, int content, View.OnClickListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = context.getResources().getString(content);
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
        // The listener runs before the dialog is dismissed; with no listener the button only
        // closes it.
        if (listener != null) {
            listener.onClick(view);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast1);
        DialogSizer.setDialogWidth(context, this);
        findViews();
        bindContent();
    }
}
