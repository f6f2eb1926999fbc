/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.navi.NaviPara (the SDK is not served): the start
 * and end of a route.
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviPara {

	public LatLng startPoint;
	public String startName;
	public LatLng endPoint;
	public String endName;
}
