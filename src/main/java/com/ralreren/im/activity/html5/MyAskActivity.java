/*
 * Shows the Q&A web page in a WebView after building an auto-login URL from the stored user's name
 * and password hash. The base activity drives the flow through the overrides here: findViewById
 * inflates the layout and title bar, getWebView hands back the WebView, getUrl supplies the
 * address, and loadUrl starts the load and attaches the clients that keep navigation inside this
 * WebView. The back key walks the web history before falling back to the activity's default
 * handling. The share routine posts whatever page is currently shown.
 */
package com.ralreren.im.activity.html5;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.bellaria.activity.base.BaseWebViewActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 创业问答
 */
public class MyAskActivity extends BaseWebViewActivity {
	

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking follows the lifecycle, with onResume here and onPause below, each
		// called after the super call.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViewById() {
		// setContentView comes before super.findViewById so the views looked up from here on
		// already exist in the hierarchy.
		setContentView(R.layout.app_webview);
		super.findViewById();

		// 2. 设置头部信息
		TitleRes left = new TitleRes(R.drawable.title_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		TitleRes middle = new TitleRes(0, "创业问答", null);

		TitleRes right = new TitleRes(R.drawable.topic_share, this);

		setTitle(left, middle, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_image:
			showOnekeyshare(null, false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public WebView getWebView() {
		WebView webview = (WebView) findViewById(R.id.webview);
		return webview;
	}
	
	@Override
	protected String getUrl() {
		String username = HeimaApp.getUserInfo().getUsername();
		String passwordMD5 = HeimaApp.getUserInfo().getPasswordMD5();
		
		// 我要提问url地址链接
		StringBuilder sNextUrl = new StringBuilder(
				GlobalConstant.MY_ASK_AUTO_LOGIN_URL);

		sNextUrl.append("user_name=");
		// Only the user name is URI-encoded; e.g. "a b" becomes "a%20b", giving
		// "user_name=a%20b&password=" followed by the hash exactly as stored.
		sNextUrl.append(Uri.encode(username));
		sNextUrl.append("&");
		sNextUrl.append("password=");
		sNextUrl.append(passwordMD5);
		return sNextUrl.toString();
	}
	@Override
	protected void loadUrl(String url) {
		showLoadingDialog();
		mWebView.loadUrl(url);
		// The clients are installed after loadUrl has already started the request. Progress
		// arrives as 0 to 100 and is multiplied by 100, e.g. 45 becomes 4500.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				context.setProgress(progress * 100);
				// The loading dialog closes as soon as progress passes 20, not when the page
				// finishes.
				if (progress > 20) {
					cancelLoadingDialog();
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {
				String previous = mWebView.getUrl();
				String original = mWebView.getOriginalUrl();

				// Every link is reloaded in this same WebView on a later pass of the message loop,
				// and returning true keeps the URL from being handed to another app.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(url);
					}
				});
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// Back first steps back through the WebView's history; only when there is no history, or
		// for any other key, does the default handling in super run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			onKeyDown = true;
		}
		if (!onKeyDown) {
			return super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}
	
	

	/**
	 * 一键分享
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void showOnekeyshare(String platform, boolean silent) {
		String AppKey = "YOUR_SHARESDK_APPKEY";
		// 初始化
		ShareSDK.initSDK(getContext(), AppKey);
		// Each call initializes ShareSDK again and builds a new share dialog. The shared link is
		// the page the WebView shows at that moment, which after navigation may no longer be the
		// auto-login URL.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ralreren,
				getContext().getString(R.string.app_name2));
		// text是分享文本，所有平台都需要这个字段
		oks.setText("创业问答");


		// 提问url地址链接
		oks.setUrl(mWebView.getUrl());

		// 启动分享
		oks.setSilent(silent);
		oks.show(this);
	}

}
