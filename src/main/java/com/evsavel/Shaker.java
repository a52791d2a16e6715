/*
 * Turns accelerometer readings into shake start and stop events for one callback. Each reading's
 * magnitude is scaled to g, and one g is subtracted. A reading above the threshold stamps
 * _lastShake and, if no shake is running, reports a start. A start or stop is reported only on the
 * first reading that changes the _shaking state. Listening begins in the constructor and lasts
 * until close() unregisters the listener.
 */
package com.evsavel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer. A shake starts when the acceleration, in g less gravity, passes
 * the threshold, and stops once no reading has passed it for gapMillis.
 */
public class Shaker {

	public interface Callback {
		void shakingStarted();
		void shakingStopped();
	}

	protected SensorManager _sensorManager;
	protected double _threshold;
	protected long _gapMillis;
	protected Callback _callback;
	protected long _lastShake = 0;
	protected boolean _shaking = false;

	protected SensorEventListener _listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			double x = event.values[0], y = event.values[1], z = event.values[2];
			// At rest the magnitude is one g, so the result is 0. A reading of (0, 0, 40) gives 40
			// / 9.80665 - 1 ≈ 3.08. A reading of (2, 0, 9.80665) gives about 0.02.
			double netForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH - 1.0;
			long now = SystemClock.uptimeMillis();
			if(netForce > _threshold) {
				_lastShake = now;
				if(!_shaking) {
					_shaking = true;
					_callback.shakingStarted();
				}
			} else if(_shaking && now - _lastShake > _gapMillis) {
				_shaking = false;
				_callback.shakingStopped();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Registration happens right away, so the callback must be ready before construction ends.
	 * Each Shaker has to be closed, or it keeps receiving readings.
	 */
	public Shaker(Context context, double threshold, long gapMillis, Callback callback) {
		_threshold = threshold;
		_gapMillis = gapMillis;
		_callback = callback;
		_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		_sensorManager.registerListener(_listener,
				_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	public void close() {
		_sensorManager.unregisterListener(_listener);
	}
}
