package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import coffee.frame.logic.AppLogic;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.bellaria.activity.base.BaseActivity;

/**
 * 消息发送设置
 * 
 */
public class MessageSendSetting extends BaseActivity {

	/**显示用户的振动偏好的 TextView**/
	private TextView tvVibrate;
	/**显示用户的声音偏好的 TextView**/
	private TextView tvVoice;
	private boolean tvVibrateflag;
	private boolean tvVoiceflag;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler handles no message codes. It is assigned before super.onCreate() so that
		// mHandler is never null.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.message_send_setting);
		super.findViewById();
		setTitle(mBackTitle, new TitleRes(0, "设置", null), null);
		// 初始化UI
		tvVibrateflag = true;
		tvVibrate = (TextView) findViewById(R.id.tv_message_vibrate);
		tvVibrate.setOnClickListener(this);
		tvVoiceflag = true;
		tvVoice = (TextView) findViewById(R.id.tv_message_voice);
		tvVoice.setOnClickListener(this);

		// 先获取保存的振动偏好准备设置UI
		boolean isVibrateflag = AppLogic.getVibrateStatus(HeimaApp.getUserInfo().getUid());
		// The flag must match the drawable shown. onClick() toggles from the flag, not from the
		// icon.
		tvVibrateflag = isVibrateflag;
		// 选中振动用户
		if (isVibrateflag) {
			tvVibrate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_on, 0);
		} else {
			// 未选中振动用户
			tvVibrate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_off, 0);
		}

		// 先获取保存的声音偏好准备设置UI
		boolean isVoiceflag = AppLogic.getVoiceStatus(HeimaApp.getUserInfo().getUid());
		tvVoiceflag = isVoiceflag;
		// 选中声音用户
		if (isVoiceflag) {
			tvVoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_on, 0);
		} else {
			// 未选中声音用户
			tvVoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_off, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换按钮旁的选择图标，并保存用户的选择
		case R.id.tv_message_vibrate:

			// The flag and the icon are flipped together, and the new value is saved under the
			// current uid, so the setting is kept per user.
			if (tvVibrateflag) {
				tvVibrateflag = false;
				tvVibrate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_off, 0);
			} else {
				tvVibrate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_on, 0);
				tvVibrateflag = true;
			}
			AppLogic.saveVibrateStatus(HeimaApp.getUserInfo().getUid(), tvVibrateflag);

			break;
		// This case toggles and saves the same way as vibrate, with its own flag.
		case R.id.tv_message_voice:
			if (tvVoiceflag) {
				tvVoiceflag = false;
				tvVoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_off, 0);
			} else {
				tvVoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_on, 0);
				tvVoiceflag = true;
			}
			AppLogic.saveVoiceStatus(HeimaApp.getUserInfo().getUid(), tvVoiceflag);
			break;
		default:
			break;

		}
	}

}
