/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.navi.BaiduMapNavigation (the SDK is not served; it
 * hands the route to the map host app). openBaiduMapNavi opens the "baidumap://" navigation link in
 * the app that handles it, and throws BaiduMapAppNotSupportNaviException when none is installed;
 * openWebBaiduMapNavi opens the web route page in a browser.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		// Only the end point goes into the link, and the start point and both names are dropped,
		// while the real call hands the whole route to Baidu's map app.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/navi?location="
				+ para.endPoint.latitude + "," + para.endPoint.longitude));
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new BaiduMapAppNotSupportNaviException();
		}
		start(context, intent);
	}

	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
		String url = "http://api.map.baidu.com/direction?origin=" + Uri.encode(place(para.startPoint, para.startName))
				+ "&destination=" + Uri.encode(place(para.endPoint, para.endName)) + "&mode=driving&output=html";
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static String place(LatLng point, String name) {
		return "latlng:" + point.latitude + "," + point.longitude + "|name:" + name;
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
