/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.controller.UMSocialService (the SDK is not
 * served; it hands the content to WeChat and other apps). openShare shows a simple chooser of the
 * platforms and shares nothing: choosing one only closes it.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private static final String[] PLATFORMS = { "微信", "微信朋友圈" };

	UMSocialService() {
	}

	/** What would be shared; the stand-in sends it nowhere. */
	public void setShareMedia(UMediaObject media) {
	}

	/**
	 * forceAuth is ignored in this stub.
	 */
	public void openShare(Activity activity, boolean forceAuth) {
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(PLATFORMS, null)
				.setNegativeButton("取消", null).show();
	}
}
