/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (the SDK is not
 * served). The stand-in position is always in bd09ll and is reported once per start, so the options
 * change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/**
	 * This is ignored here, while the real client uses it as the interval between repeated fixes.
	 */
	public void setScanSpan(int scanSpan) {
	}
}
