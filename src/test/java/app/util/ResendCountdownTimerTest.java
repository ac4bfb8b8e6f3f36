package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.telteren.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResendCountdownTimerTest {

    @Test
    public void resendButtonCountsDownThenComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        String resend = activity.getString(R.string.T00218);

        new ResendCountdownTimer(60_000, 1_000, activity, button).start();
        ShadowLooper.idleMainLooper(1_500, TimeUnit.MILLISECONDS);
        assertFalse(button.isClickable());
        assertEquals(resend + " (59s)", button.getText().toString());

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(button.isClickable());
        assertEquals(resend, button.getText().toString());
    }
}
