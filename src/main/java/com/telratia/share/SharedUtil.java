/*
 * Builds one share payload and opens the share panel for an activity. The constructor only stores
 * its arguments. doShared takes the image from the Bitmap first, then from a non-empty imgUrl,
 * else uses none. It then shares either that image alone or a WeiXinShareContent holding title,
 * content, target url and the image.
 */
package com.telratia.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 友盟分享: 打开分享面板(微信, 微信朋友圈), 分享一张图片, 或一个带标题, 内容和缩略图的链接
 */
public class SharedUtil {

	/**
	 * The share controller is fetched by a fixed descriptor each time an instance is constructed.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private Activity activity;
	private String url;
	private Bitmap thumb;
	private boolean imageOnly;
	private String imgUrl;
	private String title;
	private String content;

	public SharedUtil(Activity activity, String url, Bitmap thumb, boolean imageOnly) {
		// In this short form title, content and imgUrl are null, so only the thumb can supply an
		// image.
		this(activity, url, thumb, imageOnly, null, null, null);
	}

	/**
	 * @param thumb 图片或缩略图, 为空时用 imgUrl 的网络图片
	 * @param imageOnly 为 true 时只分享图片
	 */
	public SharedUtil(Activity activity, String url, Bitmap thumb, boolean imageOnly, String imgUrl, String title,
			String content) {
		this.activity = activity;
		this.url = url;
		this.thumb = thumb;
		this.imageOnly = imageOnly;
		this.imgUrl = imgUrl;
		this.title = title;
		this.content = content;
	}

	public void doShared() {
		UMImage image = null;
		if (thumb != null) {
			image = new UMImage(activity, thumb);
		} else if (imgUrl != null && !"".equals(imgUrl)) {
			image = new UMImage(activity, imgUrl);
		}
		// With imageOnly set, url, title and content are ignored; image stays null when neither
		// thumb nor imgUrl is given.
		if (imageOnly) {
			mController.setShareMedia(image);
		} else {
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(title);
			weixinContent.setShareContent(content);
			weixinContent.setTargetUrl(url);
			weixinContent.setShareImage(image);
			mController.setShareMedia(weixinContent);
		}
		mController.openShare(activity, false);
	}
}
