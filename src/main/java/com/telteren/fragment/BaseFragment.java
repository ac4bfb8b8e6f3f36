/*
 * Base fragment that gives screens a shared title bar, keyboard helpers and dialog helpers.
 * onAttach stores the host activity, which the keyboard, back-navigation and dialog methods all
 * read. One of the two initTitle overloads must run before any title setter, because only
 * initTitle fills the title view fields. Touches on the back layout go to onTouch, which drives
 * the icon highlight and calls the activity's back handling. Loaded animations report start,
 * repeat and end to overridable hooks, and every public dialog method posts to the UI thread and
 * skips showing when the app is in the background.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.TitleBinding;
import app.util.AppUtil;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

import com.telteren.R;
import com.telteren.manager.DialogManager;
import com.telteren.manager.LoginInfo;
import com.telteren.model.ConfigInfo;
import com.telteren.view.ConfirmDialog;

// fragment基类
@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment implements View.OnTouchListener{
	
	// 回调函数
	public interface OnFocusChangeCallback {
		/**
		 * Called on each focus gain, after a non-empty hint has been saved and cleared.
		 */
		void onFocusGained();
		
		/**
		 * Called on each focus loss, after the saved hint is put back if the field is blank.
		 */
		void onFocusLost();
	}
	/**
	 * Shared by both showCheckMessage overloads; while it is showing, further check messages are
	 * dropped rather than queued.
	 */
	protected ConfirmDialog checkDialog;
	/**
	 * All of these stay null until initTitle runs, and each title setter below dereferences one of
	 * them.
	 */
	protected TextView title_content, left_content, right_save,title_company_name;
	protected ImageView right_img, ivBack;
	protected LinearLayout btnBack;
	protected View root;
	protected View title_bottom_line;
	/**
	 * Created during construction, so it is bound to the looper of the constructing thread.
	 */
	protected Handler handler = new Handler();
	/**
	 * Null until onAttach, so the helpers that use it need an attached fragment.
	 */
	protected Activity activity;
	
	public Activity getActivityRes() {
		return activity;
	}
	
	// 返回对应的view
	public View getRoot() {
		return root;
	}
	
	// 隐藏软键盘
	public void hideInputMethod(EditText ed) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}
	
	// 初始化fragment请求标题
	public void initTitle(TitleBinding titleBinding) {
		// The main color is a hex string without '#', so "3F51B5" becomes "#3F51B5". A null config
		// or a blank color keeps the layout's own background, and Color.parseColor throws
		// IllegalArgumentException on a malformed value.
		ConfigInfo configInfo = LoginInfo.getInstance().getConfigInfo();
		String mainColor = null;
		if (configInfo != null) {
			mainColor = configInfo.getMainColor();
		}
		if (!StringUtil.isBlank(mainColor)) {
			titleBinding.contentLayout.setBackgroundColor(Color.parseColor("#" + mainColor));
		}
		btnBack = titleBinding.backLayout;
		ivBack = titleBinding.backImage;
		title_content = titleBinding.contentText;
		right_img = titleBinding.rightImage;
		right_save = titleBinding.rightSaveText;
		left_content = titleBinding.leftContentText;
		title_company_name = titleBinding.appNameText;
		title_bottom_line = titleBinding.bottomLine;
		// The back layout is the only view given this listener here, which is why onTouch checks
		// only that id.
		btnBack.setOnTouchListener(this);
	}
	
	// 初始化fragment请求标题
	public void initTitle(RelativeLayout title) {
		// Color handling matches the binding overload, but the views are found by id, so a layout
		// without these ids leaves fields null; the back layout id must exist because its listener
		// is set right away.
		ConfigInfo configInfo = LoginInfo.getInstance().getConfigInfo();
		String mainColor = null;
		if (configInfo != null) {
			mainColor = configInfo.getMainColor();
		}
		if (!StringUtil.isBlank(mainColor)) {
			title.setBackgroundColor(Color.parseColor("#" + mainColor));
		}
		btnBack = (LinearLayout) title.findViewById(R.id.fragment_back_layout);
		ivBack = (ImageView) title.findViewById(R.id.fragment_back_img);
		title_content = (TextView) title.findViewById(R.id.fragment_title_content);
		right_img = (ImageView) title.findViewById(R.id.fragment_title_right_img);
		right_save = (TextView) title.findViewById(R.id.fragment_title_right_save);
		left_content = (TextView) title.findViewById(R.id.fragment_title_left_content);
		title_company_name = (TextView) title.findViewById(R.id.fragment_title_app_name);
		title_bottom_line = title.findViewById(R.id.fragment_title_bottom_line);
		btnBack.setOnTouchListener(this);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Cached so the dialog, keyboard and back helpers read this field instead of calling
		// getActivity each time.
		activity = getActivity();
	}
	
	@Override
	public Animation onCreateAnimation(int status, final boolean isEntering, int animResId) {
		Logger.logVerbose("TelterenFra_onCreateAnimation", "status=>" + status + "||" + isEntering + "||" + animResId);
		// Zero means no animation resource was given for this transition.
		if (animResId != 0) {
			try {
				Animation anim = AnimationUtils.loadAnimation(getActivityRes(), animResId);
				if (anim != null) {
					// Each phase is forwarded with the isEntering flag captured from this call, so
					// subclasses can tell an enter animation from an exit.
					anim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
							Logger.logVerbose("TelterenFra_onCreateAnimation", "onAnimationStart");
							onFragmentAnimationStart(isEntering, animation);
						}
						
						public void onAnimationRepeat(Animation animation) {
							Logger.logVerbose("TelterenFra_onCreateAnimation", "onAnimationRepeat");
							onFragmentAnimationRepeat(isEntering, animation);
						}
						
						public void onAnimationEnd(Animation animation) {
							Logger.logVerbose("TelterenFra_onCreateAnimation", "onAnimationEnd");
							onFragmentAnimationEnd(isEntering, animation);
						}
					});
					return anim;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logVerbose("TelterenFra_onCreateAnimation", "e=>" + FileUtil.stackTraceToString(e));
			}
		}
		// Reached when the id is zero, loading threw, or null came back. The end hook still fires
		// at once with a null animation, so subclasses waiting for it get the call on every path.
		onFragmentAnimationEnd(isEntering, null);
		return super.onCreateAnimation(status, isEntering, animResId);
	}
	
	// animationEnd
	public void onFragmentAnimationEnd(boolean isEntering, Animation anim) {}
	
	// animationRepeat
	public void onFragmentAnimationRepeat(boolean isEntering, Animation anim) {}
	
	// animationStart
	public void onFragmentAnimationStart(boolean isEntering, Animation anim) {}
	
	// 返回按钮按下时高亮，抬起时执行返回
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.fragment_back_layout) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The selected state gives the back icon its pressed look while the finger is
					// down.
					ivBack.setSelected(true);
					break;
				case MotionEvent.ACTION_UP:
					ivBack.setSelected(false);
					// Navigation happens on release, not on press.
					activity.onBackPressed();
					break;
			}
		}
		// Returning true consumes ACTION_DOWN, which lets the same view receive the matching
		// ACTION_UP.
		return true;
	}
	
	// 设置左边的文字
	public void setLeftText(String str) {
		left_content.setText(str);
	}
	
	// 设置左边的文字
	public void setLeftText(int resId) {
		left_content.setText(resId);
	}
	
	// 设置左边的textview是否可见
	public void setLeftTextVisible(int visibility) {
		left_content.setVisibility(visibility);
	}
	
	// 获取焦点时隐藏提示文字，失去焦点且内容为空时恢复提示文字
	public void setOnFocusChangeListener(EditText editText,final OnFocusChangeCallback callback) {
		// Each call installs its own listener, so the saved hint belongs to this one EditText. The
		// callback is invoked on every focus change and must not be null.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			// Stays null until a focus gain sees a non-empty hint, and keeps its value across
			// later focus changes.
			String previousHint;
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					CharSequence chs = editText.getHint();
					if (!TextUtils.isEmpty(chs)) {
						// The saved copy is trimmed, so a hint of " Name " comes back as "Name".
						previousHint = chs.toString();
						previousHint = previousHint.trim();
						editText.setHint("");
					}
					// 用回调函数通知子类焦点抓住事件
					callback.onFocusGained();
				}else{
					// Trimming makes whitespace-only input such as "   " count as blank, so the
					// hint is restored for it too.
					if (StringUtil.isBlank(editText.getText().toString().trim()) && !StringUtil.isBlank(previousHint)) {
						editText.setHint(previousHint);
					}
					// 用回调函数通知子类焦点失去事件
					callback.onFocusLost();
				}
			}
		});
		
	}
	
	//设置左侧文字点击监听 
	public void setOnLeftTextClickListener(OnClickListener listener) {
		left_content.setOnClickListener(listener);
	}
	
	// 设置右边图标的监听
	public void setOnRightImageClickListener(OnClickListener listener) {
		right_img.setOnClickListener(listener);
	}
	
	// 设置右边文字的监听
	public void setOnRightTextClickListener(OnClickListener listener) {
		right_save.setOnClickListener(listener);
	}
	
	// 右边图片的设置
	public void setRightImage(int resId) {
		right_img.setImageResource(resId);
	}
	
	// 右边图片的设置
	public void setRightImagePadding(int padding) {
		// One value is applied to all four sides in pixels; for example, 8 pads left, top, right
		// and bottom by 8.
		right_img.setPadding(padding, padding, padding, padding);
	}
	
	// 右边图片的设置
	public void setRightImageVisible(int visibility) {
		right_img.setVisibility(visibility);
	}
	
	// 右边文字的内容
	public void setRightText(String txt) {
		right_save.setText(txt);
	}
	
	// 右边文字的内容的设置
	public void setRightText(int resId) {
		right_save.setText(resId);
	}
	
	// 右边文字是否可见
	public void setRightTextVisible(int visibility) {
		right_save.setVisibility(visibility);
	}
	
	// 设置标题
	public void setTitle(String txt) {
		title_content.setText(txt);
	}
	
	// 设置标题
	public void setTitle(int resId) {
		title_content.setText(resId);
	}
	
	// 设置标题栏底部分割线是否可见
	public void setTitleBottomLineVisible(int visibility) {
		title_bottom_line.setVisibility(visibility);
	}
	
	// 显示确认对话框
	public void showCheckMessage(final String message, final String buttonTextNo, final String buttonTextYes, final OnClickListener btnNoListener, final OnClickListener btnYesListener) {
		// The runnable is posted to the UI thread so callers on other threads can use this method.
		// The checks run at display time, inside the runnable.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (AppUtil.isAppInBackground(activity)) {
					return;
				}
				if (checkDialog != null && checkDialog.isShowing()) {
					return;
				}
				
				if (activity == null || activity.isFinishing()) {
					return;
				}
				
				checkDialog = new ConfirmDialog(activity,message,buttonTextNo,buttonTextYes,btnNoListener,btnYesListener);
				// Together these stop both outside touches and the back key from dismissing the
				// dialog, so only its buttons close it.
				checkDialog.setCanceledOnTouchOutside(false);
				checkDialog.setCancelable(false);
				checkDialog.show();
			}
		});
	}
	
	// 显示确认对话框
	public void showCheckMessage(final int messageId, final int buttonTextNoId, final int buttonTextYesId, final OnClickListener btnNoListener, final OnClickListener btnYesListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (AppUtil.isAppInBackground(activity)) {
					return;
				}
				if (checkDialog != null && checkDialog.isShowing()) {
					return;
				}
				
				if (activity == null || activity.isFinishing()) {
					return;
				}
				
				checkDialog = new ConfirmDialog(activity, messageId, buttonTextNoId, buttonTextYesId, btnNoListener, btnYesListener);
				checkDialog.setCanceledOnTouchOutside(false);
				// Unlike the text overload, this one does not call setCancelable(false), so only
				// outside touches are blocked.
				checkDialog.show();
				
			}
		});
		
	}
	
	// 显示选择对话框
	public void showConfirmDialog(final int messageId,final int buttonTextNoId,final int buttonTextYesId,final OnClickListener btnNoListener,final OnClickListener btnYesListener) {
		activity.runOnUiThread(()->showResConfirmDialog(messageId,buttonTextNoId,buttonTextYesId,btnNoListener,btnYesListener));
	}
	
	// 显示选择对话框
	public void showConfirmDialog(final String message,final  String buttonTextNo,final String buttonTextYes,final OnClickListener btnYesListener, final OnClickListener btnNoListener) {
		// This overload takes the yes listener before the no listener, the order that
		// showTextConfirmDialog takes.
		activity.runOnUiThread(()->showTextConfirmDialog(message,buttonTextNo,buttonTextYes,btnYesListener, btnNoListener));
	}
	
	// 展示模态窗体只有主要信息的callback代码
	public void showErrorMessage(final int messageId, final OnClickListener clickListener) {
		// Each showErrorMessage overload posts to the UI thread and hands off to a private helper
		// that picks the DialogManager call.
		activity.runOnUiThread(()->showResErrorMessage(messageId, clickListener));
		
	}
	
	//展示模态窗体只有主要信息的callback代码
	public void showErrorMessage(final String message, final OnClickListener clickListener) {
		activity.runOnUiThread(()->showTextErrorMessage(message, clickListener));
	}
	
	// 展示模态窗体主要副信息的callback代码
	public void showErrorMessage(final int titleId, final int messageId, final OnClickListener clickListener) {
		activity.runOnUiThread(()->showResErrorWithTitle(titleId, messageId, clickListener));
	}
	
	// 展示模态窗体主要副信息的callback代码
	public void showErrorMessage(final String title, final String message, final OnClickListener clickListener) {
		activity.runOnUiThread(()->showTextErrorWithTitle(title, message, clickListener));
	}
	
	// 显示软键盘
	public void showInputMethod(EditText et) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard even when the user did not explicitly request it.
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * These private helpers run on the UI thread through the public wrappers. Each one checks the
	 * background state again, returns without showing anything while the app is in the background,
	 * and otherwise delegates to the DialogManager singleton.
	 */
	private void showTextConfirmDialog(String message, final String buttonTextNo, final String buttonTextYes, final OnClickListener btnYesListener, final OnClickListener btnNoListener) {
		if (AppUtil.isAppInBackground(activity)) {
			return;
		}
		DialogManager.getInstance().showChoiceDialogWithText(activity, message
				,  buttonTextNo,  buttonTextYes,btnYesListener, btnNoListener);
	}
	
	private void showResConfirmDialog(final int messageId,final int buttonTextNoId,final int buttonTextYesId,final OnClickListener btnYesListener,final OnClickListener btnNoListener){
		if (AppUtil.isAppInBackground(activity)) {
			return;
		}
		DialogManager.getInstance().showChoiceDialog(activity, messageId, buttonTextNoId,
				buttonTextYesId, btnYesListener, btnNoListener);
	}
	private void showTextErrorMessage(String message,  OnClickListener clickListener){
		if (AppUtil.isAppInBackground(activity)) {
			return;
		}
		DialogManager.getInstance().showActionDialogWithText(activity,message,clickListener);
	}
	
	private void showResErrorMessage(int messageId,  OnClickListener clickListener){
		if (AppUtil.isAppInBackground(activity)) {
			return;
		}
		DialogManager.getInstance().showActionDialog(activity, messageId, clickListener);
	}
	private void showTextErrorWithTitle(String title,String message,  OnClickListener clickListener){
		if (AppUtil.isAppInBackground(activity)) {
			return;
		}
		DialogManager.getInstance().showMessageDialogWithSubtitle(activity,title,message,clickListener);
	}
	
	private void showResErrorWithTitle(int titleId,int messageId,  OnClickListener clickListener){
		if (AppUtil.isAppInBackground(activity)) {
			return;
		}
		// The titled resource variant goes to showMessageDialogWithProgress, while the text
		// variant goes to showMessageDialogWithSubtitle.
		DialogManager.getInstance().showMessageDialogWithProgress(activity, titleId, messageId, clickListener);
	}
}
