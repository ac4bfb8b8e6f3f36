package com.telteren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LaunchActivity;
import com.telteren.manager.ConfigPreferences;
import com.telteren.testing.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;
import standin.StandInServer;

/** The pattern and biometric locks: set on the Security page, asked for when Home starts. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private static final int[] PATTERN = {0, 1, 2, 5, 8};
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A start of the app from the launcher, as far as Home. */
    private static HomeActivity start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        return (HomeActivity) Harness.follow(Robolectric.buildActivity(LaunchActivity.class, intent).setup().get());
    }

    /** The app closed and started again. */
    private static HomeActivity restart(HomeActivity home) {
        home.finish();
        Harness.settle(50);
        return start();
    }

    private static void openSecurityPage(HomeActivity home) {
        home.openFragment(new SettingFragment());
        Harness.settle(50);
        home.findViewById(R.id.setting_security).performClick();
        Harness.settle(50);
    }

    /** Draws through the grid's dots (0 to 8, row by row) with one finger. */
    private static void draw(View grid, int... cells) {
        long t = SystemClock.uptimeMillis();
        float w = grid.getWidth() / 3f;
        float h = grid.getHeight() / 3f;
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, w * (cell % 3) + w / 2, h * (cell / 3) + h / 2, 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        Harness.settle(20);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Turns the pattern lock on from the Security page: the pattern drawn, Continue, drawn again, Confirm. */
    private static void turnPatternOn(HomeActivity home) {
        openSecurityPage(home);
        Harness.tap(home.findViewById(R.id.security_switch_button));
        assertTrue(home.getCurrentFragment() instanceof SecuritySubFragment);
        View grid = home.findViewById(R.id.gesturepwd_create_lockview);
        draw(grid, PATTERN);
        home.findViewById(R.id.right_btn).performClick();
        draw(grid, PATTERN);
        assertEquals(home.getString(R.string.pattern_confirmed), text(home, R.id.gesturepwd_create_text));
        home.findViewById(R.id.right_btn).performClick();
        Harness.settle(50);
    }

    private static boolean locked(HomeActivity home) {
        return home.findViewById(R.id.pattern_unlock_layout).isShown() || home.findViewById(R.id.biometric_unlock_layout).isShown();
    }

    @Test
    public void patternDrawnTwiceLocksHomeUntilItIsDrawnAgain() {
        HomeActivity home = start();
        turnPatternOn(home);
        assertTrue(home.getCurrentFragment() instanceof SecurityFragment);
        assertTrue(ConfigPreferences.getInstance().getBoolean2("Security"));

        home = restart(home);
        assertTrue(locked(home));
        assertNull(home.getCurrentFragment());
        View grid = home.findViewById(R.id.pattern_unlock_lockPattern);
        draw(grid, 0, 3, 6, 7);
        assertEquals(home.getString(R.string.T00098), text(home, R.id.pattern_unlock_wrong));
        // in red on the light lock screen
        assertEquals(home.getColor(R.color.error_red), ((TextView) home.findViewById(R.id.pattern_unlock_wrong)).getCurrentTextColor());
        assertTrue(locked(home));
        draw(grid, PATTERN);
        assertFalse(locked(home));
        assertTrue(home.getCurrentFragment() instanceof MidHomeFragment);
    }

    @Test
    public void securityPageAsksForThePatternAndTurningItOffUnlocksHome() {
        HomeActivity home = start();
        turnPatternOn(home);
        home.onBackPressed();
        home.onBackPressed();
        Harness.settle(50);

        // The page asks for the pattern; left without it, Home keeps its touch point.
        assertTrue(home.getTouchPointView().isDrawing());
        openSecurityPage(home);
        assertFalse(home.getTouchPointView().isDrawing());
        home.onBackPressed();
        home.onBackPressed();
        Harness.settle(50);
        assertTrue(home.getTouchPointView().isDrawing());

        openSecurityPage(home);
        View grid = home.findViewById(R.id.pattern_unlock_lockPattern);
        assertTrue(grid.isShown());
        draw(grid, 0, 1, 2);
        assertTrue(grid.isShown());
        draw(grid, PATTERN);
        assertFalse(grid.isShown());
        Harness.tap(home.findViewById(R.id.security_switch_button));
        assertFalse(ConfigPreferences.getInstance().getBoolean2("Security"));

        assertFalse(locked(restart(home)));
    }

    @Test
    public void patternSetupRefusesShortAndDifferentPatterns() {
        HomeActivity home = start();
        openSecurityPage(home);
        Harness.tap(home.findViewById(R.id.security_switch_button));
        View grid = home.findViewById(R.id.gesturepwd_create_lockview);
        View next = home.findViewById(R.id.right_btn);

        draw(grid, 0, 1, 2);
        assertEquals(home.getString(R.string.pattern_too_short), text(home, R.id.gesturepwd_create_text));
        assertFalse(next.isEnabled());
        draw(grid, PATTERN);
        next.performClick();
        draw(grid, 0, 3, 6, 7, 8);
        assertEquals(home.getString(R.string.pattern_mismatch), text(home, R.id.gesturepwd_create_text));
        assertFalse(next.isEnabled());

        // Reset starts over from the first drawing.
        home.findViewById(R.id.reset_btn).performClick();
        assertEquals(home.getString(R.string.pattern_draw), text(home, R.id.gesturepwd_create_text));
        home.onBackPressed();
        Harness.settle(50);
        assertFalse(ConfigPreferences.getInstance().getBoolean2("Security"));
        assertFalse(locked(restart(home)));
    }

    @Test
    public void forgottenPatternClearsTheAppWhichThenStartsUnlocked() {
        HomeActivity home = start();
        turnPatternOn(home);
        home = restart(home);
        home.findViewById(R.id.pattern_unlock_forgetpattern).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Harness.visibleTexts(ask.getWindow().getDecorView()).contains(home.getString(R.string.T00160)));
        ask.findViewById(R.id.dialog_confirm_btnOK).performClick();
        Harness.settle(50);

        assertFalse(ConfigPreferences.getInstance().getBoolean2("Security"));
        HomeActivity again = (HomeActivity) Harness.follow(home);
        assertTrue(again != home);
        assertFalse(locked(again));
    }

    @Test
    public void fiveWrongPatternsDisableTheLockForHalfAMinute() {
        HomeActivity home = start();
        turnPatternOn(home);
        home = restart(home);
        View grid = home.findViewById(R.id.pattern_unlock_lockPattern);
        for (int i = 0; i < 5; i++) {
            draw(grid, 6, 7, 8, 5);
            Harness.idleFor(2100);
        }
        assertFalse(grid.isEnabled());
        draw(grid, PATTERN);
        assertTrue(locked(home));

        Harness.idleFor(31_000);
        assertTrue(grid.isEnabled());
        draw(grid, PATTERN);
        assertFalse(locked(home));
    }

    @Test
    public void biometricSwitchShowsThePromptAndItsSuccessUnlocks() {
        HomeActivity home = start();
        openSecurityPage(home);
        Harness.tap(home.findViewById(R.id.security_biometric_button));
        assertTrue(ConfigPreferences.getInstance().getBoolean2("BIOMETRIC_SECURITY"));

        home = restart(home);
        assertTrue(locked(home));
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // Cancelled: Home stays locked; its unlock button asks again.
        ShadowBiometricPrompt.cancelCurrentSession();
        Harness.settle(50);
        assertTrue(locked(home));
        home.findViewById(R.id.biometric_unlock_button).performClick();
        Harness.settle(50);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Harness.settle(50);
        assertFalse(locked(home));
        assertTrue(home.getCurrentFragment() instanceof MidHomeFragment);

        // The Security page asks too; an error there leaves the page.
        openSecurityPage(home);
        Harness.idleFor(200);
        Harness.settle(200);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE, "no");
        Harness.settle(50);
        assertFalse(home.getCurrentFragment() instanceof SecurityFragment);
    }

    @Test
    public void withoutABiometricSensorTheSwitchIsHiddenAndHomeStartsUnlocked() {
        ConfigPreferences.getInstance().putBoolean("BIOMETRIC_SECURITY", true);
        BiometricManager biometrics = (BiometricManager) RuntimeEnvironment.getApplication().getSystemService(Context.BIOMETRIC_SERVICE);
        ((ShadowBiometricManager) Shadow.extract(biometrics)).setCanAuthenticate(false);

        HomeActivity home = start();
        assertFalse(locked(home));
        openSecurityPage(home);
        assertFalse(home.findViewById(R.id.fragment_security_biometric).isShown());
        assertFalse(ConfigPreferences.getInstance().getBoolean2("BIOMETRIC_SECURITY"));
    }
}
