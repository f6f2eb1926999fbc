/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity (the SDK is not
 * served): the screen WeChat calls back after a share. Nothing is ever shared, so it just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes without reading the intent from WeChat.
		finish();
	}
}
