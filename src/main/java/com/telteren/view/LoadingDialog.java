/*
 * Shows the dialog_loading layout in the app's dialog style; outside taps don't close it, while
 * Back still cancels it by the Dialog default.
 */
package com.telteren.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telteren.R;

public class LoadingDialog extends Dialog {


	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
