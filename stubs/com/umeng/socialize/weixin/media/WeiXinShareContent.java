/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.media.WeiXinShareContent (the SDK is
 * not served): a link to share on WeChat, with its title, text and thumbnail.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

public class WeiXinShareContent implements UMediaObject {

	/**
	 * Every setter here stores nothing, unlike the SDK's.
	 */
	public void setTitle(String title) {
	}

	public void setShareContent(String content) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}
}
