/*
 * Drives a fingerprint icon and status text while the framework FingerprintManager authenticates,
 * acting as its AuthenticationCallback. A factory that holds the manager creates one helper per
 * icon, text view and FingerprintUiCallback. Callers call startListening, then stopListening when
 * done. Help and failure events show a message that reverts to the default hint after
 * ERROR_TIMEOUT_MILLIS. A real error or a success updates the view first and notifies the callback
 * only after a delay, so the user can read the message.
 */
package com.telteren.manager;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteren.R;

/**
 * Small helper class to manage text/icon around fingerprint authentication UI.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {
    /**
     * Both delays are in milliseconds: 1600 before an error hint resets and onErrorDismiss fires,
     * and 1300 before onSuccessDismiss fires.
     */
    static final long ERROR_TIMEOUT_MILLIS = 1600;
    static final long SUCCESS_DELAY_MILLIS = 1300;

    private final FingerprintManager fingerprintManager;
    private final ImageView icon;
    private final TextView statusText;
    private final FingerprintUiCallback callback;
    /**
     * Non-null only between startListening and stopListening. A fresh signal is made on each start
     * because a cancelled CancellationSignal stays cancelled.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Set just before this helper cancels, so the error callback that its own cancellation
     * triggers is ignored instead of being shown and reported to onErrorDismiss.
     */
    boolean selfCancelled;

    /**
     * Restores the default hint colour, text and icon. It is posted on the status text so that a
     * newer message or a success can remove it before it runs.
     */
    Runnable resetHintRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setTextColor(statusText.getResources().getColor(R.color.settings_prompt1, null ));
            statusText.setText(statusText.getResources().getString(R.string.T00106));
            icon.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    /**
     * Builder class for {@link FingerprintUiHelper} which holds the fingerprint manager
     * and takes the other arguments in the {@link #create} method.
     */
    public static class FingerprintUiHelperFactory {
        private final FingerprintManager fingerprintManager;

        public FingerprintUiHelperFactory(FingerprintManager fingerprintManager){
            this.fingerprintManager = fingerprintManager;
        }

        /**
         * Creates a {@link FingerprintUiHelper} instance.
         * @param icon The fingerprint icon display.
         * @param errorTextView The text view for error/help message display.
         * @param callback The callback for authentication result.
         */
        public FingerprintUiHelper create(ImageView icon, TextView errorTextView, FingerprintUiCallback callback){
            return new FingerprintUiHelper(fingerprintManager, icon, errorTextView, callback);
        }
    }

    /**
     * The callback interface of {@link FingerprintUiHelper} for authentication result.
     */
    public interface FingerprintUiCallback{

        /**
         * Handle error dismiss event.
         */
        void onErrorDismiss();

        /**
         * Handle success dismiss event.
         */
        void onSuccessDismiss();
    }

    /**
     * Constructor for FingerprintUiHelper.
     * @param fingerprintManager The fingerprint manager
     * @param icon The fingerprint icon display.
     * @param errorTextView The text view for error/help message display.
     * @param callback The callback for authentication result.
     */
    private FingerprintUiHelper(FingerprintManager fingerprintManager,
            ImageView icon,  TextView errorTextView, FingerprintUiCallback callback) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.statusText = errorTextView;
        this.callback = callback;
    }


    public boolean isFingerprintAvailable(){
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }
    /**
     * Starts listening for fingerprint events.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Does nothing without detected hardware and an enrolled fingerprint, and leaves
        // cancellationSignal as it was.
        if (!isFingerprintAvailable()) return;
        cancellationSignal = new CancellationSignal();
        // Cleared on every start so that errors in this session are shown again after an earlier
        // stopListening.
        selfCancelled = false;
        fingerprintManager
                .authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        icon.setImageResource(R.drawable.ic_fp_40px);
    }

    /**
     * Stops listening for fingerprint events.
     */
    public void stopListening() {
        if (cancellationSignal != null) {
            // Marked before cancel because cancelling makes the framework report an error through
            // onAuthenticationError.
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void showError(CharSequence error) {
        icon.setImageResource(R.drawable.ic_fingerprint_error);
        statusText.setText(error);
        statusText.setTextColor(-65536);
        // Removing any pending reset first gives each new message the full timeout. Two errors
        // 1000 ms apart keep the error text shown until 2600 ms after the first.
        statusText.removeCallbacks(resetHintRunnable);
        statusText.postDelayed(resetHintRunnable, ERROR_TIMEOUT_MILLIS);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors caused by stopListening are skipped. Any other error is shown and, after the same
        // timeout, reported through onErrorDismiss.
        if (!selfCancelled) {
            showError(errString);
            icon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onErrorDismiss();
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.i("FingerprintUIHelper", "onAuthenticationHelp done");
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        Log.i("FingerprintUIHelper", "onAuthenticationFailed done");
        showError(icon.getResources().getString(
                R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Cancels a pending hint reset so it cannot overwrite the success message during the delay
        // before onSuccessDismiss.
        statusText.removeCallbacks(resetHintRunnable);
        icon.setImageResource(R.drawable.ic_fingerprint_success);
        statusText.setTextColor(
                statusText.getResources().getColor(R.color.telteren_blue, null));
        statusText.setText(
                statusText.getResources().getString(R.string.fingerprint_success));
        icon.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onSuccessDismiss();
            }
        }, SUCCESS_DELAY_MILLIS);
    }
}
