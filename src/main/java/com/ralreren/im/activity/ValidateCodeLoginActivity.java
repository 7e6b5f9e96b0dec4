/*
 * Logs a user in with an SMS code. Tapping the code button checks the mobile field, starts a
 * 60-second resend countdown and asks the server for a code. MyTask ticks on a Timer thread and
 * posts tick messages to mHandler, and mHandler also receives the server replies. A successful
 * validate_code_login reply returns a number that is stored in password and passed to
 * loginByValidate. When that succeeds, the user bean is cached and the chat server login runs; its
 * success callback saves the login data and opens MainActivity and then SetPasswordActivity. The
 * fields random and thisTimeOverFlag hold the countdown state that the click handler, MyTask and
 * mHandler share.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import coffee.frame.activity.MainActivity;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.melsanex.util.ActivityStack;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 短信验证码登录
 *
 */
public class ValidateCodeLoginActivity extends BaseActivity {

	/**
	 * Length of the resend countdown in seconds, copied into random each time a code is requested.
	 */
	private static final int ONEMINITE = 60;
	
	private EditText etMobile;
	private EditText etValidate;
	private Button btnGetValidateNo;
	private TextView tvErrorMessage;
	private Button btnLogin;

	private String mobile;
	/**
	 * Holds the numeric "res" of a successful validate_code_login reply; it is sent as the
	 * password to loginByValidate and saved after the login succeeds.
	 */
	private Integer password;

	/**
	 * Seconds left in the countdown. MyTask decrements it on the timer thread and the handler
	 * reads it to label the button; 0 means no countdown is running.
	 */
	private int random;
	private Timer mTimer;
	private ProgressDialog progressDialog;
	/**
	 * Set false when the user cancels the progress dialog; the chat success callback then skips
	 * saving the login and opening the next screens.
	 */
	private boolean progressShow;
	/**
	 * True while a new code may be requested. It turns false when a countdown starts and true
	 * again when random reaches 0 or a request fails.
	 */
	private boolean thisTimeOverFlag = true;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// Reads msg.what to pick the reply type; for server replies msg.obj holds the JSON text,
		// and each reply is read for "status", "info" and sometimes "res".
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Integer status;
				String info;
				switch (msg.what) {
				case AppReqID.get_validate_code:
					//获取手机验证码结果返回
					Integer getValidateCodeStatus = (Integer) JsonUtils.get((String) msg.obj, "status");
					String getValidateCodeInfo = ValidateCodeLoginActivity.this.getJsonValue(msg.obj + "", "info");
					// A missing or non-1 status re-enables the button at once by zeroing random.
					// The timer keeps running, but MyTask sends nothing while random is 0.
					if(getValidateCodeStatus == null || getValidateCodeStatus != 1){
						random = 0;
						thisTimeOverFlag = true;
						btnGetValidateNo.setText("获取验证码");
						tvErrorMessage.setText(getValidateCodeInfo);
						tvErrorMessage.setVisibility(View.VISIBLE);
					} else {
						// Success is shown as the hint, which is visible only because
						// checkDataForGetValidateCode cleared the text.
						tvErrorMessage.setHint("验证码已经发送到手机：" + mobile);
						tvErrorMessage.setVisibility(View.VISIBLE);
					}
					break;
				case AppReqID.validate_code_login:
					Integer validateCodeStatus = (Integer) JsonUtils.get((String) msg.obj, "status");
					String validateCodeInfo = ValidateCodeLoginActivity.this.getJsonValue(msg.obj + "", "info");
					// Step two of the login chain: a valid code returns a number in "res", which
					// becomes the password for loginByValidate.
					if (validateCodeStatus != null && validateCodeStatus == 1) {
						// 通过验证码登陆
						password = (Integer) JsonUtils.get((String) msg.obj, "res");
						AppHttp.getInstance().loginByValidate(mobile, password + "");
					} else {
						tvErrorMessage.setText(validateCodeInfo);
						tvErrorMessage.setTextColor(getResources().getColor(R.color.red));
						tvErrorMessage.setVisibility(View.VISIBLE);
					}
					break;
				case AppReqID.loginByValidate:
					status = (Integer) JsonUtils.get((String) msg.obj, "status");
					// The bean is parsed before the status check but is used only in the success
					// branch.
					final UserInfoBean userInfoBean = JsonUtils.parse(msg.obj + "", "res", UserInfoBean.class);
					info = ValidateCodeLoginActivity.this.getJsonValue(msg.obj + "", "info");
					if (status != null && status == 1) {
						tvErrorMessage.setHint("验证码已经发送到手机：" + mobile);
						tvErrorMessage.setVisibility(View.VISIBLE);
						//缓存个人数据
						HeimaApp.setUserInfo(userInfoBean);
						AppLogic.saveLoginUserPassword(password.toString());
						// One dialog is kept and reused for each attempt, so the cancel listener
						// is registered only once.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(ValidateCodeLoginActivity.this);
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

						// 调用sdk登陆方法登陆聊天服务器
						EMChatManager.getInstance().login(userInfoBean.getEmusername().toLowerCase(Locale.ENGLISH), userInfoBean.getEmpassword(), new EMCallBack() {
							// 登陆成功，保存用户名密码
							@Override
							@SuppressLint("DefaultLocale") 
							public void onSuccess() {
								// If the dialog was cancelled, nothing is saved and no screen
								// opens. The dismiss further down goes through runOnUiThread so
								// the view work stays on the UI thread.
								if (progressShow) {
									// 在线参数设置
									MobclickAgent.updateOnlineConfig(ValidateCodeLoginActivity.this.getContext());

									HeimaApp.getInstance().setEmuserName(userInfoBean.getEmusername().toLowerCase(Locale.ENGLISH));
									HeimaApp.getInstance().setEmpassword(userInfoBean.getEmpassword());

									AppLogic.saveLoginUserName(userInfoBean.getUsername());
									AppLogic.saveLoginUserName(mobile);
									AppLogic.saveLoginUserPassword(password + "");
									AppLogic.saveLoginStatus(mobile, true);
									HeimaApp.setUserInfo(userInfoBean);
									// SetPasswordActivity is started after MainActivity, so it
									// opens on top of it.
									startActivity(new Intent(getContext(), MainActivity.class));
									
									Intent toSetPasswordActivityIntent =new Intent(getContext(), SetPasswordActivity.class);
									startActivity(toSetPasswordActivityIntent);
									
									// Login counter: a missing or empty value starts it at "1", a
									// stored "3" becomes "4", and a stored "0" stays "0". A
									// non-numeric stored value makes Integer.valueOf throw.
									String StrLoginNo = SharedPref.getFromInternal("LOGIN_NUMBER");
									if (StrLoginNo == null || StrLoginNo.equals("")) {
										SharedPref.saveToInternal("LOGIN_NUMBER", "1");
									} else {
										Integer LoginNo = Integer.valueOf(StrLoginNo);
										if(LoginNo != 0)
											LoginNo++;
										SharedPref.saveToInternal("LOGIN_NUMBER", LoginNo + "");
									}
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
							public void onError(int code, final String message) {
								Log.d("main", "登录聊天服务器失败，其他功能正常！");
								Log.d("onError", "code + message = ！" + code + "    " + message);
								// 未成功，开启下次登录，取消正常登录
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.d("main", "登录失败！");
										AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
										progressDialog.dismiss();
										Alert.toast("登录失败！");
									}
								});
							}
						});

					} else {
						//失败了，就开启下次登录
						if (mTimer != null) {
							mTimer.cancel();
						}
						random = 0;
						thisTimeOverFlag = true;
						btnGetValidateNo.setText("获取验证码");
						AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
						tvErrorMessage.setText(info);
						tvErrorMessage.setVisibility(View.VISIBLE);
					}
					break;
				case 9992:// 自定义消息
					// Pads one-digit seconds, so 7 shows "07s重新发送" and 12 shows "12s重新发送".
					if (random < 10) {// 秒数如果为个位数的话，则在十位上面补上0，比如1求会显示为01等
						btnGetValidateNo.setText("0" + random + "s重新发送");
					} else {
						btnGetValidateNo.setText(random + "s重新发送");
					}

					// At 0, the "00s" label is replaced by the original caption and requests are
					// allowed again.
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
		// The dialog is dismissed before the window goes away, so the window does not leak.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (mTimer != null) mTimer.cancel(); // 离开界面时停止倒计时
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.validate_code_login);
		super.findViewById();
		TitleRes left = new TitleRes(R.drawable.title_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A synthetic back key sends the title back button through onKeyDown, the same
				// path as the hardware key.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});

		TitleRes middle = new TitleRes(0, "通过短信验证码登录", null);
		TitleRes right = null;
		setTitle(left, middle, right);

		this.tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
		this.etMobile = (EditText) findViewById(R.id.et_mobile);
		// If the starting intent carries a "mobile" extra, it fills the field.
		String mobile = getIntent().getStringExtra("mobile");
		if (mobile != null && StringUtils.isNotEmpty(mobile)) {
			etMobile.setText(mobile);
		}
		this.etValidate = (EditText) findViewById(R.id.et_validate);
		this.btnGetValidateNo = (Button) findViewById(R.id.btn_validate);
		this.btnGetValidateNo.setOnClickListener(this);
		this.btnLogin = (Button) findViewById(R.id.btn_login);
		this.btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no network, nothing runs, including super.onClick, because of the early return.
		if (!NetUtils.isNetWorkConnected(this.getContext())) {
			String msg = getResources().getString(R.string.network_isnot_available);
			Alert.toast(msg, Toast.LENGTH_LONG);
			return;
		}
		switch (v.getId()) {
		case R.id.btn_validate:
			// Taps are ignored while a countdown runs.
			if (thisTimeOverFlag && checkDataForGetValidateCode()) {
				mobile = this.etMobile.getText().toString();

				random = ONEMINITE;
				if (mTimer != null) {
					mTimer.cancel();
				}
				// A daemon timer does not keep the process alive. The first tick comes one second
				// after the request is sent.
				mTimer = new Timer(true);
				thisTimeOverFlag = false;
				mTimer.schedule(new MyTask(), 1000, 1000);// 每秒执行一次

				AppHttp.getInstance().getValidateCode(mobile, "6");
			}
			break;
		case R.id.btn_login:
			if (checkDataForLogin()) {
				mobile = this.etMobile.getText().toString();
				String vCode = this.etValidate.getText().toString().trim();
				AppHttp.getInstance().validateCodeLogin(mobile, vCode);
			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * Every second it decrements random and posts message 9992 with the new value. Once random is
	 * 0 it posts nothing, though the timer runs until cancelled.
	 */
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			if (random > 0) {
				random--;
				Message msg = Message.obtain();
				msg.what = 9992;
				msg.arg1 = random;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Only checks that the mobile field is not empty; the format check runs only in
	 * checkDataForLogin.
	 */
	private boolean checkDataForGetValidateCode() {
		boolean result = false;
		tvErrorMessage.setHint("");
		tvErrorMessage.setText("");
		tvErrorMessage.setVisibility(View.VISIBLE);
		if (StringUtils.isEmpty(this.etMobile.getText())) {
			tvErrorMessage.setText("请输入手机号");
		} else {
			result = true;
		}
		return result;
	}

	private boolean checkDataForLogin() {
		boolean result = false;
		tvErrorMessage.setHint("");
		tvErrorMessage.setText("");
		tvErrorMessage.setVisibility(View.VISIBLE);
		if (StringUtils.isEmpty(this.etMobile.getText())) {
			tvErrorMessage.setText("请输入手机号");
		} else if (!this.etMobile.getText().toString().matches("^1[012345789]\\d{9}$")) {
			tvErrorMessage.setText("手机号码格式不正确");
		} else if (StringUtils.isEmpty(this.etValidate.getText())) {
			tvErrorMessage.setText("请输入验证码");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Removes this screen through ActivityStack and still passes the key to super.
			ActivityStack.finish(ValidateCodeLoginActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
