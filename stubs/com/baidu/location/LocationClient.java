/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the SDK is not served; it
 * needs a device). After start() it reports once, posted on the main looper, to every registered
 * listener the position of StandInLocation (system property "telratia.location"), unless stop()
 * comes first.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final float RADIUS = 30.0f;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(StandInLocation.latitude(), StandInLocation.longitude(), RADIUS);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * This posts one report of the StandInLocation position, while the real client locates the
	 * device and, with a scan span set, keeps reporting.
	 */
	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
