/*
 * Wraps the orientation sensor. start registers this object with SensorManager at UI rate, and
 * stop unregisters it. onSensorChanged passes the azimuth in values[0] to the callback when it
 * moved more than a degree from the previous reading. Each start must be matched by a stop, or
 * events keep arriving.
 */
package com.telratia.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听: 手机朝向(顺时针0-360度)变化时回调
 */
public class MyOrientationListener implements SensorEventListener {

	private Context context;
	private SensorManager sensorManager;
	private OnOrientationListener onOrientationListener;
	/**
	 * Updated on every event, even when no callback fires, so the threshold compares consecutive
	 * readings and a steady drift of 0.5 degrees per event never reports. It starts at 0, so a
	 * first reading of 0.8 is not reported.
	 */
	private float lastX;

	public MyOrientationListener(Context context) {
		this.context = context;
	}

	public void start() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// When the device lacks this sensor, start registers nothing and the callback never
			// fires.
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float x = event.values[0];
			// 变化超过1度才回调
			if (Math.abs(x - lastX) > 1.0f && onOrientationListener != null) {
				onOrientationListener.onOrientationChanged(x);
			}
			lastX = x;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		this.onOrientationListener = onOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
