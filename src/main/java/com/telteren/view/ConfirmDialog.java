/*
 * Shows a modal message with confirm and cancel buttons. The message and both labels come either
 * as string resource ids, resolved once in the constructor, or as ready strings. onCreate inflates
 * the layout, blocks the back key and outside taps, sizes the window with DialogSizer, then fills
 * the views and wires both buttons. Confirm dismisses before calling its listener, while cancel
 * calls its listener before dismissing.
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
import app.util.StringUtil;

public class ConfirmDialog extends Dialog {
    private Context context;
    private String message;
    private String confirmText;
    private String cancelText;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    public ConfirmDialog(Context context, int message, int confirmText, int cancelText, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context, R.style.dialog);
        this.context = context;
        // Ids are looked up here, so later resource changes do not alter the text of a dialog that
        // is already built.
        this.message = context.getResources().getString(message);
        this.confirmText = context.getResources().getString(confirmText);
        this.cancelText = context.getResources().getString(cancelText);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public ConfirmDialog(Context context, String message, String confirmText, String cancelText, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    /**
     * 确认按钮点击事件
     *
     * @param view 确认按钮
     */
    private void onConfirm(View view) {
        // Dismissal comes first here, the reverse of onCancel; a null listener makes the button
        // only close the dialog.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }

    /**
     * 取消按钮点击事件
     *
     * @param view 取消按钮
     */
    private void onCancel(View view) {
        if (cancelListener != null) {
            cancelListener.onClick(view);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(false);
        // With both calls, only the two buttons can close the dialog.
        setCancelable(false);
        DialogSizer.setDialogWidth(context, this);
        messageView = findViewById(R.id.dialog_confirm_tvContent);
        confirmButton = findViewById(R.id.dialog_confirm_btnOK);
        cancelButton = findViewById(R.id.dialog_confirm_btnCancel);
        messageView.setText(message);
        // A label that StringUtil.isBlank rejects leaves the button with the text from the layout.
        if (!StringUtil.isBlank(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!StringUtil.isBlank(cancelText)) {
            cancelButton.setText(cancelText);
        }
        confirmButton.setOnClickListener(view -> onConfirm(view));
        cancelButton.setOnClickListener(view -> onCancel(view));
    }
}
