/*
 * Receives the WeChat SDK's callbacks: onCreate and onNewIntent pass each incoming intent to
 * handleIntent, which calls onReq or onResp. On success, onResp splits the transaction string
 * built in WeiXin.shareToTimeLine and reports the share through HttpLogic. Every response then
 * sets the title, finishes the activity and toasts a message for its error code.
 */
package com.veldebex.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bellaria.logic.HttpLogic;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WeiXin.APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the newest intent rather than the one that started the
		// activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = null;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "微信分享成功";

			/*
			 * 
			 * 微信分享回调接口
			 */
			String transaction = resp.transaction;
			try {
				// Example: "123_news_42" splits into 3 parts and sends ("wx", "news", "42").
				// "123_news" gives 2 parts and a null object id. Any other count sends nothing.
				String[] arr = transaction.split("_");
				if (arr.length == 2) {

					HttpLogic.getInstance()
							.sendShare("wx", String.valueOf(arr[1]), null);
				} else if (arr.length == 3) {

					HttpLogic.getInstance().sendShare("wx",
							String.valueOf(arr[1]), String.valueOf(arr[2]));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "微信分享取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "微信分享失败-未授权";
			break;
		default:
			result = "微信分享失败-未知错误";
			break;
		}

		super.setTitle(result);

		finish();

		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}
}
