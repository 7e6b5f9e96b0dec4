/*
 * Handles the second step of password recovery: the user enters a phone number, asks for an SMS
 * verification code, and then submits that code with a new password. Clicks go through onClick,
 * which checks connectivity and validates the fields before calling AppHttp. The replies come back
 * as messages to mHandler, keyed by AppReqID. A daemon Timer runs MyTask once a second to count
 * random down from 60 and posts message 9991, so the handler can update the resend button on the
 * UI thread. When a reset succeeds, the phone number and new password are stored through AppLogic
 * before LoginActivity opens.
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
import coffee.frame.logic.AppLogic;

import com.melsanex.util.ActivityStack;
import com.ralreren.im.R;
import com.ralreren.im.utils.NetUtils;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordStepTwoActivity extends BaseActivity {
	private EditText etPhone;
	private EditText etValidate;
	private Button btnGetValidateNo;
	private EditText etNewPassword;
	private Button btnNext;
	private String mobile;
	/**
	 * Seconds left in the resend countdown; MyTask decrements it on the timer thread and the
	 * handler reads it on the UI thread.
	 */
	private int random;
	private TextView tvErrorMessage;
	private Timer mTimer;
	private static final int ONEMINITE = 60;
	/**
	 * True while no countdown is running. It goes false when a code request starts and back to
	 * true when the count reaches 0 or the request fails, so a second request can't start
	 * mid-countdown.
	 */
	private boolean thisTimeOverFlag = true;
	private String newPassword;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is assigned before super.onCreate, so it already exists during anything that
		// call triggers.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case AppReqID.get_validate_code:// 获取验证码
					Integer getValidateCodeInfoStatus = (Integer) JsonUtils.get((String) msg.obj, "status");
					String getValidateCodeInfo = getJsonValue("" + msg.obj, "info");

					// A missing or non-1 status counts as failure. random is zeroed so MyTask
					// stops posting ticks, and the button text is reset so the user can ask again
					// at once.
					if (getValidateCodeInfoStatus == null || getValidateCodeInfoStatus != 1) {
						mTimer.purge();
						random = 0;
						thisTimeOverFlag = true;
						btnGetValidateNo.setText("获取验证码");
						tvErrorMessage.setText(getValidateCodeInfo);
					} else {
						tvErrorMessage.setHint("验证码已经发送到手机：" + mobile);
					}
					break;

				case AppReqID.forget_reset_password:// 重置密码
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info = getJsonValue("" + msg.obj, "info");

					if (status == null || status != 1) {
						tvErrorMessage.setText(info);
					} else {
						// On success the number and the password that were submitted become the
						// saved login credentials before the login screen opens.
						AppLogic.saveLoginUserName(mobile);
						AppLogic.saveLoginUserPassword(newPassword);
						AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), true);
						startActivity(new Intent(getContext(), LoginActivity.class));
						Alert.toast(info);
					}
					break;

				// Countdown tick from MyTask. Values under 10 get a leading zero, so 5 shows as
				// "05s重新发送". At 0 the button text is replaced and thisTimeOverFlag is restored.
				case 9991:
					if (random < 10) {
						btnGetValidateNo.setText("0" + random + "s重新发送");
					} else {
						btnGetValidateNo.setText(random + "s重新发送");
					}
					if (random == 0) {
						mTimer.purge();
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

	/**
	 * Inflates the layout and builds a title bar whose back button goes through onKeyDown. It then
	 * binds the views and pre-fills the phone field from the "mobile" intent extra.
	 */
	protected void findViewById() {
		setContentView(R.layout.forget_password_step2);
		super.findViewById();

		TitleRes left = new TitleRes(R.drawable.title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});
		TitleRes middle = new TitleRes(0, "修改账号密码", null);
		TitleRes right = null;
		setTitle(left, middle, right);

		tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etValidate = (EditText) findViewById(R.id.et_validate);
		btnGetValidateNo = (Button) findViewById(R.id.btn_validate);
		btnGetValidateNo.setOnClickListener(this);
		etNewPassword = (EditText) findViewById(R.id.et_new_password);

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		mobile = getIntent().getStringExtra("mobile");
		if (mobile != null && StringUtils.isNotEmpty(mobile)) {
			etPhone.setText(mobile);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is refused without a network connection, before any validation or request is
		// made.
		if (!NetUtils.isNetWorkConnected(getContext())) {
			String msg = getResources().getString(R.string.network_isnot_available);
			Alert.toast(msg, 1);
			return;
		}
		switch (v.getId()) {
		case R.id.btn_next:// 下一步
			if (checkDataForNext()) {
				tvErrorMessage.setText("");
				// mobile is refreshed from the field, so the credentials saved on success match
				// the number that was sent.
				mobile = etPhone.getText().toString();
				String validateCode = etValidate.getText().toString().trim();
				newPassword = etNewPassword.getText().toString().trim();
				AppHttp.getInstance().resetPassword(mobile, validateCode, newPassword, "2");
			}
			break;
		case R.id.btn_validate:// 获取验证码
			if (thisTimeOverFlag) {
				tvErrorMessage.setText("");
				if (checkDataForValidate()) {
					mobile = etPhone.getText().toString();
					// The countdown starts at 60 and the first tick comes after one second. Any
					// previous timer is cancelled so only one MyTask is counting.
					random = ONEMINITE;
					if (mTimer != null) mTimer.cancel();
					mTimer = new Timer(true);
					thisTimeOverFlag = false;
					mTimer.schedule(new MyTask(), 1000, 1000);
					AppHttp.getInstance().getValidateCode(mobile, "2");
				}
			}
			break;
		default:
			break;
		}
		// super.onClick runs for every click that passes the network check, after the handling
		// above.
		super.onClick(v);
	}

	/**
	 * Clears the hint and the message. It then accepts only a non-empty number made of 1, a second
	 * digit other than 6, and nine more digits, so 13800000000 passes while 16800000000 and
	 * 1380000000 fail. Otherwise it writes the reason to tvErrorMessage and returns false.
	 */
	private boolean checkDataForValidate() {
		boolean flag = false;
		tvErrorMessage.setHint("");
		tvErrorMessage.setText("");
		tvErrorMessage.setVisibility(View.VISIBLE);
		if (StringUtils.isEmpty(etPhone.getText())) {
			tvErrorMessage.setText("请输入手机号");
		} else if (!etPhone.getText().toString().matches("^1[012345789]\\d{9}$")) {
			tvErrorMessage.setText("请输入正确的11位手机号码");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Checks, in order, the phone number, a non-empty code, a non-empty password, a length of 6 to
	 * 20, and then the regex. The regex allows only letters and digits and rejects a password made
	 * only of digits or only of letters: "abc123" passes, while "123456", "abcdef" and "abc_12"
	 * fail. The first failing check sets the message.
	 */
	private boolean checkDataForNext() {
		boolean flag = false;
		tvErrorMessage.setText("");
		tvErrorMessage.setHint("");
		tvErrorMessage.setVisibility(View.VISIBLE);
		if (StringUtils.isEmpty(etPhone.getText())) {
			tvErrorMessage.setText("请输入手机号");
		} else if (!etPhone.getText().toString().matches("^1[012345789]\\d{9}$")) {
			tvErrorMessage.setText("请输入正确的11位手机号码");
		} else if (StringUtils.isEmpty(etValidate.getText())) {
			tvErrorMessage.setText("请输入验证码");
		} else if (StringUtils.isEmpty(etNewPassword.getText())) {
			tvErrorMessage.setText("请输入新密码");
		} else if (!StringUtils.lengthScope(etNewPassword.getText(), 6, 20)) {
			tvErrorMessage.setText("新密码长度不正确，6-20位数字与字母组合");
		} else {
			String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
			String password = etNewPassword.getText().toString();
			if (!password.matches(reg)) {
				tvErrorMessage.setText("格式不正确，数字与字母组合");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Runs on the timer thread and only decrements and posts while random is positive, so zeroing
	 * random elsewhere silences it even though the timer keeps firing. The handler reads random
	 * directly rather than arg1.
	 */
	private class MyTask extends TimerTask

	{
		public void run() {
			if (random > 0) {
				random--;

				Message msg = Message.obtain();
				msg.what = 9991;
				msg.arg1 = random;
				mHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * The back key finishes this activity through ActivityStack before the default handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The title back button sends the same event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityStack.finish(ForgetPasswordStepTwoActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

}
