/*
 * Drives the login screen: on creation it either fills in a mobile number passed by the caller or
 * restores saved credentials and logs in automatically when the saved status is true. login()
 * checks the network and the fields, shows a progress dialog and sends the username and password
 * through AppHttp, whose reply the handler expects as a loginVersion2 message. On status 1 the
 * returned user bean is used to log in to the chat server, and on success the credentials, login
 * status and user info are stored and MainActivity is opened. The progressShow flag is shared by
 * the dialog's cancel listener and the chat callback, so cancelling the dialog stops the
 * navigation.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import coffee.frame.activity.MainActivity;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.NetUtils;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.framework.SharedPref;
import com.util.lang.JsonUtils;
import com.util.log.Log;

import java.util.Locale;

/**
 * 
 * 类名称：LoginActivity <br/>
 * 类描述：<p>登录页面</p><br/>
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Read from the launching intent in findViewById() and passed on to MainActivity unchanged.
	 */
	private int MainActivityTabIndex = 0;

	private TextView tvErrorMsg;
	private ImageView mSearchClear;
	private EditText mUsername;
	private EditText mPassword;
	private ProgressDialog progressDialog;
	private Button btnLogin;
	/**
	 * Values captured in login() and used when the reply arrives, so edits made to the fields
	 * meanwhile do not change what gets saved.
	 */
	private String password;
	private String username;
	/**
	 * True while the login dialog is showing; the cancel listener clears it.
	 */
	private boolean progressShow;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.loginVersion2: // 登录请求返回
					// Only an exact status of 1 counts as success; a missing status gives null and
					// falls through to the failure branch.
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					UserInfoBean userInfoBean = JsonUtils.parse(msg.obj + "", "res", UserInfoBean.class);
					String info = getJsonValue(msg.obj + "", "info");

					if (null != status && status == 1) {// 登录成功
						// The typed password is stored as soon as the server accepts, before the
						// user bean is checked.
						if(StringUtils.isNotEmpty(password)){ // 密码不为空，保存
							AppLogic.saveLoginUserPassword(password);
						}
						// Status 1 without a parsable res object is shown as an error, and the
						// chat login is not attempted.
						if(null == userInfoBean){
							progressDialog.dismiss();
							showRetError(msg.obj, "info");
							return ;
						}
						userInfoBean.setPassword(password);
						// Lowercasing with Locale.ENGLISH keeps the chat account name the same
						// whatever the device locale, so a Turkish locale cannot change how 'I' is
						// lowercased.
						EMChatManager.getInstance().login(userInfoBean.getEmusername().toLowerCase(Locale.ENGLISH), userInfoBean.getEmpassword(),
								new EMCallBack() {
									@SuppressLint("DefaultLocale")
									@Override
									public void onSuccess() {

										// If the user cancelled the dialog, nothing is stored and
										// no screen is opened.
										if (progressShow) {// 如果取消了，则不进入
											MobclickAgent.updateOnlineConfig(getContext());

											HeimaApp.getInstance().setEmuserName(
													userInfoBean.getEmusername().toLowerCase(Locale.ENGLISH));
											HeimaApp.getInstance().setEmpassword(userInfoBean.getEmpassword());
											// The typed name is saved first and then replaced by
											// the mobile number when the bean has one, so the next
											// automatic login uses the mobile.
											AppLogic.saveLoginUserName(username);
											if(StringUtils.isNotEmpty(userInfoBean.getMobile())){ // 保存手机号作为登录用户名
												AppLogic.saveLoginUserName(userInfoBean.getMobile());
											}
											AppLogic.saveLoginUserPassword(userInfoBean.getPassword());
											// The status is keyed by the default user name that
											// was just saved above.
											AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), true);
											HeimaApp.setUserInfo(userInfoBean);
											/** 跳转到主页面 **/
											Intent toMainActivityintent = new Intent(
													getContext(), MainActivity.class);
											toMainActivityintent.putExtra("From", "LoginActivity");
											toMainActivityintent.putExtra(
													"MainActivityTabIndex",
													MainActivityTabIndex);
											startActivity(toMainActivityintent);

											String loginNumber = SharedPref
													.getFromInternal("LOGIN_NUMBER");
											// A missing or empty counter starts at "1"; a stored
											// "3" becomes "4", while a stored "0" is written back
											// as "0".
											if (null == loginNumber || loginNumber.equals("")) {
												SharedPref.saveToInternal(
														"LOGIN_NUMBER",
														"1");
											} else {
												int number = Integer.valueOf(loginNumber);
												if (number != 0) {
													number += 1;
												}
												SharedPref.saveToInternal("LOGIN_NUMBER", String.valueOf(number));
											}

											// Dismissal is posted to the UI thread because the
											// dialog must be touched there.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													progressDialog.dismiss();
													Log.d("main", "登录成功！");
												}
											});
										}
									}

									@Override
									public void onProgress(int progress, String status) {
									}

									@Override
									public void onError(int code, String message) {
										// The server login already succeeded at this point; only
										// the chat login failed.
										Log.d("main", "登录聊天服务器失败，其他功能正常！");
										Log.d("onError", "code + message = ！" + code + "    "
												+ message);

										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Log.d("main", "登录失败！");

												// Clearing the status stops setDefaultUser() from
												// logging in automatically next time.
												AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
												progressDialog.dismiss();
												Alert.toast("登录失败！");
											}
										});
									}
								});
					} else {
						// Any status other than 1, including a missing one, shows the server's
						// info text both inline and as a toast.
						progressDialog.dismiss();
						AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
						tvErrorMsg.setText(info);
						tvErrorMsg.setVisibility(View.VISIBLE);
						Alert.toast(info);
					}
					break;
				default:
					break;
				}
			}
		};

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A mobile number passed in only fills the field and disables automatic login for this
		// launch.
		if (null != intent) {
			String mobile = intent.getStringExtra("mobile");
			if (StringUtils.isNotEmpty(mobile)) {
				HeimaApp.getUserInfo().setMobile(mobile);
				mUsername.setText(mobile);
			} else {
				setDefaultUser();
			}
		} else {
			setDefaultUser();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Logs in automatically only when a default user exists and its saved status is true;
	 * otherwise it just fills in the username.
	 */
	private void setDefaultUser() {
		String username = AppLogic.getLoginDefaultUserName();
		
		String passsword = AppLogic.getLoginDefaultUserPassword();
		if (StringUtils.isNotEmpty(username)) {
			boolean loginStatus = AppLogic.getLoginStatus(username);
			if (loginStatus) {
				mUsername.setText(username);
				mPassword.setText(passsword);
				login();
			} else {
				mUsername.setText(username);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (progressDialog != null)
			progressDialog.dismiss();

		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.login);
		super.findViewById();
		setTitle(new TitleRes(R.drawable.title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}), new TitleRes(0, "登录", null), null);

		// Defaults to tab 0 when the extra is absent.
		MainActivityTabIndex = getIntent().getIntExtra(
				"MainActivityTabIndex", 0);
		mUsername = (EditText) findViewById(R.id.login_username);

		mPassword = (EditText) findViewById(R.id.login_password);
		tvErrorMsg = (TextView) findViewById(R.id.tv_message);
		tvErrorMsg.setVisibility(View.INVISIBLE);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(clickListener);
		findViewById(R.id.tv_validate_code_login).setOnClickListener(clickListener);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(clickListener);
		findViewById(R.id.tv_regist).setOnClickListener(clickListener);
		
		mSearchClear = (ImageView) findViewById(R.id.img_content_clear);
		mSearchClear.setOnClickListener(clickListener);

		/** 用户名监听 **/
		mUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the username field has text.
				if (s.length() > 0) {
					mSearchClear.setVisibility(View.VISIBLE);
				} else {
					mSearchClear.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * 
	 * 方法描述：登录方法
	 */
	private void login() {
		// Without a network connection, nothing is sent and no dialog is shown.
		if (!NetUtils.isNetWorkConnected(getContext())) {
			String msg = getResources().getString(R.string.network_isnot_available);
			Alert.toast(msg, Toast.LENGTH_LONG);
			return;
		}
		if (!checkData())
			return;

		// The dialog and its cancel listener are created once and reused, so repeated logins just
		// show it again and reset progressShow.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在登录...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressShow = true;
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			progressDialog.show();
		} else {
			progressShow = true;
			progressDialog.show();
		}

		// The username is cached before the request, so it becomes the default even if the login
		// later fails.
		username = mUsername.getText().toString();
		password = mPassword.getText().toString();
		/** 缓存用户名 **/
		AppLogic.saveLoginUserName(username);
		AppHttp.getInstance().loginVersion2(username, password);
	}

	/**
	 * Checks the username before the password, so at most one toast appears per attempt.
	 */
	private boolean checkData() {
		boolean result = false;
		if (isEmpty(mUsername.getText())) {
			Alert.toast("请输入用户名");
		} else if (isEmpty(mPassword.getText())) {
			Alert.toast("请输入密码");
		} else {
			result = true;
		}
		return result;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard and any earlier error message are hidden before each click is handled.
			hideKeyboard();
			tvErrorMsg.setVisibility(View.INVISIBLE);
			switch (v.getId()) {
			case R.id.btn_login:
				login();
				
				break;
			case R.id.tv_validate_code_login: // 验证码登录
				username = mUsername.getText().toString();
				// Matches 11 digits starting with 1 whose second digit is not 6; only such a value
				// is passed on as the mobile extra.
				if(StringUtils.isNotEmpty(username) && username.matches("^1[012345789]\\d{9}$")){
					startActivity(new Intent(getContext(), ValidateCodeLoginActivity.class).putExtra("mobile", username));
				}else{
					startActivity(new Intent(getContext(), ValidateCodeLoginActivity.class));
				}
				
				break;
			case R.id.tv_forget_pwd: // 忘记密码
				username = mUsername.getText().toString();
				// Uses the same mobile pattern as code login to decide whether to pass the number
				// on.
				if(StringUtils.isNotEmpty(username) && username.matches("^1[012345789]\\d{9}$")){
					startActivity(new Intent(getContext(), ForgetPasswordStepTwoActivity.class).putExtra("mobile", username));
				}else{
					startActivity(new Intent(getContext(), ForgetPasswordStepTwoActivity.class));
				}
				
				break;
			case R.id.tv_regist: // 注册
				startActivity(new Intent(getContext(), RegistStepOneActivity.class));
				break;
			case R.id.img_content_clear:
				// Emptying the field also hides this icon through the text watcher.
				mUsername.setText("");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the screen at once; the event is still passed to the superclass afterwards.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
