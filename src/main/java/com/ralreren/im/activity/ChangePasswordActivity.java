/*
 * Lets a signed-in user change their password by entering the old and new passwords. Tapping the
 * title's right-hand text calls checkData, which validates both fields and caches them in fields.
 * It then sends a change-password request through AppHttp. The handler reads the "status" field of
 * the JSON reply; on success it uses the cached new password to update the stored credentials and
 * closes the screen.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	
	private TextView commit;
	private EditText oldPassword;
	private EditText newPassword;
	/**
	 * Both cached strings are filled by checkData on each confirm tap. newPasswordStr is read
	 * again later in the handler, so it holds whatever was entered at the most recent tap.
	 */
	private String oldPasswordStr;
	private String newPasswordStr;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// 改变密码
				case AppReqID.change_password:
					
					// The handler unboxes status only after a null check. A reply without
					// "status", or with any value other than 1 or 0, shows no toast and leaves the
					// screen open.
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");

					// 修改密码成功
					if (status != null && status == 1) {
						
						Alert.toast("修改密码成功！");
						
						// On success the default user's login status is saved as false. The new
						// password replaces the old one both in the in-memory user info and in the
						// persisted login password.
						AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
						HeimaApp.getUserInfo().setPassword(newPasswordStr);
						AppLogic.saveLoginUserPassword(newPasswordStr);
						
						ChangePasswordActivity.this.finish();
					}
					
					// 修改密码失败
					if (status != null && status == 0) {
						Alert.toast("修改密码失败");
					}
					break;

				default:
					break;
				}
			}

		};

		super.onCreate(savedInstanceState);
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void findViewById() {
		setContentView(R.layout.change_password);
		super.findViewById();
		setTitle(mBackTitle, new TitleRes("修改密码"), new TitleRes("确定"));
		
		commit = (TextView) findViewById(R.id.title_right_text);
		commit.setOnClickListener(this);
		
		oldPassword = (EditText) findViewById(R.id.et_old_pass);
		newPassword = (EditText) findViewById(R.id.et_new_pass);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			
			// When validation fails, the method returns early and super.onClick is not reached.
			// Otherwise every click, including ids other than title_right_text, falls through to
			// super.onClick.
			if (checkData()) {
				
				AppHttp.getInstance().changePassword(oldPasswordStr, newPasswordStr);
			} else {
				return;
			}
			
			break;

		default:
			break;
		}
		
		super.onClick(v);
	}

/**
 * 验证数据
 * @return
 */
	private boolean checkData() {
		boolean result = false;
		// Both inputs are read into the fields here, and the first failing rule stops the checks
		// and shows its own toast. Order matters: empty old, empty new, shorter than six, then the
		// 6–20 range, then the pattern.
		oldPasswordStr = oldPassword.getEditableText().toString();
		newPasswordStr = newPassword.getEditableText().toString();
		if (isEmpty(oldPasswordStr)) {
			Alert.toast("请输入旧密码！");
		} else if (isEmpty(newPasswordStr)) {
			Alert.toast("请输入新密码！");
		} else if (newPasswordStr.length() < 6) {
			Alert.toast("新密码至少六位！");
		} else if (!StringUtils.lengthScope(newPasswordStr, 6, 20)) {
			Alert.toast("新密码长度不正确，6-20位数字与字母组合");
		} else {
			// The lookaheads reject all-digit and all-letter strings, and the class then allows
			// only ASCII letters and digits, 6 to 20 of them. For example, "abc123" passes, while
			// "123456", "abcdef" and "abc12!" fail.
			String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
			if (!newPasswordStr.matches(reg)) {
				Alert.toast("格式不正确，数字与字母组合");
			}
			else {
				result = true;
			}
		}

		return result;
	}


}
