/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi (the SDK is not served): a point of
 * interest on the drawn map. Nothing is drawn, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

	MapPoi() {
	}
}
