/*
 * Asks the user to confirm deleting an account, and refuses to confirm until a check row has been
 * ticked. Tapping the row flips the checked flag and swaps the check drawable. Confirm while
 * unchecked shakes the checkbox through ViewAnimations, and confirm while checked calls the
 * listener and then dismisses. Cancel only dismisses, and the back key and outside taps are
 * ignored.
 */
package com.telteren.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.telteren.R;

import app.util.ViewAnimations;

public class DeleteAccountDialog extends Dialog {
    private Context context;
    private View.OnClickListener confirmListener;
    private ImageButton checkbox;
    private Button cancelButton;
    private Button confirmButton;
    private LinearLayout checkLayout;
    /**
     * Starts false, so confirm only shakes the checkbox until the row has been tapped an odd
     * number of times.
     */
    private boolean checked = false;

    public DeleteAccountDialog(Context context, View.OnClickListener confirmListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.confirmListener = confirmListener;
    }

    private void bindListeners() {
        // The listener sits on the whole check row, not only on the checkbox image.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleChecked();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checked) {
                    if (confirmListener != null) {
                        confirmListener.onClick(view);
                    }
                    dismiss();
                } else {
                    ViewAnimations.shakeView(context, checkbox);
                }
            }
        });
    }

    private void findViews() {
        checkbox = findViewById(R.id.dialog_delete_account_checkbox);
        cancelButton = findViewById(R.id.dialog_delete_account_cancel);
        confirmButton = findViewById(R.id.dialog_delete_account_confirm);
        checkLayout = findViewById(R.id.dialog_delete_account_checkLayout);
    }

    private void adjustWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        // Screen width minus a size_15 margin on each side, capped at
        // dialog_keyboard_setting_maxWidth; if size_15 is 45 px on a 1080 px screen, the width is
        // 1080 − 90 = 990 px unless the cap is smaller.
        int width = display.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.size_15) * 2;
        width = Math.min(width, context.getResources().getDimensionPixelOffset(R.dimen.dialog_keyboard_setting_maxWidth));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
    }

    /**
     * The drawable is chosen from the old value before the flag flips, so true shows ic_unchecked
     * and then becomes false. It uses checkbox, so it only works after onCreate has run findViews.
     */
    public void toggleChecked() {
        if (checked){
            checkbox.setBackgroundResource(R.drawable.ic_unchecked);
        }else {
            checkbox.setBackgroundResource(R.drawable.ic_checked);
        }
        checked = !checked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_account);
        adjustWidth();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Views must be found before bindListeners attaches to them.
        findViews();
        bindListeners();
    }
}
