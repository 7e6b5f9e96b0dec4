/*
 * Base activity that hosts a WebView: onCreate sets up JavaScript, zoom and scrollbars, then loads
 * the page from getUrl() or, failing that, the intent's "url" extra. loadUrl ties the window
 * progress bar and a loading dialog to page progress and keeps link navigation inside the same
 * WebView. The back key walks the page history before leaving the activity, and the WebView is
 * paused, resumed and destroyed along with the activity.
 */
package com.bellaria.activity.base;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 
 * Activity封装 抽象类
 * 
 */
public abstract class BaseWebViewActivity extends BaseActivity {
	protected WebSettings mWebSettings;
	protected BaseWebViewActivity context;
	protected WebView mWebView;
	BaseActivity.TitleRes mBackTitleBaseWeb;

	/**
	 * Sends a synthetic back-key press through dispatchKeyEvent, so a title button behaves like
	 * the hardware back key, history included.
	 */
	protected View.OnClickListener mBackClickListenerBaseWeb = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			dispatchKeyEvent(event);
		}
	};

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		// 标题栏进度条
		requestWindowFeature(Window.FEATURE_PROGRESS);

		// The progress feature is requested before super.onCreate because window features must be
		// requested before any content is set.
		super.onCreate(savedInstanceState);
		setProgressBarVisibility(true);

		mWebView = getWebView();
		if (mWebView == null) {
			// A WebView created here is not placed in any layout.
			mWebView = new WebView(this);
		}


		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 缩放操作
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);

		// 滚动条样式
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(false);

		String url = getUrl();
		if (getUrl() == null && getIntent() != null) {
			url = getIntent().getStringExtra("url");
		}

		if (url != null) {
			loadUrl(url);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();

		try {
			// WebView.onPause is invoked by reflection and any exception is ignored, so pausing
			// the page never fails the activity's onPause.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first down event of a back press acts: it goes back one page when history
			// exists, or otherwise cancels the result and leaves. super is not called for that
			// event, while up events still reach it.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();// 返回前一个页面

				} else {
					setResult(RESULT_CANCELED);
					onBackPressed();
				}
				return false;
			}
			break;
		default:
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	public abstract WebView getWebView();

	protected abstract String getUrl();

	protected void loadUrl(String url) {
		showLoadingDialog();
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebChromeClient reports progress from 0 to 100, while Activity.setProgress takes
				// 0 to 10000, so 50 becomes 5000.
				context.setProgress(progress * 100);
				
				// The loading dialog closes once progress passes 20, not at page finish; later
				// progress calls repeat the cancel.
				if (progress > 20) {
					cancelLoadingDialog();
				} 

			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Returning true stops the WebView from handling the link itself. The AsyncTask
				// does nothing in the background and loads the URL in this WebView from
				// onPostExecute on the main thread, after this callback has returned.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... nothing) {
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mWebView.loadUrl(url);
					}
				}.execute();
				
				return true;

			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
	
}
