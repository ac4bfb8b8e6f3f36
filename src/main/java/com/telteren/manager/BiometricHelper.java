/*
 * Wraps the AndroidX biometric library. canAuthenticate checks whether weak biometrics can be used
 * now, isBiometricEnabled combines that check with the stored BIOMETRIC_SECURITY preference, and
 * showBiometricPrompt builds and shows a prompt whose outcome goes to a ResultCallback. The
 * prompt's callbacks run on the activity's main executor, and the callback may be null, in which
 * case results are only logged.
 */
package com.telteren.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.telteren.R;

import callback.ResultCallback;
import app.util.Logger;

/**
 * BiometricManager
 */
public abstract class BiometricHelper {

    /**
     * Only forwards to showBiometricPromptDialog. The activity must be a FragmentActivity because
     * the BiometricPrompt constructor takes one.
     */
    public static void showBiometricPrompt(androidx.fragment.app.FragmentActivity activity, ResultCallback callback) {
        showBiometricPromptDialog(activity, callback);
    }

    public static boolean canAuthenticate(Context context) {
        androidx.biometric.BiometricManager biometricManager= androidx.biometric.BiometricManager.from(context);
        // The no-argument canAuthenticate result is only logged. The returned answer comes from
        // the BIOMETRIC_WEAK check, which is true only on BIOMETRIC_SUCCESS, so missing hardware
        // or no enrolled biometric gives false.
        Logger.logError("TelterenBiometricManager_canAuthenticate", "canAuthenticate=>" + biometricManager.canAuthenticate());
        int authenticators = androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;
        return biometricManager.canAuthenticate(authenticators) == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static boolean isBiometricEnabled(Context context) {
        final boolean isBiometricEnabled = ConfigPreferences.getInstance().getBoolean2("BIOMETRIC_SECURITY");
        if (canAuthenticate(context)) {
            return isBiometricEnabled;
        } else {
            // When the device cannot authenticate, the stored flag is reset to false, so later
            // reads agree with the hardware even if the user had turned the feature on.
            ConfigPreferences.getInstance().putBoolean("BIOMETRIC_SECURITY", false);
            return false;
        }

    }

    public static void showBiometricPromptDialog(androidx.fragment.app.FragmentActivity activity, ResultCallback callback) {
        int authenticator;
        // Picks BIOMETRIC_WEAK when it reports success and BIOMETRIC_STRONG otherwise, and passes
        // the choice to the prompt below.
        if (androidx.biometric.BiometricManager.from(activity).canAuthenticate(
                androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK) != androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS){
            authenticator  = androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;
        }else{
            authenticator  = androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;
        }

        // The negative button text is required because device credentials are not among the
        // allowed authenticators. Confirmation is requested after passive biometrics.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(activity.getResources().getString(R.string.T00453))
                .setAllowedAuthenticators(authenticator)
                .setNegativeButtonText(activity.getResources().getString(R.string.T00104))
                .setConfirmationRequired(true)
                .build();

        BiometricPrompt biometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        Logger.logError("TelterenBiometricManager_showBiometricPromptDialog", "onAuthenticationError=>" + errString);
                        if (callback != null) {
                            callback.onError(errorCode, errString);
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        Logger.logError("TelterenBiometricManager_showBiometricPromptDialog", "onAuthenticationFailed");
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        Logger.logError("TelterenBiometricManager_showBiometricPromptDialog", "onAuthenticationSucceeded");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                });
        biometricPrompt.authenticate(promptInfo);

    }
}
