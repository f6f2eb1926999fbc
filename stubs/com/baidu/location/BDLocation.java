/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (the SDK is not served): a fix
 * of the device's position.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The accuracy of the fix, in metres. */
	public float getRadius() {
		return radius;
	}
}
