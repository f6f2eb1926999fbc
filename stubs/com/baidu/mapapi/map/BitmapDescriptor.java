/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (the SDK is not served): an
 * icon for the map. Nothing is drawn, so it holds no bitmap.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}

	/**
	 * This frees nothing, because no bitmap is held, while the real descriptor releases its
	 * bitmap.
	 */
	public void recycle() {
	}
}
