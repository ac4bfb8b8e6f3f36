/*
 * Lets the user view and change the mobile number on their account profile. onCreateView binds the
 * views and hides the phone label, input and submit button, then loadProfile fetches the profile
 * with the stored access token. On success the loading view is hidden, the current number is shown
 * when there is one, and the submit button is wired to rebuild the profile fields plus the new
 * mobile as a URL-encoded form body. submitPhone sends that body. Both requests are repeated every
 * 3 seconds on any failure code other than -4, and clicking the success dialog returns to the
 * previous screen.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.telteren.R;
import com.telteren.network.callback.ResponseCallback;
import com.telteren.network.MidResponse;
import com.telteren.parser.MidInfoParser;
import com.telteren.util.LogUtils;
import com.telteren.util.StringUtils;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.MidApiManager;
import com.telteren.model.MidInfo;
import com.telteren.view.SubmitView;
import com.telteren.view.WaterLoadingView;

@SuppressLint("ValidFragment")
public class UpdatePhoneFragment extends TelterenFragment {
    /**
     * Read once in setupViews before the first request; loadProfile and submitPhone both send this
     * same value.
     */
    private String accessToken;
    private TextView phoneText;
    private EditText phoneInput;
    private SubmitView submitView;
    private RelativeLayout rootLayout;
    private WaterLoadingView loadingView;

    /**
     * params is final so every repeated call resends exactly the same body.
     */
    private void submitPhone(final String params) {
        // The whole profile is updated, which is why params carries the names and other fields
        // along with the mobile.
        MidApiManager.getInstance().updateUserProfile("https://mid.example/api/v2/account", params, accessToken, new ResponseCallback() {
            @Override
            public void onFailure(final MidResponse midResponse) {
                LogUtils.log("UpdatePhoneFrag_updateUserProfile", "success=>" + midResponse.getMessage());
                // -4 is final: report it; anything else is retried after 3 seconds
                if (midResponse.getCode() == -4) {
                    // The dialog and button reset go through handler, as on the success path.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MidApiManager.getInstance().showDialog(activity, R.string.UPDATE_MOBILE_FAIL, null);
                            submitView.reset();
                        }
                    });
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each non-final failure schedules another identical call, with no
                            // count kept.
                            submitPhone(params);
                        }
                    }, 3000);
                }
            }

            @Override
            public void onSuccess(final String response) {
                LogUtils.log("UpdatePhoneFrag_updateUserProfile", "success=>" + response);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        submitView.reset();
                        MidApiManager.getInstance().showDialog(activity, R.string.UPDATE_MOBILE_SUC, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicking the dialog leaves this screen through the activity's
                                // back handling.
                                activity.onBackPressed();
                            }
                        });
                    }
                });
            }
        });
    }

    private void findViews() {
        phoneText = (TextView) rootView.findViewById(R.id.fragment_updatePhone_tv);
        phoneInput = (EditText) rootView.findViewById(R.id.fragment_updatePhone_et);
        submitView = (SubmitView) rootView.findViewById(R.id.fragment_updatePhone_submit);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_updatePhone_root);
        loadingView = (WaterLoadingView) rootView.findViewById(R.id.fragment_updatePhone_loading);
        initTitleBar((RelativeLayout) rootView.findViewById(R.id.fragment_updatePhone_title));
    }

    /**
     * Label, input and button start hidden and appear only after the profile loads, so submit
     * cannot be pressed before the profile info exists.
     */
    private void setupViews() {
        phoneText.setVisibility(View.INVISIBLE);
        phoneInput.setVisibility(View.INVISIBLE);
        submitView.setVisibility(View.INVISIBLE);
        submitView.setButtonBackGround(R.drawable.null_moblorblue);
        submitView.setShowText(getString(R.string.CONFIRMATION));
        // Tapping empty layout space moves focus to the root, which triggers the input's
        // focus-lost branch and hides the keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // The hint is cleared on focus; it is set again only when a profile without a
                    // mobile loads.
                    phoneInput.setHint("");
                } else {
                    hideKeyboard();
                }
            }
        });
        // getMidToken is dereferenced directly, so this needs a logged-in session.
        accessToken = LoginInfo.getInstance().getMidToken().getAccessToken();
        loadProfile();
    }

    private void loadProfile() {
        MidApiManager.getInstance().getUserProfile(accessToken, new ResponseCallback() {
            @Override
            public void onFailure(final MidResponse midResponse) {
                LogUtils.log("UpdatePhoneFrag_getUserProfile", "success=>" + midResponse.getMessage());
                // -4 is final: report it; anything else is retried after 3 seconds
                if (midResponse.getCode() == -4) {
                    // On code -4 the server message is shown, the loading view stays visible and
                    // no submit handler is ever set.
                    MidApiManager.getInstance().showDialog(activity, midResponse.getMessage(), null);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadProfile();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onSuccess(final String response) {
                LogUtils.log("UpdatePhoneFrag_getUserProfile", "success=>" + response);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // info is captured by the click listener below, so a later submit reuses
                        // these loaded profile values.
                        final MidInfo info = MidInfoParser.parseMidInfo(response);
                        String phone = info.getMobile();
                        if(!StringUtils.isEmpty(phone)) {
                            phoneText.setVisibility(View.VISIBLE);
                            phoneText.setText(phone);
                        } else {
                            phoneText.setVisibility(View.INVISIBLE);
                            phoneInput.setHint(R.string.PHONE_NUMBER);
                        }
                        phoneInput.setVisibility(View.VISIBLE);
                        submitView.setVisibility(View.VISIBLE);
                        submitView.setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Trimmed first, so input of only spaces counts as empty and shows
                                // the dialog saying the phone is required.
                                String mobile = phoneInput.getText().toString().trim();
                                if(StringUtils.isEmpty(mobile)) {
                                    MidApiManager.getInstance().showDialog(activity, "Phone不能为空", null);
                                    submitView.reset();
                                } else {
                                    // Names and mobile are always sent, e.g. first "a b", last
                                    // "c", mobile "+1 555" gives
                                    // firstName=a+b&lastName=c&mobile=%2B1+555.
                                    String params = "firstName=" + encodeParam(info.getFirstName()) + "&lastName=" + encodeParam(info.getLastName()) + "&mobile=" + encodeParam(mobile);
                                    // Birth date and salutation are added only when present; a
                                    // salutation of 0 counts as unset and is left out.
                                    if (!StringUtils.isEmpty(info.getBirthDate())) {
                                        params += "&birthDate=" + encodeParam(info.getBirthDate());
                                    }
                                    if (info.getSalutation() != 0) {
                                        params += "&salutation=" + info.getSalutation();
                                    }
                                    submitPhone(params);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * String.valueOf turns a null value into the text "null" before encoding; UTF-8 is always
     * supported in Java, so the catch only rewraps the checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    public void clearFocus() {
        // The root is made focusable in touch mode first because requestFocus has no effect on a
        // view that cannot take focus; taking focus pulls it off the input.
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_updatephone, null);
        findViews();
        setupViews();
        return rootView;
    }
}
