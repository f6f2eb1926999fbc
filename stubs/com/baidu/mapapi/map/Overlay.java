/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (the SDK is not served): something put
 * on the map, carrying the caller's extra info.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	private Bundle extraInfo;

	Overlay() {
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
