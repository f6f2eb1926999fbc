/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (the SDK is not served; it is a
 * map renderer): there is no engine and no API key to set up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * The real call must come before any MapView is inflated, but here the order does not matter.
	 */
	public static void initialize(Context context) {
	}
}
