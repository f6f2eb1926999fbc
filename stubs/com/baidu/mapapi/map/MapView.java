/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (the SDK is not served; it is a map
 * renderer): a plain View that holds one BaiduMap. It draws no map, so its lifecycle calls have
 * nothing to do.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * This releases nothing, while the real view frees its map engine here.
	 */
	public void onDestroy() {
	}
}
