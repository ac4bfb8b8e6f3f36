/*
 * Plays short haptic patterns through one shared Vibrator taken from the application context. Each
 * pattern is a timings array of alternating off and on durations in milliseconds, with a matching
 * amplitude array. On API 26 or later with amplitude control, vibrateWaveform plays the pattern
 * once with its amplitudes; otherwise it plays the timings alone. When getSystemService returns
 * null, every method does nothing.
 */
package com.telteren.manager;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.util.Logger;

public class VibratorManager {
    private static VibratorManager instance;
    private Vibrator vibrator;

    /**
     * Uses the application context, so the singleton does not keep the caller's Activity alive.
     */
    private VibratorManager(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static VibratorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VibratorManager.class) {
                if (instance == null) {
                    instance = new VibratorManager(context);
                }
            }
        }
        return instance;
    }

    public void vibratePattern() {
        // Waits 0 ms, buzzes 35 ms at amplitude 55, pauses 100 ms and buzzes 35 ms at amplitude
        // 75; the zero amplitudes mark the off segments.
        long[] timings = {0, 35, 100, 35};
        int[] amplitudes = {0, 55, 0, 75};
        vibrateWaveform(timings, amplitudes);
    }

    /**
     * Plays the same waveform as vibrateLight when amplitude control exists; without it, a single
     * 35 ms buzz.
     */
    public void vibrateTouch() {
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.logVerbose("VibratorManager_vibrateTouchPoint", "t=>" + vibrator.hasAmplitudeControl());
                if (vibrator.hasAmplitudeControl()) {
                    Logger.logVerbose("VibratorManager_vibrateTouchPoint", "1");
                    long[] timings = {0, 35};
                    int[] amplitudes = {0, 55};
                    vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
                } else {
                    Logger.logVerbose("VibratorManager_vibrateTouchPoint", "2");
                    vibrator.vibrate(35);
                }
            } else {
                Logger.logVerbose("VibratorManager_vibrateTouchPoint", "3");
                vibrator.vibrate(35);
            }
        }
    }

    public void vibrateTick() {
        long[] timings = {0, 35};
        // Like vibrateLight, but at amplitude 35, a weaker tick.
        int[] amplitudes = {0, 35};
        vibrateWaveform(timings, amplitudes);
    }

    public void vibrateLight() {
        long[] timings = {0, 35};
        int[] amplitudes = {0, 55};
        vibrateWaveform(timings, amplitudes);
    }

    public void vibrateWaveform(long[] timings, int[] amplitudes) {
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.logVerbose("VibratorManager_vibrateTouchPoint", "t=>" + vibrator.hasAmplitudeControl());
                if (vibrator.hasAmplitudeControl()) {
                    Logger.logVerbose("VibratorManager_vibrateTouchPoint", "1");
                    // Repeat index -1 plays the pattern once, without looping.
                    vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
                } else {
                    Logger.logVerbose("VibratorManager_vibrateTouchPoint", "2");
                    // Without amplitude control the amplitudes are dropped, and only the on/off
                    // timings play.
                    vibrator.vibrate(timings, -1);
                }
            } else {
                Logger.logVerbose("VibratorManager_vibrateTouchPoint", "3");
                vibrator.vibrate(timings, -1);
            }
        }
    }
}
