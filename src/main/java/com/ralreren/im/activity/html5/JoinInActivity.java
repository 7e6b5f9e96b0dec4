/*
 * Web screen that loads GlobalConstant.JOIN_IN through the base web activity, with a back button
 * using the base class's back listener.
 */
package com.ralreren.im.activity.html5;

import android.webkit.WebView;

import com.bellaria.activity.base.BaseWebViewActivity;
import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;

/**
 * 加入会员页面
 */
public class JoinInActivity extends BaseWebViewActivity {

	@Override
	protected void findViewById() {
		setContentView(R.layout.app_webview);
		super.findViewById();
		setTitle(new TitleRes(R.drawable.title_back, mBackClickListenerBaseWeb), new TitleRes(0, "加入会员", null), null);
	}

	@Override
	public WebView getWebView() {
		// The view is looked up on each call, so this works only after the layout is set.
		return (WebView) findViewById(R.id.webview);
	}

	@Override
	protected String getUrl() {
		return GlobalConstant.JOIN_IN;
	}
}
