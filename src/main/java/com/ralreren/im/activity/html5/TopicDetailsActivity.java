/*
 * Shows a topic's detail page in a WebView and lets the user share it or go to sign-up. The topic
 * id, title and image path arrive as Intent extras in onCreate and are kept in fields that getUrl,
 * the link handler and the share routine read later. The base activity uses the overrides here to
 * inflate the layout and title bar, obtain the WebView, build the page URL and start loading it.
 * ShareSDK is started in findViewById with fixed timeouts and stopped in onDestroy. The title
 * bar's back arrow and the hardware back key both end up in onKeyDown, which walks the web
 * history.
 */
package com.ralreren.im.activity.html5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.activity.TopicSignupActivity;
import com.bellaria.activity.base.BaseWebViewActivity;
import com.umeng.analytics.MobclickAgent;

public class TopicDetailsActivity extends BaseWebViewActivity {
	private String topicId;
	private String title;
	private String topicImagePath;

	// 返回按钮：模拟返回键
	protected View.OnClickListener mBackClickListenerBaseWeb = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK);
			// A synthetic down event sent through dispatchKeyEvent takes the same path as the
			// hardware back key, ending in onKeyDown.
			dispatchKeyEvent(event);
		}
	};

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate so the fields are already set when the base
		// class starts. A missing extra leaves its field null.
		Intent intent = getIntent();
		topicId = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		topicImagePath = intent.getStringExtra("topicImagePath");
		super.onCreate(savedInstanceState);
	}

	protected void findViewById() {
		setContentView(R.layout.topic_details);
		super.findViewById();
		// ShareSDK is started here and stopped in onDestroy, so it spans the activity's lifetime.
		// The connect timeout is 5000 and the read timeout is 10000.
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);

		// 2. 设置头部信息
		TitleRes left = new TitleRes(R.drawable.title_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_BACK);
						dispatchKeyEvent(event);
					}
				});

		TitleRes middle = new TitleRes(0, "活动详情", null);
		// The share icon uses this activity as its listener, so its taps reach onClick below.
		TitleRes right = new TitleRes(R.drawable.topic_share, this);

		setTitle(left, middle, right);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_image:
			showShare();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// ShareSDK is stopped before the base class tears down.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void loadUrl(String url) {
		showLoadingDialog();
		mWebView.loadUrl(url);
		// Progress from 0 to 100 is multiplied by 100, e.g. 30 gives 3000, and the loading dialog
		// closes once progress passes 20.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				context.setProgress(progress * 100);
				if (progress > 20) {
					cancelLoadingDialog();
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String original = view.getOriginalUrl();
				String previous = view.getUrl();
				// A URL containing the marker "#ralreren#" is the page's sign-up button. Instead
				// of navigating, it opens TopicSignupActivity with this topic's id. Any other link
				// loads in this same WebView, and returning true in both cases keeps the URL from
				// being handed to another app.
				if (url.contains("#ralreren#")) {
					// 活动报名按钮
					Intent intent = new Intent();
					intent.putExtra("topicId", topicId);
					intent.setClass(getContext(), TopicSignupActivity.class);
					startActivity(intent);
				} else {
					mWebView.loadUrl(url);
				}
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
	public WebView getWebView() {
		WebView webview = (WebView) findViewById(R.id.webview);
		return webview;
	}

	@Override
	protected String getUrl() {
		// The page address is the fixed base followed by topicId; a missing id is concatenated as
		// the text "null".
		return "http://www.startup-portal.example/activity/details/id/" + topicId;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// Returns true only after stepping back in the web history. Otherwise it returns false
		// without calling super.onKeyDown, for the back key as for every other key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			onKeyDown = true;
		}
		return onKeyDown;
	}

	/**
	 * 一键分享
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void showShare() {
		ShareSDK.initSDK(this);
		// The share text and link are both the page currently shown plus "?type=1", e.g.
		// ".../details/id/42" becomes ".../details/id/42?type=1".
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ralreren, getString(R.string.app_name2));
		// title标题
		oks.setTitle(title);

		// text是分享文本
		oks.setText(mWebView.getUrl() + "?type=1");

		// 图片路径
		String imgUrl = GlobalConstant.SERVER_URL + "/" + topicImagePath;
		// The image URL joins SERVER_URL and the stored path with one slash, e.g. path "img/a.png"
		// gives SERVER_URL + "/img/a.png". A missing path gives "/null".
		oks.setImageUrl(imgUrl);

		// 分享链接
		oks.setUrl(mWebView.getUrl() + "?type=1");

		// 执行图文分享
		oks.show(this);
	}
}
