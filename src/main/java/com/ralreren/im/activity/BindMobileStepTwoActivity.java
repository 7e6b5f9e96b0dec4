/*
 * Runs the second binding step: asks the server to text a verification code to the number, runs a
 * 60-second resend countdown, then submits the code with the number. onClick starts requests and
 * the countdown, and mHandler receives both server replies and timer ticks by msg.what. They share
 * random (seconds left), thisTimeOverFlag (whether a new code may be requested) and mobile. A
 * successful bind stores the number on the app's user info and returns it to the caller as the
 * content extra with RESULT_OK.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.melsanex.util.ActivityStack;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.utils.NetUtils;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机号-步骤二.
 */
public class BindMobileStepTwoActivity extends BaseActivity {

	private EditText etPhone;
	private EditText etValidate;
	private Button btnGetValidateNo;
	private Button btnNext;

	/**
	 * Decremented by MyTask on the timer thread and read by the handler on each tick message.
	 */
	private int random;
	private Timer mTimer;
	private static final int ONEMINITE = 60;
	/**
	 * Starts as the Intent extra and is replaced by the field text each time a code is requested;
	 * the bind request sends this field, not the text box.
	 */
	private String mobile;
	private TextView tvErrorMessage;

	/**
	 * 是否本次倒计时计数器已经完毕. 判断是否显示“获取验证码”，还是显示“数字秒重新发送”
	 */
	private boolean thisTimeOverFlag = true;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.update_user_mobile:
					Integer status_SubmitBind = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					String info_SubmitBind = getJsonValue(msg.obj + "", "info");
					// On success the screen closes and the server's info is toasted; otherwise the
					// info goes to the error line and the screen stays open.
					if (status_SubmitBind != null
							&& status_SubmitBind == 1) {
						HeimaApp.getUserInfo().setMobile(mobile);
						
						Intent returnIntent = new Intent();  
						returnIntent.putExtra("content", mobile);
						setResult(RESULT_OK, returnIntent);
						finish();
						Alert.toast(info_SubmitBind);
					}
					else {
						// 其他错误
						tvErrorMessage.setText(info_SubmitBind);
					}
					break;
				case AppReqID.get_validate_code:
					Integer getValidateCodeStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					String getValidateCodeInfo = getJsonValue(msg.obj + "",
							"info");
					if (getValidateCodeStatus != null
							&& getValidateCodeStatus == 1) {
						tvErrorMessage.setHint("验证码已经发送到手机："
								+ mobile);
					} else {
						// A failed send ends the countdown at once so the button can request again
						// straight away.
						random = 0;
						thisTimeOverFlag = true;
						btnGetValidateNo.setText("获取验证码");
						tvErrorMessage.setText(getValidateCodeInfo);
					}
					break;
				// Tick posted by MyTask each second: random 7 shows 07s重新发送, and random 0 restores
				// 获取验证码 and allows new requests.
				case 9993:
					if (random < 10) {
						btnGetValidateNo.setText("0" + random
								+ "s重新发送");
					} else {
						btnGetValidateNo.setText(random
								+ "s重新发送");
					}
					if (random == 0) {
						thisTimeOverFlag = true;
						btnGetValidateNo.setText("获取验证码");
					}
					break;
				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) mTimer.cancel(); // 离开界面时停止倒计时
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.bind_mobile_step2);
		super.findViewById();
		setTitle(new TitleRes(R.drawable.title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			}
		}), new TitleRes(0, "验证手机号码", null), null);

		etPhone = (EditText) findViewById(R.id.et_phone);
		tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
		etValidate = (EditText) findViewById(R.id.et_validate);
		btnGetValidateNo = (Button) findViewById(R.id.btn_validate);
		btnGetValidateNo.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		mobile = getIntent().getStringExtra("mobile");
		// The number from step one is prefilled; without it the field stays empty for the user to
		// type.
		if (mobile != null && StringUtils.isNotEmpty(mobile)) {
			etPhone.setText(mobile);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a network no button acts and super.onClick is skipped.
		if (!NetUtils.isNetWorkConnected(getContext())) {
			String msg = getResources().getString(
					R.string.network_isnot_available);
			Alert.toast(msg, 1);
			return;
		}
		switch (v.getId()) {
		case R.id.btn_validate:
			// Taps during a running countdown are ignored.
			if (thisTimeOverFlag) {
				mobile = etPhone.getText().toString();
				if (checkDataForGetValidateCode()) {
					random = ONEMINITE;
					// Cancelling the previous timer keeps two tasks from decrementing random at
					// the same time.
					if (mTimer != null) mTimer.cancel();
					mTimer = new Timer(true);
					thisTimeOverFlag = false;
					// The first tick comes one second after scheduling and then every second; the
					// code request is sent after the countdown has started.
					mTimer.schedule(new MyTask(), 1000, 1000);
					AppHttp.getInstance().getValidateCode(mobile, "3");
				}
			}
			break;
		case R.id.btn_next:
			if (checkDataForNext()) {
				String validateCode = etValidate.getText().toString().trim();
				AppHttp.getInstance().BindMobile(validateCode, mobile);
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Clears the old hint and text so only the current problem shows, then checks in order that
	 * the number is present, that it has the phone format, and that a code was typed.
	 */
	private boolean checkDataForNext() {
		boolean isCheckOK = false;
		tvErrorMessage.setHint("");
		tvErrorMessage.setText("");
		tvErrorMessage.setVisibility(View.VISIBLE);
		if (StringUtils.isEmpty(etPhone.getText())) {
			tvErrorMessage.setText("请输入手机号");
		} else if (!etPhone.getText().toString().matches("^1[012345789]\\d{9}$")) {
			tvErrorMessage.setText("请输入正确的11位手机号码");
		} else if (StringUtils.isEmpty(etValidate.getText())) {
			tvErrorMessage.setText("请输入验证码");
		}
		else {
			isCheckOK = true;
		}
		return isCheckOK;
	}

	/**
	 * Applies the same phone checks as checkDataForNext but does not require a code.
	 */
	private boolean checkDataForGetValidateCode() {
		boolean isCheckOK = false;
		tvErrorMessage.setHint("");
		tvErrorMessage.setText("");
		tvErrorMessage.setVisibility(View.VISIBLE);
		if (StringUtils.isEmpty(etPhone.getText())) {
			tvErrorMessage.setText("请输入手机号");
		} else if (!etPhone.getText().toString().matches("^1[012345789]\\d{9}$")) {
			tvErrorMessage.setText("请输入正确的11位手机号码");
		} else {
			isCheckOK = true;
		}
		return isCheckOK;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮关闭当前页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// RESULT_CANCELED makes step one's onActivityResult cancel and close as well.
			setResult(RESULT_CANCELED);
			ActivityStack.finish(BindMobileStepTwoActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 倒数计时类
	private class MyTask extends TimerTask {

		/**
		 * Posts nothing once random reaches 0 but keeps running until the timer is cancelled; the
		 * last message carries 0, which the handler turns back into the request label.
		 */
		public void run() {
			if (random > 0) {
				--random;
				Message msg = Message.obtain();
				msg.what = 9993;
				msg.arg1 = random;
				mHandler.sendMessage(msg);
			}
		}
	}
}
