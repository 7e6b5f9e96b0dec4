// Stand-in for the WeChat SDK's "send a message to WeChat" request and response.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static final int TYPE = 2;

	public static class Req extends BaseReq {
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
	}
}
