/*
 * Shows a titled page in a WebView: onCreate reads "title" and "web_url" from the launching
 * intent, passes web_url through HttpHelper.serverUrl and loads the result with JavaScript
 * enabled.
 */
package com.telratia.ui.activity.web_view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.http.HttpHelper;

/**
 * 网页界面: 标题为 title, 打开 web_url
 */
public class WebUIActivity extends BaseWithTitleActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_web_ui);
		txtTitle.setText(getIntent().getStringExtra("title"));

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(HttpHelper.serverUrl(getIntent().getStringExtra("web_url")));
	}
}
