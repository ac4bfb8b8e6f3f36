/*
 * Base fragment that supplies the shared title bar, soft-keyboard and hint helpers, and error
 * dialogs. activity is cached in onAttach and used by nearly every helper, so those helpers only
 * work while the fragment is attached. initTitle binds the title widgets into protected fields
 * that subclasses write to, so it must run before setTitle or any use of right_save or
 * title_content.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.util.ActivityUtil;
import com.telteren.util.StringUtil;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.UserManager;
import com.telteren.model.ConfigInfo;

@SuppressLint("ValidFragment")
public class TelterenFragment extends Fragment implements View.OnTouchListener {

	protected Activity activity;
    /**
     * Created when the fragment is constructed, so it uses the constructing thread's Looper.
     */
    protected Handler handler = new Handler();
   	public interface FocusCallback {
		 void onFocus();
	     void onBlur();
	}
	/**
	 * Empties the hint while the field has focus. On blur it puts the hint back only if the field
	 * is still empty after trimming. The saved hint is kept in a field of the listener, so each
	 * EditText keeps its own copy.
	 */
	public void setOnFocusChangeListener(EditText editText, FocusCallback cb) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			String hint;
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					CharSequence hintCS = editText.getHint();
					// An empty hint is not saved, so a blank hint never overwrites one saved
					// earlier.
					if(!TextUtils.isEmpty(hintCS)) {
						hint = hintCS.toString().trim();
						editText.setHint("");
					}
					cb.onFocus();                                        
				} else {
					if(StringUtil.isEmpty(editText.getText().toString().trim()) && !StringUtil.isEmpty(hint)) {
						editText.setHint(hint);
					}
					cb.onBlur();
				}
			}
		});
	}
	public void showInputMethod(EditText editText) {
		InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
	public void hideInputMethod(EditText editText) {
		InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	/**
	 * Posts to the UI thread and skips the dialog when ActivityUtil reports the activity is
	 * finishing.
	 */
	public void showErrorMessage(final int msgRes, final View.OnClickListener listener) {
		activity.runOnUiThread(() -> {
			if (!ActivityUtil.isFinishing(activity)) {
				UserManager.getInstance().showError(activity, msgRes, listener);
			}
		});
	}
	public void showErrorMessage(final String res, final View.OnClickListener listener) {
		activity.runOnUiThread(() -> {
			if(!ActivityUtil.isFinishing(activity)) {
				UserManager.getInstance().showError(activity, res, listener);
			}
		});
	}
	public Activity getActivityRes() {
		return activity;
	}
	public View getRoot() {
		return root;
	}
	protected View root;
	protected LinearLayout btnBack;
	protected ImageView ivBack;
	protected TextView  title_content;
	protected ImageView right_img;
	protected TextView  right_save;
	protected TextView  title_company_name;

	public void setTitle(int textRes) {
		title_content.setText(textRes);
	}
	public void setTitle(String text) {
		title_content.setText(text);
	}
	/**
	 * Tints the bar with ConfigInfo's main colour when one is configured. The stored value is
	 * prefixed with "#", so "1A6AFF" becomes "#1A6AFF" for Color.parseColor.
	 */
	public void initTitle(RelativeLayout titleLayout) {
		ConfigInfo configInfo = LoginInfo.getInstance().getConfigInfo();
		String colorStr = null;
		if(configInfo != null) {
			colorStr = configInfo.getMainColor();
		}
		if(!StringUtil.isEmpty(colorStr)) {
            titleLayout.setBackgroundColor(Color.parseColor("#"+colorStr)); //change color
		}

		btnBack = (LinearLayout) titleLayout.findViewById(R.id.fragment_back_layout);
		ivBack = (ImageView) titleLayout.findViewById(R.id.fragment_back_img);
		title_content = (TextView) titleLayout.findViewById(R.id.fragment_title_content);
        right_img = (ImageView) titleLayout.findViewById(R.id.fragment_title_right_img);
        right_save = (TextView) titleLayout.findViewById(R.id.fragment_title_right_save);
        title_company_name = (TextView) titleLayout.findViewById(R.id.fragment_title_app_name);

		// The back button and the onTouch handler below both call onBackPressed on the host
		// activity.
		btnBack.setOnClickListener(v -> activity.onBackPressed() );
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch(arg0.getId()) {
			case R.id.fragment_back_layout:
				switch(arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ivBack.setSelected(true);
						break;
					case MotionEvent.ACTION_UP:
						ivBack.setSelected(false);
                   	    activity.onBackPressed();
						break;
				}
				break;
			}
		return true;
    }

    @Override
     public void onAttach(Context context) {
     	super.onAttach(context);
    	 // activity is filled here, so it is null before attachment.
    	 activity = getActivity();
     }

}
