/*
 * A countdown that keeps a resend button disabled while it runs and shows the seconds remaining.
 * When it ends, it restores the button's label, colors and clickability.
 */
package app.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.telteren.R;

public final class ResendCountdownTimer extends CountDownTimer {
    private final Activity activity;
    private final Button button;

    public ResendCountdownTimer(long totalTimeMillis, long intervalMillis, Activity activity, Button button) {
        super(totalTimeMillis, intervalMillis);

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(button, "button");

        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onFinish() {
        this.button.setText(R.string.T00218);
        this.button.setClickable(true);
        this.button.setTextColor(-1);
        this.button.setBackgroundResource(R.drawable.white_pale);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Clickable is reset on every tick, so the button stays disabled until onFinish.
        this.button.setClickable(false);
        // Integer division truncates, so 59500 ms left shows (59s).
        this.button.setText(this.activity.getString(R.string.T00218) + " (" + (millisUntilFinished / 1000) + "s)");
        this.button.setTextColor(this.activity.getResources().getColor(R.color.resend));
        this.button.setBackgroundResource(R.drawable.null_huiwhite);
    }
}
