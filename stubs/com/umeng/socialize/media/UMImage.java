/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (the SDK is not served): an
 * image to share, from a bitmap or from a web address.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {

	/**
	 * Both constructors here discard their arguments.
	 */
	public UMImage(Context context, Bitmap bitmap) {
	}

	public UMImage(Context context, String url) {
	}
}
