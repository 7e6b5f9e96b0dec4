/*
 * Demo activity that registers with the WeChat SDK when created and, on each tap of its button,
 * sends a fixed text message through the SDK and shows a toast. The click handler uses the wxApi
 * created during onCreate.
 */
package com.ralreren.im.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralreren.im.R;
import com.bellaria.activity.base.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class Main extends BaseActivity {
	
	public static final String APP_ID = "YOUR_DEMO_WX_APP_ID";
	

	private IWXAPI wxApi;
	Button sendTextBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maindemo);
		// Must run before the click listener is set, because the handler calls wxApi.sendReq.
		regToWx();
		sendTextBtn = (Button) findViewById(R.id.sendText);
		
		sendTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXTextObject textObj = new WXTextObject();
				textObj.text = "用程序发布微信啦!!!";
				
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = "用程序发布微信啦!!!";
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Current time in milliseconds as the transaction string. It has no underscore, so
				// WXEntryActivity reports no share for it.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				wxApi.sendReq(req);
				
				Toast.makeText(Main.this, "发送微信成功！！！", Toast.LENGTH_LONG).show();;
			}
		});
	}
	
	private void regToWx(){
		wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		wxApi.registerApp(APP_ID);
	}
}
