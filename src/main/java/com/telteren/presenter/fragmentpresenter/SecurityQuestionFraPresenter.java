/*
 * Drives a two-question security-answer screen: it loads the user's existing questions or the full
 * question list, fills the question selectors, lays out and animates the answer box, and sends the
 * typed answers to the server. verifyOrLoadQuestions chooses between a network lookup of existing
 * answers and JSON cached in ConfigPreferences. A successful lookup sets usernameMode, which later
 * makes submitAnswers verify answers with checkQuestions instead of calling submitAnswer. Network
 * callbacks write into the shared fields questionMap, question1 and question2 and then call back
 * into the view. Failures either show an error that returns to MidFragment when clicked or one
 * that leaves the user on this screen.
 */
package com.telteren.presenter.fragmentpresenter;

import app.callback.StringResultCallback;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telteren.R;
import com.telteren.fragment.MidFragment;
import com.telteren.manager.AppConfig;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.NetworkErrorMessages;
import com.telteren.manager.ConfigPreferences;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import app.localconfig.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.contract.CardContentView;

import app.util.ViewAnimations;
import app.util.StringUtil;
import app.util.DensityUtils;
import app.util.Logger;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.net.callback.NetCallback;

import app.util.HttpUtil;

import base.BasePresenter;

/**
 * Every method works through getView(), so a view must be attached before any public method or
 * network callback runs.
 */
public final class SecurityQuestionFraPresenter extends BasePresenter<CardContentView> {

    /**
     * Question list used to fill both selectors; it stays null until loadQuestionsFromCache or a
     * successful fetchQuestions sets it.
     */
    private Map questionMap;
    private String question1 = "";
    private String question2 = "";
    // Set once existing answers were loaded; submitting then verifies them instead of creating new ones
    private boolean usernameMode;

    /**
     * Runs on the UI thread because callers include network callbacks. It hides the view, binds
     * questionMap to both selectors with q1 and q2 preselected, stores delay and offset through
     * setDelay and setStatusCode, and fixes columns and count at 4.
     */
    private void updateQuestionViews(final int delay, final String q1, final int offset, final String q2) {
        (getView()).getActivityRes().runOnUiThread(() -> {
            getView().setVisible(false);
            getView().setFooterTitle(q1);
            getView().bindValues(questionMap, q2);
            getView().setDelay(delay);
            getView().setBodyText(q2);
            getView().bindLabels(questionMap, q1);
            getView().setStatusCode(offset);
            getView().setColumns(4);
            getView().setCount(4);
            getView().clearAll();
        });
    }

    /**
     * Despite the name, this runs at the end of every request callback as well as on blank
     * answers; it restores the wrap flag that submitAnswers cleared and resets the view.
     */
    private void showAnswerEmptyError() {
        getView().setWrap(true);
        getView().reset();
    }

    /**
     * The click listener returns to MidFragment, so this is used where the screen cannot continue,
     * including after a successful save.
     */
    private void showErrorAndGoBack(int messageId) {
        getView().showErrorMessage(messageId, view -> goBackOnErrorClick(this, view));
    }

    private void showErrorMessageAndGoBack(String message) {
        getView().showErrorMessage(message, view -> goBackOnMessageClick(this, view));
    }

    /**
     * checkNotNullParameter throws if either argument is null; otherwise the click only opens
     * MidFragment.
     */
    private static void goBackOnMessageClick(final SecurityQuestionFraPresenter presenter, final View v) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Intrinsics.checkNotNullParameter(v, "v");
        presenter.getView().openScreen(MidFragment.class);
    }

    /**
     * Behaves the same as goBackOnMessageClick; the two differ only in which showErrorMessage
     * overload registers them.
     */
    private static void goBackOnErrorClick(final SecurityQuestionFraPresenter presenter, final View v) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        Intrinsics.checkNotNullParameter(v, "v");
        presenter.getView().openScreen(MidFragment.class);
    }

    /**
     * Reads the same SECURITY_QUESTIONS JSON that verifyQuestionAnswers stores. The view's current
     * status code and offset are passed through as the two ids.
     */
    private void loadQuestionsFromCache() {
        String questionJson = ConfigPreferences.getInstance().getString2("SECURITY_QUESTIONS");
        questionMap = ResponseParser.parseQuestionMetadata(questionJson);
        parseQuestions(questionJson);
        updateQuestionViews(getView().getStatusCode(), question1, getView().getOffset(), question2);
        getView().clearAll();
    }

    private void layoutAnswerBox(int topMargin) {
        // The offset is half of (half the display height minus 38 dp), minus the margin, ratio and
        // scale. For example, a 1920 px display and 38 dp = 114 px give (960 − 114) / 2 = 423, and
        // a topMargin plus ratio plus scale of 100 leaves 323.
        float topPadding = (getView().getActivityRes().getWindowManager().getDefaultDisplay().getHeight() / (float)2 - DensityUtils.dpToPxForActivity(getView().getActivityRes(), (float)38)) / (float)2 - ((float)topMargin + getView().getRatio() + getView().getScale());
        ViewAnimations.runDelayedAnimation(getView().getActivityRes(), getView().getDividerView(), getView().getMaxItems(), (int)((float)getView().getMaxItems() + topPadding), 200, 200);
    }

    /**
     * Asks the server for the user's existing questions. Success caches and shows them and
     * switches to verify mode; failure either falls back to the full question list or leaves the
     * screen.
     */
    private void verifyQuestionAnswers() {
        NetworkApi.getSecurityAnswer(getView().getActivityRes(), new StringResultCallback() {
            @Override
            public void onSuccess(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                Logger.logVerbose("SecurityQuestionFraPre_verifyQuestion", "success=>" + response);
                usernameMode = true;
                ConfigPreferences.getInstance().putString("SECURITY_QUESTIONS", response);
                parseQuestions(response);
                restoreEditState();
            }

            @Override
            public void onFailure(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                Logger.logVerbose("SecurityQuestionFraPre_verifyQuestion", "failure=>" + response);
                usernameMode = false;
                // A blank failure body maps to Integer.MIN_VALUE, so it can never equal 1016 and
                // always takes the error branch.
                int errorCode = StringUtil.isBlank(response) ? Integer.MIN_VALUE : ResponseParser.parseMidErrorCode(response);
                // Only error 1016 leads to loading the selectable question list; every other code
                // ends the screen with T00294.
                if(errorCode == 1016){
                    fetchQuestions();
                }else{
                    showErrorAndGoBack(R.string.T00294);
                }
            }

            @Override
            public void onError(Exception exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                Logger.logVerbose("SecurityQuestionFraPre_verifyQuestion", "error");
                usernameMode = false;
                Activity activity = getView().getActivityRes();
                Intrinsics.checkNotNullExpressionValue(activity, "getActivityRes(...)");
                showErrorMessageAndGoBack(NetworkErrorMessages.getNetworkErrorText(exception, activity));
            }
        });
    }

    /**
     * body is the form-encoded username and both answers built in submitAnswers.
     */
    private void checkQuestions(final String body) {
        NetworkApi.checkSecurityAnswer(body, new NetCallback() {
            // The accepted path is handled in onRedirect: the captcha parsed from the body is
            // shown as the title text.
            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                ResponseBody body = response.body();
                Intrinsics.checkNotNull(body);
                String responseText = body.string();
                Logger.logVerbose("SecurityQuestionFraPre_checkQuestions", "success=>" + responseText);
                String captcha = ResponseParser.parseCaptcha(responseText);
                showAnswerEmptyError();
                getView().setTitleText(captcha);
            }

            // An I/O failure shows the network error text with no listener, so the user stays on
            // the screen and can retry.
            @Override
            public void onFailure(Call call, IOException exception) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(exception, "exception");
                Logger.logVerbose("SecurityQuestionFraPre_checkQuestions", "error");
                showAnswerEmptyError();
                CardContentView titleBar = getView();
                Activity activity = getView().getActivityRes();
                Intrinsics.checkNotNullExpressionValue(activity, "getActivityRes(...)");
                titleBar.showErrorMessage(NetworkErrorMessages.getNetworkErrorText(exception, activity), null);
            }

            // onResponse is handled as a rejection: the server's error message is parsed from the
            // body and shown without leaving the screen.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                ResponseBody body = response.body();
                Intrinsics.checkNotNull(body);
                String errorText;
                String responseText = body.string();
                Logger.logVerbose("SecurityQuestionFraPre_checkQuestions", "fail=>" + responseText);
                showAnswerEmptyError();
                errorText = responseText;
                getView().showErrorMessage(ResponseParser.parseMidErrorMessage(errorText), null);
            }
        });
    }

    /**
     * update selects updateSecurityAnswer over createSecurityAnswer; both requests share one
     * callback, so the outcome is handled the same way.
     */
    private void submitAnswer(final boolean update, final String body) {
        final StringResultCallback callback = new StringResultCallback() {
            @Override
            public void onSuccess(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                Logger.logVerbose("SecurityQuestFraPre_createAnswer", "success=>" + response);
                showAnswerEmptyError();
                showErrorAndGoBack(R.string.T00296);
            }

            @Override
            public void onFailure(String error) {
                Intrinsics.checkNotNullParameter(error, "response");
                Logger.logVerbose("SecurityQuestFraPre_createAnswer", "failure=>" + error);
                showAnswerEmptyError();
                getView().showErrorMessage(ResponseParser.parseMidErrorMessage(error), null);
            }

            @Override
            public void onError(Exception exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                Logger.logVerbose("SecurityQuestFraPre_createAnswer", "error");
                showAnswerEmptyError();
                CardContentView titleBar = getView();
                Activity activity = getView().getActivityRes();
                Intrinsics.checkNotNullExpressionValue(activity, "getActivityRes(...)");
                titleBar.showErrorMessage(NetworkErrorMessages.getNetworkErrorText(exception, activity), null);
            }
        };
        // submitAnswers passes needsCaptcha as update, so a non-blank body text means an update
        // request.
        if (!update) {
            Logger.logVerbose("SecurityQuestionFraPre_createAnswer", "create question");
            NetworkApi.createSecurityAnswer(getView().getActivityRes(), body, callback);
        } else {
            Logger.logVerbose("SecurityQuestionFraPre_createAnswer", "update question");
            NetworkApi.updateSecurityAnswer(getView().getActivityRes(), body, callback);
        }
    }

    private void resetLayout() {
        getView().clear();
        getView().close();
    }

    /**
     * String.valueOf turns a null value into the text "null" before encoding, so null never
     * reaches URLEncoder.
     */
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only rethrows
            // unchecked to keep the signature free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The GET is asynchronous, so Unit returns at once and all results arrive in the callbacks
     * below.
     */
    private Unit fetchQuestions() {
        // The outcomes are reversed from the method names: onRedirect parses the list, and
        // onResponse logs the body and ends the screen.
        HttpUtil.getCallback("https://mid.service.example/api/v2/securityquestions", new NetCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                ResponseBody body = response.body();
                Intrinsics.checkNotNull(body);
                Logger.logVerbose("SecurityQuesFragmentPre_getQuestions", "failure=>" + body.string());
                showErrorAndGoBack(R.string.T00294);
            }

            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                ResponseBody body = response.body();
                Intrinsics.checkNotNull(body);
                String responseText = body.string();
                Logger.logVerbose("SecurityQuesFraPre_getQuestions", "success=>" + responseText);
                questionMap = ResponseParser.parseSecurityQuestions(responseText);
                // A null parse result throws here instead of reaching the size check.
                if (questionMap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("map");
                }
                // With no questions there is nothing to choose, so the screen is closed with
                // T00294.
                if (questionMap.size() == 0) {
                    showErrorAndGoBack(R.string.T00294);
                } else {
                    // Ids 1 and 2 become the preselected questions; they are passed as
                    // updateQuestionViews' delay and offset.
                    int defaultId = 1;
                    String q1 = (String)questionMap.get(defaultId);
                    int defaultId2 = 2;
                    String q2 = (String)questionMap.get(defaultId2);
                    updateQuestionViews(defaultId, q1, defaultId2, q2);
                }
            }

            // Network failure shows the error text and returns to MidFragment on click.
            @Override
            public void onFailure(Call call, IOException exception) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(exception, "exception");
                Logger.logVerbose("SecurityQuesFragmentPre_getQuestions", "error");
                Activity activity = getView().getActivityRes();
                Intrinsics.checkNotNullExpressionValue(activity, "getActivityRes(...)");
                showErrorMessageAndGoBack(NetworkErrorMessages.getNetworkErrorText(exception, activity));
            }
        });
        return Unit.INSTANCE;
    }

    /**
     * Shows the cached questions as fixed entries at position 0. It runs on the UI thread because
     * verifyQuestionAnswers calls it from a network callback.
     */
    private void restoreEditState() {
        (getView()).getActivityRes().runOnUiThread(() -> {
            getView().setVisible(true);
            getView().putPreference(question1, 0);
            getView().showHintAt(question2, 0);
            getView().clearAll();
        });
    }

    /**
     * Expects a top-level "data" object holding questionId1, question1, questionId2 and question2.
     */
    private void parseQuestions(String response) {
        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            // A missing "data" object leaves both fields and the view unchanged. Missing keys
            // inside it become 0 or an empty string through optInt and optString.
            if (data != null) {
                getView().setDelay(data.optInt("questionId1"));
                question1 = data.optString("question1");
                getView().setStatusCode(data.optInt("questionId2"));
                question2 = data.optString("question2");
                Logger.logVerbose("SecurityQuestionFraPre_parserQuestions", "1&2=>" + question1 + "&&&" + question2);
            }
        } catch (JSONException e) {
            Logger.logVerbose("SecurityQuestionFraPre_parserQuestions", "json 解析失败");
            e.printStackTrace();
        }
    }

    /**
     * Positions a MATCH_PARENT-wide, 44 dp tall block whose top margin is the view's span plus 2
     * dp.
     */
    public final void applyTopMargin() {
        RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dpToPxForActivity(getView().getActivityRes(), (float)44));
        marginParams.setMargins(0, getView().getSpan() + DensityUtils.dpToPxForActivity(getView().getActivityRes(), (float)2), 0, 0);
        getView().applyLayoutParams(marginParams);
    }

    /**
     * Acts as a toggle: a ready view is collapsed, otherwise start() is called.
     */
    public final void toggleAnswerMode() {
        if (getView().isReady()) {
            collapseAnswerBox();
        } else {
            getView().start();
        }
    }

    /**
     * An error collapses the answer box; content present also finishes the view, and both can
     * happen in one call.
     */
    public final void onStartCheck() {
        if (getView().hasError()) {
            collapseAnswerBox();
        }
        if (getView().hasContent()) {
            getView().finishView();
        }
    }

    /**
     * Clears and closes the layout before animating the divider with 0 as the second position and
     * 0 as the last argument.
     */
    public final void showAnswerBox() {
        resetLayout();
        ViewAnimations.runDelayedAnimation(getView().getActivityRes(), getView().getDividerView(), getView().getMaxItems(), 0, 200, 0);
    }

    /**
     * The view's index is used as the topMargin term in layoutAnswerBox's offset.
     */
    public final void layoutAnswerBoxTop() {
        resetLayout();
        layoutAnswerBox(getView().getIndex());
    }

    /**
     * Both flags are read before acting, so refreshLayout cannot change which branch runs.
     */
    public final void onStopCheck() {
        boolean error = getView().hasError();
        boolean content = getView().hasContent();
        if (error) {
            getView().refreshLayout();
        }
        if (content) {
            collapseAnswerBox();
        }
    }

    /**
     * Rebinds the first selector from questionMap with key preselected; questionMap must already
     * be loaded.
     */
    public final void selectQuestion1(String key) {
        getView().bindValues(questionMap, key);
    }

    public final void selectQuestion2(String key) {
        getView().bindLabels(questionMap, key);
    }

    /**
     * Places a 44 dp row below the first answer field; in verify mode the answer field's margins
     * are also cleared and a smaller gap is used.
     */
    public final void layoutAnswerFields() {
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dpToPxForActivity(getView().getActivityRes(), (float)44));
        int anchorId = R.id.security_question_answer1;
        // Rule 3 is RelativeLayout.BELOW, so both params anchor below security_question_answer1.
        topParams.addRule(3, anchorId);

        // The top gap is the page count plus 3 dp in verify mode and plus 14.25 dp otherwise.
        if (usernameMode) {
            RelativeLayout.LayoutParams answerParams = new RelativeLayout.LayoutParams(-1, -2);
            answerParams.addRule(3, anchorId);
            answerParams.setMargins(0, 0, 0, 0);
            getView().applyMargins(answerParams);

            topParams.setMargins(0, getView().getPageCount() + DensityUtils.dpToPxForActivity(getView().getActivityRes(), 3.0f), 0, 0);
            getView().applyPadding(topParams);
        } else {
            topParams.setMargins(0, getView().getPageCount() + DensityUtils.dpToPxForActivity(getView().getActivityRes(), (float)14.25), 0, 0);
            getView().applyPadding(topParams);
        }
    }

    /**
     * The divider animation is the same call used in showAnswerBox, after show, hide and release.
     */
    public final void collapseAnswerBox() {
        getView().show();
        getView().hide();
        getView().release();
        ViewAnimations.runDelayedAnimation(getView().getActivityRes(), getView().getDividerView(), getView().getMaxItems(), 0, 200, 0);
    }

    /**
     * The box is collapsed before reading answers. Blank answers stop here, and the wrap flag
     * cleared below is set again by showAnswerEmptyError on every path.
     */
    public final void submitAnswers() {
        collapseAnswerBox();
        CardContentView capture = getView();
        String question1Answer = capture.getHint();
        CardContentView capture2 = getView();
        String question2Answer = capture2.getSubtitleText();

        getView().setWrap(false);
        if (StringUtil.isBlank(question1Answer)) {
            showAnswerEmptyError();
        } else if (StringUtil.isBlank(question2Answer)) {
            showAnswerEmptyError();
        } else {
            String checkBody;
            // In verify mode the logged-in username identifies the account, so no question ids are
            // sent.
            if (usernameMode) {
                String username = AppConfig.getInstance().getMidInfo2().getUsername();
                // For example, username ann and answers "my dog" and "blue" give
                // username=ann&answer1=my+dog&answer2=blue.
                checkBody = "username=" + encodeFormValue(username) + "&answer1=" + encodeFormValue(question1Answer) + "&answer2=" + encodeFormValue(question2Answer);
                checkQuestions(checkBody);
            } else {
                // The ids come from the view's status code and offset, so a create with ids 3 and
                // 5 gives questionId1=3&answer1=...&questionId2=5&answer2=....
                String questionId1 = String.valueOf(getView().getStatusCode());
                CardContentView captureOffset = getView();
                String questionId2 = String.valueOf(captureOffset.getOffset());
                StringBuilder body = new StringBuilder();
                body.append("questionId1=").append(questionId1).append("&");
                body.append("answer1=").append(encodeFormValue(question1Answer)).append("&");
                body.append("questionId2=").append(questionId2).append("&");
                body.append("answer2=").append(encodeFormValue(question2Answer));

                // The same non-blank body text that makes verifyOrLoadQuestions read the cache
                // here adds a captcha and selects an update.
                boolean needsCaptcha = !StringUtil.isBlank(getView().getBodyText());
                String requestBody = body.toString();
                if (needsCaptcha) {
                    requestBody = requestBody + "&captcha=" + encodeFormValue(getView().getBodyText());
                }
                submitAnswer(needsCaptcha, requestBody);
            }
        }
    }

    /**
     * SOFT_INPUT_ADJUST_RESIZE makes the window resize when the keyboard opens, so the answer
     * fields can stay visible.
     */
    public void initView() {
        getView().getActivityRes().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getView().init();
        getView().setTitle(R.string.T00247);
    }

    /**
     * A blank body text means the server is asked for existing answers; otherwise the cached
     * questions are shown without a request.
     */
    public final Unit verifyOrLoadQuestions() {
        if (StringUtil.isBlank(getView().getBodyText())) {
            verifyQuestionAnswers();
        } else {
            loadQuestionsFromCache();
        }
        return Unit.INSTANCE;
    }
}
