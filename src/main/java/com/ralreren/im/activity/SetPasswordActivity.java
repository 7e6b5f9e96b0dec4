/*
 * Sets a new password for the current user, whose stored mobile number identifies the account. The
 * btn_ok click checks connectivity and then checkData, which stores the validated input in
 * newPassword, before calling resetPassword. The reply arrives in the Handler under
 * AppReqID.forget_reset_password. On status 1 it writes newPassword into the in-memory user and
 * the saved login password, then finishes.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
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
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.utils.NetUtils;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

/**
 * 设置密码
 * 
 */
public class SetPasswordActivity extends BaseActivity {
	private EditText etPassword;// 密码
	private EditText etPassAgain;// 确认密码
	private Button btnOk;// 完成
	private TextView tvErrorMessage;// 错误提示信息
	/**
	 * Written by checkData and read later by the Handler, so it holds the last input that was
	 * checked.
	 */
	private String newPassword;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.forget_reset_password:
					Integer status = (Integer) JsonUtils.get((String) msg.obj,
							"status");
					String info = getJsonValue("" + msg.obj, "info");
					if (status != null && status.intValue() == 1) {
						HeimaApp.getUserInfo().setPassword(newPassword);// 保存密码
						AppLogic.saveLoginUserPassword(newPassword);
						finish();
					} else {
						Alert.toast(info);
					}
					break;
				}
			};
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.set_password);
		super.findViewById();
		BaseActivity.TitleRes left = new BaseActivity.TitleRes(
				R.drawable.title_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The title back button builds a back-key press so it goes through
						// onKeyDown and closes the same screens.
						KeyEvent kevent = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_BACK);
						onKeyDown(KeyEvent.KEYCODE_BACK, kevent);
					}
				});
		BaseActivity.TitleRes middle = new BaseActivity.TitleRes(0, "设置密码",
				null);
		BaseActivity.TitleRes right = null;
		setTitle(left, middle, right);
		tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPassAgain = (EditText) findViewById(R.id.et_pass_again);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// When offline, nothing is validated or sent, and super.onClick is skipped too.
		if (!NetUtils.isNetWorkConnected(getContext())) {
			Alert.toast(getResources().getString(
					R.string.network_isnot_available), 1);
		} else {
			switch (v.getId()) {
			case R.id.btn_ok:
				if (checkData()) {
					tvErrorMessage.setText("");
					String mobile = HeimaApp.getUserInfo().getMobile();
					// The reset is sent with an empty validation code and type "1".
					String validateCode = "";
					String type = "1";
					AppHttp.getInstance().resetPassword(mobile, validateCode,
							newPassword, type);
				}
				break;
			}
			super.onClick(v);
		}
	}

	private boolean checkData() {
		boolean result = false;
		tvErrorMessage.setText("");
		newPassword = etPassword.getEditableText().toString();
		String againPassword = etPassAgain.getEditableText().toString();
		// Checks run in this order and only the first failure is shown. For example, "123456"
		// passes length and match but fails the pattern because it is all digits, while "abc123"
		// passes every check.
		if (isEmpty(newPassword)) {
			tvErrorMessage.setText("请输入密码");
		} else if (isEmpty(againPassword)) {
			tvErrorMessage.setText("请输入确认密码");
		} else if (!StringUtils.lengthScope(newPassword, 6, 20)) {
			tvErrorMessage.setText("密码长度不正确，6-20位数字与字母组合");
		} else if (!newPassword.equals(againPassword)) {
			tvErrorMessage.setText("两次输入密码不一致");
		} else {
			// The pattern rejects all-digit and all-letter strings and any character other than
			// ASCII letters and digits, such as "_", and allows only 6–20 characters.
			String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
			if (!againPassword.matches(reg)) {
				tvErrorMessage.setText("格式不正确，数字与字母组合");
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also closes ValidateCodeLoginActivity through ActivityStack, then falls through
			// to the default back handling.
			ActivityStack.finish(SetPasswordActivity.class);
			ActivityStack.finish(ValidateCodeLoginActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
