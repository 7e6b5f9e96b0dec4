// Stand-in for the WeChat SDK's factory (WeChat is absent): sendReq answers ERR_OK (started at <package>.wxapi.WXEntryActivity if declared); handleIntent turns such intents into onReq/onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static final String EXTRA_KIND = "_wx_kind";
	public static final String EXTRA_ERR_CODE = "_wx_errCode";
	public static final String EXTRA_TRANSACTION = "_wx_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	/**
	 * Both factory methods ignore appId (and checkSignature) in this stub, whereas the SDK binds
	 * the returned handle to that app ID.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		public void unregisterApp() {
		}

		/**
		 * A fixed value in this stub, unlike the SDK, which reports the API level of the WeChat
		 * app installed on the device.
		 */
		public int getWXAppSupportAPI() {
			return 0x21020001;
		}

		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent().putExtra(EXTRA_KIND, "resp").putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
					.putExtra(EXTRA_TRANSACTION, req.transaction);
			Intent entry = new Intent(intent).setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (context.getPackageManager().resolveActivity(entry, 0) != null) {
				context.startActivity(entry);
			}
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String kind = intent == null ? null : intent.getStringExtra(EXTRA_KIND);
			if ("req".equals(kind)) {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onReq(req);
				return true;
			}
			if ("resp".equals(kind)) {
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
			return false;
		}
	}
}
