package com.telteren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.manager.AppConfig;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.NetworkApi;
import com.telteren.testing.Harness;
import com.telteren.view.MidLoginDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.callback.StringResultCallback;
import app.localconfig.ResponseParser;
import app.util.FileUtil;
import standin.AccountRoutes;
import standin.StandIn;
import standin.StandInServer;

/** The Telteren ID screens, from WelcomeActivity by clicks and typing, against the stand-in account service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;
    private AccountRoutes accounts;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        accounts = server.get(AccountRoutes.class);
        // The user has allowed notifications, so the screens ask nothing of the system.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // As on a phone, external storage is there (Welcome closes without it).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInOpensHome() {
        // "&", "=", "+" and "%" mean something in a form body; the password still arrives as typed.
        accounts.createAccount("ann@example.com", "se&cret=1+%", "Ann", "Lee");
        Activity welcome = welcome();
        TextView password = welcome.findViewById(R.id.telterenId_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        welcome.findViewById(R.id.telterenId_password_status).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        welcome.findViewById(R.id.telterenId_password_status).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        signIn(welcome, "ann@example.com", "se&cret=1+%");
        next(HomeActivity.class);
        assertEquals("ann@example.com", FileUtil.readBaseFile("MID/mid"));
        assertEquals("Ann", FileUtil.readBaseFile("MID/firstname"));
        assertEquals("Lee", FileUtil.readBaseFile("MID/lastname"));
        assertTrue(FileUtil.readBaseFile("MID/token").contains("access_token"));
    }

    @Test
    public void signInErrorsAreShown() throws Exception {
        accounts.createAccount("ann@example.com", "secret1", "Ann", "Lee");
        Activity welcome = welcome();
        signIn(welcome, "ann@example.com", "secret2");
        assertTrue(dialogTexts().contains("The Telteren ID or password is incorrect."));
        assertEquals(welcome.getString(R.string.T00107), submitText(welcome, R.id.telterenId_login));
        assertEquals("", FileUtil.readBaseFile("MID/token"));
        // The server can't be reached.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(StandInServer.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        signIn(welcome, "ann@example.com", "secret1");
        assertTrue(dialogTexts().contains(welcome.getString(R.string.T00085)));
    }

    @Test
    public void emptyFieldsAreRefused() {
        Activity welcome = welcome();
        signIn(welcome, "", "secret1");
        assertNotNull(welcome.findViewById(R.id.telterenId_id).getAnimation());
        signIn(welcome, "ann@example.com", " ");
        assertNotNull(welcome.findViewById(R.id.telterenId_password).getAnimation());
        Harness.settle(200);
        assertFalse(server.requests().contains("POST /oauth/token"));
        assertEquals(welcome.getString(R.string.T00107), submitText(welcome, R.id.telterenId_login));
    }

    @Test
    public void registerActivateThenSignIn() {
        welcome().findViewById(R.id.no_telterenId).performClick();
        next(RegisterWayActivity.class).findViewById(R.id.activity_choice_email).performClick();
        Activity form = next(RegisterByEmailAndPhoneActivity.class);
        type(form, R.id.applyId_firstName, "Bob");
        type(form, R.id.applyId_lastName, "Ray");
        type(form, R.id.applyId_email, "bob@example.com");
        type(form, R.id.applyId_password, "pass1");
        submit(form, R.id.applyId_submit);
        // The agreement box is not ticked yet: nothing is sent.
        assertNotNull(form.findViewById(R.id.applyId_privacy_policy_state).getAnimation());
        assertFalse(server.requests().contains("POST /api/v2/account/register"));
        form.findViewById(R.id.applyId_privacy_policy_state).performClick();
        submit(form, R.id.applyId_submit);
        Activity verify = next(VerifyActivity.class);
        type(verify, R.id.emailConfirm_et, accounts.lastCodeSentTo("bob@example.com"));
        submit(verify, R.id.emailConfirm_sign);
        submit(next(RegisterSucBgActivity.class), R.id.sucapply_submit);
        signIn(next(WelcomeActivity.class), "bob@example.com", "pass1");
        next(HomeActivity.class);
        assertEquals("Bob", FileUtil.readBaseFile("MID/firstname"));
    }

    @Test
    public void unactivatedIdGoesToActivation() {
        accounts.signUp("carl@example.com", "pass1", "Carl", "Ode");
        signIn(welcome(), "carl@example.com", "pass1");
        Activity verify = next(VerifyActivity.class);
        assertEquals("carl@example.com", verify.getIntent().getStringExtra("username"));
        type(verify, R.id.emailConfirm_et, accounts.lastCodeSentTo("carl@example.com") + "0");
        submit(verify, R.id.emailConfirm_sign);
        assertTrue(dialogTexts().contains("The activation code is incorrect."));
        type(verify, R.id.emailConfirm_et, accounts.lastCodeSentTo("carl@example.com"));
        submit(verify, R.id.emailConfirm_sign);
        next(RegisterSucBgActivity.class);
        assertTrue(accounts.isActivated("carl@example.com"));
    }

    @Test
    public void idPagesOpenInTheWebView() {
        welcome().findViewById(R.id.no_telterenId).performClick();
        RegisterWayActivity way = next(RegisterWayActivity.class);
        way.findViewById(R.id.activity_choice_introduce).performClick();
        assertEquals("https://id.service.example/api/v2/what-is-account-id.html", loadedUrl(next(TelterenIdActivity.class)));
        way.findViewById(R.id.activity_choice_phone).performClick();
        TextView links = next(RegisterByEmailAndPhoneActivity.class).findViewById(R.id.applyId_privacy_policy);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        assertEquals("https://id.service.example/api/v2/agreement.html", loadedUrl(next(TelterenIdActivity.class)));
        spans[1].onClick(links);
        assertEquals("https://id.service.example/privacy.html", loadedUrl(next(TelterenIdActivity.class)));
    }

    /** Dan, who has security questions, asks for his password back: the page of the ways to do it. */
    private Activity wayPage() {
        accounts.createAccount("dan@example.com", "old1", "Dan", "Fay");
        accounts.setSecurityAnswers("dan@example.com", "First pet?", "Rex", "Home town?", "Oslo");
        welcome().findViewById(R.id.forget_password).performClick();
        Activity backMid = next(BackMidActivity.class);
        type(backMid, R.id.back_mid_id, "dan@example.com");
        submit(backMid, R.id.back_mid_submit);
        return next(BackWayActivity.class);
    }

    @Test
    public void forgotPasswordByQuestionsThenSignIn() {
        submit(wayPage(), R.id.backWay_questions);
        Activity questions = next(BackQuestionActivity.class);
        assertEquals("First pet?", ((TextView) questions.findViewById(R.id.backQuestion_one)).getText().toString());
        assertEquals("Home town?", ((TextView) questions.findViewById(R.id.backQuestion_two)).getText().toString());
        type(questions, R.id.backQuestion_one_answer, "Rex");
        type(questions, R.id.backQuestion_two_answer, "Oslo");
        submit(questions, R.id.backQuestion_submit);
        setNewPassword(next(NewPwActivity.class), "new1");
        signIn(next(WelcomeActivity.class), "dan@example.com", "new1");
        next(HomeActivity.class);
    }

    @Test
    public void wayPageIsLeftByItsBackArrow() {
        Activity way = wayPage();
        Harness.tapOnScreen(way.findViewById(R.id.back));
        assertTrue(way.isFinishing());
    }

    @Test
    public void forgotPasswordByCaptchaThenSignIn() {
        accounts.createAccount("13800000001", "old1", "Eve", "Gil");
        welcome().findViewById(R.id.forget_password).performClick();
        Activity backMid = next(BackMidActivity.class);
        type(backMid, R.id.back_mid_id, "13800000001");
        submit(backMid, R.id.back_mid_submit);
        Activity captcha = next(BackCaptchaActivity.class);
        type(captcha, R.id.backEmail_code, accounts.lastCodeSentTo("13800000001"));
        submit(captcha, R.id.backEmail_submit);
        // A blank password is refused; the corrected one is sent.
        Activity newPw = next(NewPwActivity.class);
        // The new password is typed unseen.
        assertTrue(((TextView) newPw.findViewById(R.id.newPw_pw)).getTransformationMethod() instanceof PasswordTransformationMethod);
        submit(newPw, R.id.newPw_submit);
        assertEquals(newPw.getString(R.string.T00102), submitText(newPw, R.id.newPw_submit));
        setNewPassword(newPw, "new1");
        Activity welcome = next(WelcomeActivity.class);
        signIn(welcome, "13800000001", "old1");
        assertTrue(dialogTexts().contains("The Telteren ID or password is incorrect."));
        signIn(welcome, "13800000001", "new1");
        next(HomeActivity.class);
    }

    @Test
    public void idWithoutQuestionsGetsACaptcha() {
        accounts.createAccount("fay@example.com", "old1", "Fay", "Hu");
        welcome().findViewById(R.id.forget_password).performClick();
        Activity backMid = next(BackMidActivity.class);
        type(backMid, R.id.back_mid_id, "fay@example.com");
        submit(backMid, R.id.back_mid_submit);
        Activity captcha = next(BackCaptchaActivity.class);
        String sent = accounts.lastCodeSentTo("fay@example.com");
        assertNotNull(sent);
        // Asking again within the minute (1006) counts as sent: the same code stands.
        submit(backMid, R.id.back_mid_submit);
        captcha = next(BackCaptchaActivity.class);
        assertEquals(sent, accounts.lastCodeSentTo("fay@example.com"));
        type(captcha, R.id.backEmail_code, "x" + sent);
        submit(captcha, R.id.backEmail_submit);
        assertTrue(dialogTexts().contains("The captcha is incorrect."));
        assertEquals("fay@example.com", ConfigPreferences.getInstance().getString2("TelterenID"));
    }

    @Test
    public void signInDialogSignsIn() {
        accounts.signUp("gus@example.com", "pass1", "Gus", "Ide");
        accounts.createAccount("hal@example.com", "pass2", "Hal", "Jo");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // As MidFragment.showLoginDialog opens it on the account page.
        MidLoginDialog dialog = new MidLoginDialog(page);
        boolean[] signedIn = {false};
        dialog.show();
        dialog.setListeners(v -> dialog.dismiss(), v -> signedIn[0] = true);
        type(dialog, R.id.dialog_mid_login_mid, "gus@example.com");
        type(dialog, R.id.dialog_mid_login_pw, "pass1");
        dialog.findViewById(R.id.dialog_mid_login_cc).findViewById(R.id.submit_btn).performClick();
        assertEquals("gus@example.com", next(VerifyActivity.class).getIntent().getStringExtra("username"));
        type(dialog, R.id.dialog_mid_login_mid, "hal@example.com");
        type(dialog, R.id.dialog_mid_login_pw, "pass2");
        dialog.findViewById(R.id.dialog_mid_login_cc).findViewById(R.id.submit_btn).performClick();
        Harness.waitUntil("signed in", () -> signedIn[0]);
        assertEquals("Hal", FileUtil.readBaseFile("MID/firstname"));
        assertEquals("hal@example.com", FileUtil.readBaseFile("MID/mid"));
    }

    @Test
    public void expiredTokenIsRefreshedAndARefusedOneSignsOut() {
        accounts.createAccount("ivy@example.com", "pass1", "Ivy", "Ko");
        signedInAs(accounts.tokenReplyFor("ivy@example.com"));
        String expired = AppConfig.getInstance().getAccessToken();
        accounts.expireToken(expired);
        assertTrue(accountInfo().contains("\"firstName\":\"Ivy\""));
        assertEquals("ivy@example.com", accounts.userForToken(AppConfig.getInstance().getAccessToken()));
        assertTrue(FileUtil.readBaseFile("MID/token").contains(AppConfig.getInstance().getAccessToken()));

        signedInAs("{\"access_token\":\"stale\",\"refresh_token\":\"stale\"}");
        NetworkApi.getAccountInfo(RuntimeEnvironment.getApplication(), null);
        next(WelcomeActivity.class);
        assertEquals("", FileUtil.readBaseFile("MID/token"));
    }

    // ----- what a person does on the screens -----

    private static Activity welcome() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static void signIn(Activity welcome, String id, String password) {
        type(welcome, R.id.telterenId_id, id);
        type(welcome, R.id.telterenId_password, password);
        submit(welcome, R.id.telterenId_login);
    }

    /** The state a password grant leaves (what the sign-in screens write). */
    private static void signedInAs(String tokenReply) {
        ResponseParser.parseMidToken(tokenReply);
        FileUtil.writeTextInBase("MID/token", tokenReply);
    }

    private static String accountInfo() {
        String[] reply = {null};
        NetworkApi.getAccountInfo(RuntimeEnvironment.getApplication(), new StringResultCallback() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String result) {
                reply[0] = "failure " + result;
            }

            @Override
            public void onError(Exception e) {
                reply[0] = "error " + e;
            }
        });
        Harness.waitUntil("the account", () -> reply[0] != null);
        return reply[0];
    }

    private static void setNewPassword(Activity newPw, String password) {
        type(newPw, R.id.newPw_pw, password);
        type(newPw, R.id.newPw_confirmPw, password);
        // A finger's tap (a Submit left loading takes none).
        Harness.tap(newPw.findViewById(R.id.newPw_submit).findViewById(R.id.submit_btn));
        submit(next(ResetPwSucBgActivity.class), R.id.reset_suc_submit);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static void submit(Activity activity, int submitViewId) {
        activity.findViewById(submitViewId).findViewById(R.id.submit_btn).performClick();
    }

    private static String submitText(Activity activity, int submitViewId) {
        return ((TextView) activity.findViewById(submitViewId).findViewById(R.id.submit_btn)).getText().toString();
    }

    private static List<String> dialogTexts() {
        Harness.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = Harness.visibleTexts(dialog.getWindow().getDecorView());
        dialog.dismiss();
        return texts;
    }

    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.moblorid_webview)).getLastLoadedUrl();
    }

    /** Waits for the app to start an activity, checks it is the expected one and starts it as the system would. */
    private static <T extends Activity> T next(Class<T> type) {
        Harness.waitUntil(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName());
        return type.cast(Harness.startNext());
    }
}
