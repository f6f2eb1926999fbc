/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (the SDK is not served): a marker at a
 * point, made by BaiduMap.addOverlay(MarkerOptions).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;

	Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
