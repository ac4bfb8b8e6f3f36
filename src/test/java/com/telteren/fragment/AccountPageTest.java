package com.telteren.fragment;

import static com.telteren.testing.Harness.pageTexts;
import static com.telteren.testing.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.WelcomeActivity;
import com.telteren.manager.AppConfig;
import com.telteren.testing.Harness;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.util.FileUtil;
import standin.AccountRoutes;
import standin.StandIn;
import standin.StandInServer;

/** The account page (Settings, Telteren ID) and the pages it opens, against the stand-in account service. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {
    private StandInServer server;
    private AccountRoutes accounts;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        accounts = server.get(AccountRoutes.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as Ann and opens Settings, then the account page. */
    private HomeActivity accountPage() {
        accounts.createAccount("ann@example.com", "secret1", "Ann", "Lee");
        HomeActivity home = Harness.signIn("ann@example.com", "secret1");
        tap(home, R.id.item_mid_icon_layout);
        tap(home, R.id.settings_btnMid);
        assertTrue(home.getCurrentFragment() instanceof MidFragment);
        return home;
    }

    /** A finger on the field, then the text typed into it. */
    private static void type(HomeActivity home, int id, String text) {
        TextView field = home.getCurrentFragment().getView().findViewById(id);
        Harness.tap(field);
        field.setText(text);
    }

    private static void submit(HomeActivity home, int submitViewId) {
        home.getCurrentFragment().getView().findViewById(submitViewId).findViewById(R.id.submit_btn).performClick();
        Harness.settle(300);
    }

    private static List<String> dialogTexts() {
        Harness.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return Harness.visibleTexts(dialog.getWindow().getDecorView());
    }

    @Test
    public void changedNameShowsOnTheAccountPageAndServer() {
        HomeActivity home = accountPage();
        assertEquals(List.of("Telteren ID", "AL", "ann@example.com"), pageTexts(home).subList(0, 3));
        tap(home, R.id.fragment_mid_account);
        tap(home, R.id.fragment_title_right_img);
        type(home, R.id.fragment_apps_change_firstName, "Zoe");
        type(home, R.id.fragment_apps_change_lastName, "Moss");
        // A finger on the save control, which shows its word.
        Harness.tapOnScreen(home.getCurrentFragment().getView().findViewById(R.id.fragment_title_right_save));
        Harness.waitUntil("the new name", () -> "Zoe Moss".equals(accounts.nameOf("ann@example.com")));
        Harness.settle(300);
        assertTrue(pageTexts(home).contains("ZM"));
        assertEquals("Zoe", FileUtil.readBaseFile("MID/firstname"));
        assertEquals("Moss", FileUtil.readBaseFile("MID/lastname"));
        home.onBackPressed();
        Harness.settle(300);
        assertTrue(home.getCurrentFragment() instanceof MidFragment);
        assertEquals("ZM", pageTexts(home).get(1));
    }

    @Test
    public void changedPasswordSignsInWithTheNewOne() {
        HomeActivity home = accountPage();
        tap(home, R.id.fragment_mid_password);
        type(home, R.id.fragment_changePw_old_password, "wrong");
        type(home, R.id.fragment_changePw_password, "secret2");
        type(home, R.id.fragment_changePw_confirm, "secret2");
        submit(home, R.id.fragment_changePw_submit);
        assertTrue(dialogTexts().contains("The current password is incorrect."));
        ShadowDialog.getLatestDialog().dismiss();

        type(home, R.id.fragment_changePw_old_password, "secret1");
        type(home, R.id.fragment_changePw_confirm, "secret3");
        submit(home, R.id.fragment_changePw_submit);
        assertTrue(dialogTexts().contains(home.getString(R.string.T00295)));
        assertEquals(List.of(), Harness.resourceNames(dialogTexts()));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(1, server.requests().stream().filter("PUT /api/v2/account/password/change"::equals).count());

        type(home, R.id.fragment_changePw_confirm, "secret2");
        submit(home, R.id.fragment_changePw_submit);
        assertTrue(dialogTexts().contains(home.getString(R.string.T00186)));
        assertEquals(List.of(), Harness.resourceNames(dialogTexts()));
        List<String> requests = server.requests();
        assertEquals("POST /oauth/token", requests.get(requests.size() - 1));
        assertEquals("ann@example.com", accounts.userForToken(AppConfig.getInstance().getAccessToken()));
        assertTrue(FileUtil.readBaseFile("MID/token").contains(AppConfig.getInstance().getAccessToken()));
        // OK leaves the page.
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.T00133));
        Harness.settle(300);
        assertTrue(home.getCurrentFragment() instanceof MidFragment);
    }

    /** Opens the spinner's list with a finger and picks the question. */
    private static void choose(HomeActivity home, int spinnerId, String question) {
        View spinner = home.getCurrentFragment().getView().findViewById(spinnerId);
        Harness.tapOnScreen(spinner.findViewById(R.id.show_content));
        // The list opens over 150 ms.
        Harness.settle(400);
        Harness.tapText(spinner.findViewById(R.id.show_list), question);
    }

    /** The question the spinner shows. */
    private static String question(HomeActivity home, int spinnerId) {
        View spinner = home.getCurrentFragment().getView().findViewById(spinnerId);
        return ((TextView) spinner.findViewById(R.id.show_text)).getText().toString();
    }

    @Test
    public void securityQuestionsAreChosenAndAnswered() {
        HomeActivity home = accountPage();
        tap(home, R.id.fragment_mid_security);
        Harness.waitUntil("the questions", () -> pageTexts(home).contains("In which town were you born?"));
        choose(home, R.id.security_question_spinner2, "What is your favourite food?");
        assertEquals("What was the name of your first pet?", question(home, R.id.security_question_spinner1));
        assertEquals("What is your favourite food?", question(home, R.id.security_question_spinner2));
        type(home, R.id.security_question_answer1, "Rex");
        // While an answer is typed the page stays and the touch point is put away.
        assertFalse(home.getTouchPointView().isDrawing());
        type(home, R.id.security_question_answer2, "Fish & chips");
        submit(home, R.id.security_question_cc);
        assertTrue(dialogTexts().contains(home.getString(R.string.T00296)));
        assertEquals(List.of(), Harness.resourceNames(dialogTexts()));
        assertEquals(List.of("What was the name of your first pet?=Rex", "What is your favourite food?=Fish & chips"),
                List.of(accounts.securityAnswersOf("ann@example.com")));
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.T00133));
        assertTrue(home.getCurrentFragment() instanceof MidFragment);
    }

    @Test
    public void securityQuestionsChangeAfterTheOldAnswers() {
        HomeActivity home = accountPage();
        accounts.setSecurityAnswers("ann@example.com", "First pet?", "Rex", "Home town?", "Oslo");
        tap(home, R.id.fragment_mid_security);
        Harness.waitUntil("the questions", () -> pageTexts(home).contains("Home town?"));
        type(home, R.id.security_question_answer1, "Rex");
        type(home, R.id.security_question_answer2, "Bergen");
        submit(home, R.id.security_question_cc);
        assertTrue(dialogTexts().contains("The answers are incorrect."));
        ShadowDialog.getLatestDialog().dismiss();
        type(home, R.id.security_question_answer2, "Oslo");
        submit(home, R.id.security_question_cc);
        // The answers earn a captcha, with which a new page changes the questions.
        Harness.waitUntil("the page to change them", () -> home.getFragmentStack().size() == 5);
        choose(home, R.id.security_question_spinner1, "What was the name of your first school?");
        type(home, R.id.security_question_answer1, "Elm");
        type(home, R.id.security_question_answer2, "Bergen");
        submit(home, R.id.security_question_cc);
        assertTrue(dialogTexts().contains(home.getString(R.string.T00296)));
        assertEquals(List.of("What was the name of your first school?=Elm", "Home town?=Bergen"),
                List.of(accounts.securityAnswersOf("ann@example.com")));
    }

    @Test
    public void deletedAccountEndsOnWelcomeWithTheDataCleared() {
        HomeActivity home = accountPage();
        tap(home, R.id.fragment_mid_delete_account);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Not before the box is ticked.
        dialog.findViewById(R.id.dialog_delete_account_confirm).performClick();
        Harness.settle(300);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_delete_account_checkLayout).performClick();
        dialog.findViewById(R.id.dialog_delete_account_confirm).performClick();
        welcomeOpens();
        assertFalse(accounts.exists("ann@example.com"));
    }

    @Test
    public void loggedOutEndsOnWelcomeAndTheTokenIsSignedOut() {
        HomeActivity home = accountPage();
        String token = AppConfig.getInstance().getAccessToken();
        tap(home, R.id.fragment_mid_logout);
        List<String> texts = dialogTexts();
        assertTrue(texts.contains(home.getString(R.string.T00132)));
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.T00105));
        welcomeOpens();
        Harness.waitUntil("the sign-out", () -> accounts.userForToken(token) == null);
        assertTrue(accounts.exists("ann@example.com"));
    }

    private static void welcomeOpens() {
        Harness.waitUntil("Welcome", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(Harness.startNext() instanceof WelcomeActivity);
        assertEquals("", FileUtil.readBaseFile("MID/token"));
        assertEquals("", FileUtil.readBaseFile("MID/mid"));
        assertFalse(AppConfig.getInstance().isTelterenIdLogin());
    }
}
