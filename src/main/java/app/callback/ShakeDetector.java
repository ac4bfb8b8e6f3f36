/*
 * Converts accelerometer readings into shake and stillness events. start() registers this object
 * with the accelerometer, stop() unregisters it, and onSensorChanged keeps the last sample and
 * time between calls. A sample arriving 120 ms or more after the last one yields a change rate.
 * Rising above ten times the sensor's maximum range sets shaking, and falling to shakeThreshold or
 * below clears it. Listeners hear only when that state flips.
 */
package app.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ShakeDetector implements SensorEventListener {

	public int minIntervalMs = 1000;

	/** 加速度变化不超过此值时判定为停止摇晃 */
	public int shakeThreshold = 100;

	/**
	 * Changes only at the two limits; a rate between them keeps the current state, so listeners
	 * are not re-notified.
	 */
	private boolean shaking;

	ArrayList listeners;

	SensorManager sensorManager;

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		listeners = new ArrayList();
	}

	/**
	 * To notify all listeners
	 */
	private void notifyListeners() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			ShakeListener listener = (ShakeListener) it.next();
			if (shaking) {
				listener.onShake();
			} else {
				listener.onStillness();
			}
		}
	}

	/**
	 * To add a listener for shake and stillness callback
	 */
	public void addListener(ShakeListener listener) {
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	float lastX;

	float lastY;

	float lastZ;

	long lastTime;

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		// On the first event lastTime is 0, so the interval is huge and the computed rate is near
		// zero.
		long interval = now - lastTime;

		// 抽帧
		if (interval < 120L) {
			return;
		}

		lastTime = now;

		// 三个方向的加速度值
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// 三个方向的加速度的变化。
		// 如果变化超过传感器的最大值的一定比例。
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// 三个方向的加速度的变化的合
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ (double) interval * 10000;

		// Example: deltas 3, 4, 0 over 200 ms give 5 / 200 * 10000 = 250; with a range of 19.6 the
		// limit is 196, so shaking starts.
		if (speed > event.sensor.getMaximumRange() * 10) {
			if (!shaking) {
				shaking = true;
				notifyListeners();
			}
		} else if (speed <= shakeThreshold) {
			if (shaking) {
				shaking = false;
				notifyListeners();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void start() {
		if (sensorManager == null) {
			throw new UnsupportedOperationException();
		}
		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			throw new UnsupportedOperationException();
		}

		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stop() {
		if (sensorManager != null) {
            sensorManager.unregisterListener(this);
		}
	}

	public interface ShakeListener {
		void onStillness();
		void onShake();
	}
}
