/*
 * Web screen that loads GlobalConstant.USER_PROTOCOL_URL through the base web activity, with the
 * base class's back handling in the title.
 */
package com.ralreren.im.activity.html5;

import android.webkit.WebView;

import com.bellaria.activity.base.BaseWebViewActivity;
import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;

/**
 * 用户协议页面
 */
public class UserProtocolActivity extends BaseWebViewActivity {

	@Override
	protected void findViewById() {
		setContentView(R.layout.app_webview);
		super.findViewById();
		setTitle(new TitleRes(R.drawable.title_back, mBackClickListenerBaseWeb), new TitleRes(0, "用户协议", null), null);
	}

	@Override
	public WebView getWebView() {
		// Looked up on each call from the layout set in findViewById.
		return (WebView) findViewById(R.id.webview);
	}

	@Override
	protected String getUrl() {
		return GlobalConstant.USER_PROTOCOL_URL;
	}
}
