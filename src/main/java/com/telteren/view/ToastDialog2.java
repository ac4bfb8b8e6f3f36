/*
 * Shows a string resource in a dialog the user cannot cancel, by back key or outside touch, and
 * closes it through a timer started in onCreate whose task posts the dismiss to the UI thread.
 */
package com.telteren.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.telteren.R;

import app.util.ThreadUtils;

public class ToastDialog2 extends Dialog {

	private Activity activity;
	private TextView contentView;
	private String message;

	public ToastDialog2(Activity activity, int messageId) {
		super(activity, R.style.dialog);

		this.activity = activity;
		// Resolved at construction, so messageId must name an existing string resource.
		this.message = activity.getResources().getString(messageId);
	}

	private void showMessage() {
		contentView.setText(message);
		// close the dialog on the UI thread after two seconds
		ThreadUtils.scheduleTask(new Runnable() {
			public void run() {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dismiss();
					}
				});
			}
		}, 2000);
	}

	private void findViews() {
		contentView = (TextView) findViewById(R.id.dialog_toast_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_show_message);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		findViews();
		showMessage();
	}
}
