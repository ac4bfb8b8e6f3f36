/*
 * Keeps a hand-managed back stack of TelterenFragment screens in R.id.home_fragment, adding each
 * one on top of the previous one rather than replacing it. addFragment and addFragmentForced push
 * onto fragmentStack, set currentFragment and commit an add transaction; popToFragment removes
 * everything above a target class in one transaction. Each push or pop refreshes the window's
 * soft-input mode from currentFragment. A login form on top is cleared before another screen
 * covers it. fragmentStack is created in onCreate, so nothing may be pushed before this class's
 * onCreate has run.
 */
package com.telteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telteren.R;
import com.telteren.base.BaseActivity;
import com.telteren.fragment.AppsFragment;
import com.telteren.fragment.MidFragment;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.TelterenFragment;
import com.telteren.fragment.SFLoginFragment;
import com.telteren.fragment.SettingsFragment;
import com.telteren.util.Logger;
import com.telteren.util.StoragePaths;
import com.telteren.util.ThreadUtils;

import java.io.File;
import java.util.Stack;

/**
 * Hosts TelterenFragments in R.id.home_fragment and keeps its own stack of them. The fragment pushed
 * last is both the top of fragmentStack and currentFragment.
 */
public class TelterenFragmentActivity extends BaseActivity  {
	/**
	 * Holds the fragments in push order; the top screen and the pop target are looked up here. It
	 * is null until onCreate.
	 */
	protected Stack<TelterenFragment> fragmentStack; // 模仿返回栈
	protected TelterenFragment currentFragment;

	/**
	 * 提交Fragment
	 */
	private void commitFragment(TelterenFragment fragment) {
		// Uses add, not replace, so the fragments below stay attached until popToFragment removes
		// them.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		//如果进入悬浮窗的话不进入动画效果
		if (fragment.getClass() != MidHomeFragment.class && fragment.getClass() != MidFragment.class) {
			transaction.setCustomAnimations(R.anim.tran_in, R.anim.tran_out);
		}
		transaction.add(R.id.home_fragment, fragment);
		transaction.commit(); // 提交
	}

	/**
	 * 根据当前Fragment设置软键盘模式
	 * */
	public void updateSoftInputMode(){
		hideKeyboard();
		// Needs currentFragment to be set. AppsFragment gets adjust-pan, so the window shifts
		// instead of resizing, and every other screen gets adjust-resize.
		if(currentFragment.getClass() == AppsFragment.class){
			Logger.log("TelterenFragmentAct_inputMethod", "pan");
			getWindow().setSoftInputMode(
		            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			Logger.log("TelterenFragmentAct_inputMethod", "resize");
			getWindow().setSoftInputMode(
		            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	/**
	 * 刷新Mid界面
	 */
	public void refreshMidFragment() {
		// peek throws EmptyStackException if nothing has been pushed; only a MidFragment on top is
		// reloaded.
		if(fragmentStack.peek().getClass() == MidFragment.class){
			((MidFragment)fragmentStack.peek()).reloadData();
		}

	}

	public Stack getFragmentStack() {
		// Returns the live raw stack, so changes made by callers affect navigation.
		return fragmentStack;
	}

	public void hideKeyboard() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Nothing is hidden when no view has focus. The work is posted with runOnUiThread,
				// so it may be called from other threads.
				if (getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}
			}
		});
	}

	public void hideSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Unlike hideKeyboard, this runs on the calling thread and uses the given field's window
		// token with no flags.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 添加Fragment
	 */
	public void addFragment(TelterenFragment fragment) {
		Logger.log("TelterenFragmentAct_addFragment", "done");
		// A null fragment, or one of the same class as the top, is ignored, so two calls in a row
		// with the same class push only one screen.
		if (fragment == null || (fragmentStack.size() > 0
				&& fragment.getClass() == fragmentStack.peek().getClass())) {
			Logger.log("TelterenFragmentAct_addFragment", "return");
			return;
		}

		boolean isLogin = false;
		//清空栈中的表单数据
		if (fragmentStack.size() > 0 && fragmentStack.peek().getClass() == SFLoginFragment.class) {
			((SFLoginFragment)fragmentStack.peek()).clearForm();
			isLogin = true;
		}

		//添加到栈中
		currentFragment = fragment;
		// Stack and currentFragment are updated before the commit. On the delayed login path they
		// already name the new screen while the container still shows the old one.
		fragmentStack.add(fragment);
		updateSoftInputMode();

		//判断是否是sfloginfragment
		if (isLogin) {
			// After a login form is cleared, the add is deferred through runDelayed and then
			// posted back to the UI thread.
			ThreadUtils.runDelayed(
					() -> runOnUiThread(
							() -> commitFragment(fragment)
					), 50);
		} else {
			commitFragment(fragment);
		}
	}

	/**
	 * 强制添加Fragment
	 */
	public void addFragmentForced(TelterenFragment fragment, boolean isBackClick) {
		// isBackClick skips the duplicate check. Unlike addFragment, this always animates,
		// including MidFragment, and commits at once even after clearing a login form.
		if (isBackClick || (fragment != null && (fragmentStack.size() <= 0
				|| fragment.getClass() != fragmentStack.peek().getClass()))) {
			if(fragmentStack.size() > 0 && fragmentStack.peek().getClass() == SFLoginFragment.class){
				((SFLoginFragment)fragmentStack.peek()).clearForm();
			}
			currentFragment = fragment;
			fragmentStack.add(fragment);
			updateSoftInputMode();
			FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.tran_in, R.anim.tran_out);
			ft.add(R.id.home_fragment, fragment);
			ft.commit();
		}
	}

	/**
	 * 返回到目标Fragment
	 */
	public boolean popToFragment(Class<? extends TelterenFragment> toClass) {
		if(toClass == null || currentFragment == null || (currentFragment.getClass() == toClass)) {
			// Logs the three rejection conditions as booleans joined by "||".
			Logger.log("TelterenFragmentAct_backToFragment", (toClass == null) + "||" + (currentFragment == null) + "||" + (currentFragment != null && currentFragment.getClass() == toClass));
			return false;
		}

		int index = -1;
		// The loop keeps overwriting index, so when a class appears more than once the highest
		// match wins.
		for(int i = 0; i < fragmentStack.size(); i++) {
			if(fragmentStack.get(i).getClass() == toClass) {
				index = i;
			}
		}
		if(index < 0) {
			Logger.log("TelterenFragmentAct_backToFragment", "index < 0");
			return false;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Pops from the top down to index and removes each fragment in one transaction. For [Home,
		// Settings, Detail, Edit] with Settings as the target, index is 1, Edit and Detail are
		// removed, and currentFragment becomes Settings.
		for (int i = fragmentStack.size() - 1; i > index; i--) {
			ft.remove(fragmentStack.pop());
			currentFragment = fragmentStack.get(index);
		}
		ft.commit();
		updateSoftInputMode();

		// The screen left on top is refreshed if it is a SettingsFragment.
		if(fragmentStack.peek().getClass() == SettingsFragment.class){
			((SettingsFragment)fragmentStack.peek()).refreshSettings();
		}
		return true;
	}

	/**
	 * 关闭
	 */
	@Override
	public void finish() {
		Logger.log("TelterenFragmentAct_finish", "done");
		// The share image in StoragePaths.baseDir is deleted before the activity finishes.
		StoragePaths.deleteFile(new File(StoragePaths.baseDir, "share.png"));
		super.finish();
	}

	public Activity getActivityRes() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate; subclasses that push fragments in their own onCreate must
		// do so after calling this one.
		fragmentStack = new Stack<TelterenFragment>();
	}
}
