/*
 * Shows the dialog_no_preview layout over a transparent window background and closes on Back, on
 * an outside tap, or on a tap anywhere on the root view.
 */
package com.telteren.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telteren.R;

public class NoPreviewDialog extends Dialog {

    public NoPreviewDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_preview);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        // getWindow can return null, so the background is set only when a window exists.
        if (window != null) {
            window.getAttributes();
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoPreviewDialog.this.dismiss();
            }
        });
    }
}
