/*
 * Collects an id and a password, requests a token with them, and on success loads the account info
 * and runs the caller's continue listener. The continue click disables the inputs and starts
 * login. Each network callback posts its UI work through runOnUiThread and calls resetLoading
 * before showing an error. A token reply with error code 809 branches to requestCaptcha, which can
 * send the user to VerifyActivity, and a token that arrives after the dialog has closed is logged
 * out. setListeners and the other setters need the views bound in onCreate, so call them after
 * show.
 */
package com.telteren.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telteren.R;
import com.telteren.activity.VerifyActivity;
import com.telteren.manager.AccountUtils;
import com.telteren.manager.AppConfig;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.MidManager;
import com.telteren.manager.NetworkErrorMessages;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.DialogManager;
import com.telteren.model.MidInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.localconfig.ResponseParser;
import app.net.callback.NetCallback;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;
import app.util.StringUtil;
import app.util.ThreadUtils;
import app.util.ViewAnimations;

import okhttp3.Response;
import okhttp3.Call;

public class MidLoginDialog extends Dialog {

	private Button forgotButton;
	private Button noButton;
	private CCButtonView captchaView;
	private EditText midInput;
	private EditText passwordInput;
	/**
	 * Set on each continue click and reused by requestCaptcha, by the stored files and by the
	 * VerifyActivity extra.
	 */
	private String mid;
	private Activity activity;
	/**
	 * Set by setListeners; fetchUserInfo calls it on success, so it must be non-null by then.
	 */
	private View.OnClickListener continueListener;

	public MidLoginDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity = activity;
	}

	/**
	 * The inputs stay disabled for the whole request. A failure schedules the same request again,
	 * with no retry count and no UI change. The onRedirect reply and a reply with error code 1011
	 * both open VerifyActivity with the id as the username extra, and any other reply shows its
	 * parsed error message.
	 */
	private void requestCaptcha() {
		String getCaptchaUrl = "https://auth.example/api/v2/account/activate?username=" + urlEncode(mid);
		HttpUtil.getCallback(getCaptchaUrl, new NetCallback() {
			@Override
			public void onFailure(Call request, IOException e) {
				Logger.logVerbose("MidLoginDialog_getCaptcha", "error");
				ThreadUtils.scheduleDelayedTask(new Runnable() {
					@Override
					public void run() {
						requestCaptcha();
					}
				});
			}

			@Override
			public void onRedirect(Call call, Response response) throws IOException {
				final String responseBodyString = response.body().string();
				Logger.logVerbose("MidLoginDialog_getCaptcha", "success=>" + responseBodyString);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetLoading();
						Intent intent = new Intent(activity, VerifyActivity.class);
						intent.putExtra("username", mid);
						activity.startActivity(intent);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String responseBodyString = response.body().string();
				Logger.logVerbose("MidLoginDialog_getCaptcha", "failure=>" + responseBodyString);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetLoading();
						int errorCode = ResponseParser.parseMidErrorCode(responseBodyString);
						if (errorCode == 1011) {
							// 跳到验证视图
							Intent intent = new Intent(activity, VerifyActivity.class);
							intent.putExtra("username", mid);
							activity.startActivity(intent);
						} else {
							DialogManager.getInstance().showActionDialogWithText(activity,
									ResponseParser.parseMidErrorMessage(responseBodyString), null);
						}
					}
				});
			}
		});
	}

	/**
	 * queryString holds the form fields as name=value pairs with URL-encoded values, as AccountUtils.requestToken decodes them.
	 */
	private void login(final String queryString) {
		// Three outcomes: onFailure shows a network error text, onResponse checks the parsed error
		// code, and onRedirect stores the token.
		AccountUtils.requestToken(queryString, new NetCallback() {
			@Override
			public void onFailure(Call request, final IOException e) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resetLoading();
						DialogManager.getInstance().showActionDialogWithText(activity,
								NetworkErrorMessages.getNetworkErrorText(e, activity), null);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String responseBodyString = response.body().string();
				int errorcode = ResponseParser.parseMidErrorCode(responseBodyString);
				// Code 809 leaves the inputs disabled and moves on to requestCaptcha instead of
				// showing an error.
				if (errorcode == 809) {
					requestCaptcha();
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showError(responseBodyString);
						}
					});
				}
			}

			@Override
			public void onRedirect(Call call, Response response) throws IOException {
				String bodyString = response.body().string();
				ResponseParser.parseMidToken(bodyString);
				// The token body and the id are written to files and the MID flag is set to false
				// before the code checks whether the dialog is still showing.
				FileUtil.writeTextInBase("MID/token", bodyString);
				FileUtil.writeTextInBase("MID/mid", mid);
				ConfigPreferences.getInstance().putBoolean("MID", false);

				// If the dialog was dismissed while the request ran, the login just stored is
				// undone through logOutMid instead of being continued.
				if (MidLoginDialog.this.isShowing()) {
					// The token is read back from AppConfig after parseMidToken rather than taken
					// from the body here.
					String accessToken = AppConfig.getInstance().getAccessToken();
					fetchUserInfo(accessToken);
				} else {
					MidManager.getInstance().logOutMid(activity);
				}
			}
		});
	}

	private void fetchUserInfo(String access_token) {
		// onRedirect stores the parsed MidInfo in LoginInfo, then runs continueListener with a
		// null view and no resetLoading, so the inputs stay disabled. onResponse and onFailure
		// re-enable them and show an error.
		AccountUtils.requestAccountInfo(new NetCallback() {
			@Override
			public void onFailure(Call request, IOException e) {
				Logger.logVerbose("MidLoginDialog_getUserInfo", "error");
				activity.runOnUiThread(() -> {
					resetLoading();
					DialogManager.getInstance().showActionDialogWithText(activity,
							NetworkErrorMessages.getNetworkErrorText(e, activity), null);
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String responseBodyString = response.body().string();
				Logger.logVerbose("MidLoginDialog_getUserInfo", "failure=>" + responseBodyString);
				activity.runOnUiThread(() -> showError(responseBodyString));
			}

			@Override
			public void onRedirect(Call call, Response response) throws IOException {
				final String responseBodyString = response.body().string();
				Logger.logVerbose("MidLoginDialog_getUserInfo", "success=>" + responseBodyString);
				final MidInfo midInfo = ResponseParser.parseMidInfo(responseBodyString);
				LoginInfo.getInstance().setMidInfo(midInfo);
				activity.runOnUiThread(() -> continueListener.onClick(null));
			}
		});
	}

	private void setupViews() {
		passwordInput.setTypeface(Typeface.SANS_SERIF);
		captchaView.setButtonAppearance(getContext().getString(R.string.T00107), 15, 0xffffffff, R.drawable.null_moblorblue);
		setupFocusListeners();
	}

	/**
	 * Each listener keeps its own savedHint. Gaining focus saves the trimmed hint and clears it,
	 * and losing focus restores it only when the field is blank, so a filled field keeps no hint.
	 */
	private void setupFocusListeners() {
		midInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			String savedHint = null;

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					savedHint = midInput.getHint().toString().trim();
					midInput.setHint("");
				} else if (StringUtil.isBlank(midInput.getText().toString().trim())) {
					midInput.setHint(savedHint);
				}
			}
		});

		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			String savedHint = null;

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					savedHint = passwordInput.getHint().toString().trim();
					passwordInput.setHint("");
				} else if (StringUtil.isBlank(passwordInput.getText().toString().trim())) {
					passwordInput.setHint(savedHint);
				}
			}
		});
	}

	private void findViews() {
		midInput = (EditText) findViewById(R.id.dialog_mid_login_mid);
		passwordInput = (EditText) findViewById(R.id.dialog_mid_login_pw);
		captchaView = (CCButtonView) findViewById(R.id.dialog_mid_login_cc);
		forgotButton = (Button) findViewById(R.id.dialog_mid_login_forgot);
		noButton = (Button) findViewById(R.id.dialog_mid_login_no);

	}

	/**
	 * Blocks focus on both fields and clicks on the forgot and no buttons while a request runs;
	 * resetLoading also resets the continue button.
	 */
	private void setInputsEnabled(boolean enabled) {
		midInput.setFocusable(enabled);
		midInput.setFocusableInTouchMode(enabled);
		passwordInput.setFocusable(enabled);
		passwordInput.setFocusableInTouchMode(enabled);
		forgotButton.setClickable(enabled);
		noButton.setClickable(enabled);
	}

	// Encodes a value for use in a query string or form body
	private static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Touches views, so it must run on the UI thread; the network callbacks post it through
	 * runOnUiThread.
	 */
	public void showError(final String responseBodyString) {
		resetLoading();
		DialogManager.getInstance().showActionDialogWithText(this.activity,
				ResponseParser.parseMidErrorMessage(responseBodyString), null);
	}

	public void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mid_login);
		// Neither Back nor an outside tap closes the dialog, so closing is left to the listeners
		// the caller passes in.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		findViews();
		setupViews();
	}

	public void resetLoading() {
		setInputsEnabled(true);
		captchaView.resetContinueButton();
	}

	/**
	 * continueListener is stored for fetchUserInfo; the cancel listener goes straight to
	 * captchaView.
	 */
	public void setListeners(View.OnClickListener cancel, final View.OnClickListener continueListener) {
		this.continueListener = continueListener;

		captchaView.setCancelClickListener(cancel);
		captchaView.setContinueClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inputs are disabled before validation, so each early return has to call
				// resetLoading to re-enable them.
				setInputsEnabled(false);
				mid = MidLoginDialog.this.midInput.getText().toString().trim();
				String pwd = MidLoginDialog.this.passwordInput.getText().toString().trim();
				if (StringUtil.isBlank(mid)) {
					ViewAnimations.shakeView(getContext(), MidLoginDialog.this.midInput);
					resetLoading();
					return;
				}

				if (StringUtil.isBlank(pwd)) {
					ViewAnimations.shakeView(getContext(), MidLoginDialog.this.passwordInput);
					resetLoading();
					return;
				}
				hideKeyboard(passwordInput);
				// Both values are URL-encoded so that characters such as & or = cannot split the
				// form fields; for example a password a&b is sent as a%26b.
				String queryString = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username="
						+ urlEncode(mid) + "&password=" + urlEncode(pwd);
				MidLoginDialog.this.login(queryString);
			}
		});
	}

	public void setForgotListener(View.OnClickListener forgotListener) {
		forgotButton.setOnClickListener(forgotListener);
	}

	public void setNoListener(View.OnClickListener noListener) {
		noButton.setOnClickListener(noListener);
	}

}
