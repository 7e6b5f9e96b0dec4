/*
 * Broadcast receiver that registers the app with the WeChat SDK under WeiXin.APP_ID each time it
 * receives a broadcast.
 */
package com.veldebex.activity.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信平台注册
 *
 */
public class AppRegister extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        WXAPIFactory.createWXAPI(context, null).registerApp(
                WeiXin.APP_ID);
    }
}
