/*
 * Splash screen that routes the user after a short delay. When a network is connected, a worker
 * thread sleeps 1.5 s and posts message -1. The handler then chooses one of three paths: the
 * welcome flow if no login has been counted yet, an automatic login if the default user is marked
 * logged in, and LoginPreviousActivity otherwise. The automatic login is a two-step chain. The app
 * server replies to loginVersion2, and on success the client signs in to the Easemob chat server
 * with the returned credentials. Only after both succeed is the user stored globally and
 * MainActivity opened. Umeng analytics is notified in onResume and onPause.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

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

/**
 * 第一个界面（欢迎界面）
 */
public class FirstPageAvtivity extends BaseActivity {

	private ImageView imageView;
	/**
	 * username and password are set by login() and the -1 branch. The handler reads them later:
	 * password is copied into the parsed user bean, and username is the key whose login status is
	 * saved.
	 */
	private String username;
	private String password;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 登录
				case AppReqID.loginVersion2:
					cancelLoadingDialog();
					/**
					 * 开始解析返回的Json
					 * */
					Integer status = (Integer) com.util.lang.JsonUtils.get(
							(String) msg.obj, "status");
					// The status, user bean and message text are all taken from the same JSON
					// reply. status is checked for null before unboxing, and status 0 (or a
					// missing status) sends the user back to LoginActivity with the server's
					// "info" message.
					UserInfoBean userInfoBean = com.util.lang.JsonUtils.parse(
							msg.obj + "", "res", UserInfoBean.class);
					String info = getJsonValue(msg.obj + "", "info");
					/***
					 * 1 成功， 0 失败
					 */
					if (status == null || status == 0) {

						AppLogic.saveLoginStatus(
								AppLogic.getLoginDefaultUserName(), false);
						startActivity(new Intent(getContext(),
								LoginActivity.class));
						Alert.toast(info);
					} else if (userInfoBean != null) {

						userInfoBean.setPassword(password);

						// The chat user name is lower-cased with Locale.ENGLISH so the result does
						// not depend on the device locale. The same lower-cased name is stored in
						// HeimaApp on success.
						EMChatManager.getInstance().login(
								userInfoBean.getEmusername()
										.toLowerCase(Locale.ENGLISH),
								userInfoBean.getEmpassword(), new EMCallBack() {// 回调
									@SuppressLint("DefaultLocale")
									@Override
									public void onSuccess() {

										MobclickAgent
												.updateOnlineConfig(FirstPageAvtivity.this.getContext());
										// 设置当前用户
										HeimaApp.getInstance().setEmuserName(
												userInfoBean.getEmusername()
														.toLowerCase(Locale.ENGLISH));
										HeimaApp.getInstance().setEmpassword(
												userInfoBean.getEmpassword());

										// set login status
										AppLogic.saveLoginStatus(username, true);
										HeimaApp.setUserInfo(userInfoBean);
										// 进入主页面
										Intent toMainActivityintent = new Intent(
												getContext(),
												MainActivity.class);
										toMainActivityintent.putExtra("From",
												"LoginActivity");

										FirstPageAvtivity.this
												.startActivity(toMainActivityintent);

										// LOGIN_NUMBER counts successful logins. It is set to "1"
										// when missing or empty, and otherwise the stored number
										// is increased by one, for example "3" becomes "4". A
										// stored "0" is written back unchanged.
										String loginNumber = SharedPref
												.getFromInternal("LOGIN_NUMBER");
										if (loginNumber == null
												|| loginNumber.equals("")) {
											SharedPref
													.saveToInternal(
															"LOGIN_NUMBER",
															"1");
										} else {
											
											Integer loginNo = Integer
													.valueOf(loginNumber);
											if (loginNo != 0) {
												loginNo = loginNo + 1;
											}
											SharedPref.saveToInternal(
													"LOGIN_NUMBER", loginNo + "");
										}

										// The toast is posted with runOnUiThread so it runs on the
										// main thread whichever thread invokes this callback.
										// onError does the same before starting LoginActivity.
										runOnUiThread(new Runnable() {

											public void run() {
												Log.d("main", "登录成功！");
												Alert.toast("登录成功！");
											}
										});
									}

									@Override
									public void onProgress(int progress,
											String status) {
									}

									@Override
									public void onError(int code,
											String message) {
										Log.d("main", "登录聊天服务器失败，其他功能正常！");
										Log.d("onError", "code + message = ！"
												+ code + "    " + message);
										runOnUiThread(new Runnable() {
											public void run() {

												// If the chat sign-in fails, the user is marked
												// logged out and sent to the login screen, even
												// though the app-server login succeeded.
												AppLogic.saveLoginStatus(
														username, false);
												Log.d("main", "登录失败！");
												Alert.toast("登录失败！");
												startActivity(new Intent(
														getContext(),
														LoginActivity.class));
											}
										});
									}
								});
					} else {
						// This branch is reached when status is non-zero but no user bean could be
						// parsed from "res"; the splash screen then stays open.
						showRetError(msg.obj, "info");
						Alert.toast(info);
					}

					break;

				case -1:

					// An empty or missing LOGIN_NUMBER is treated as a first run and leads to
					// WelcomeAvtivity. Each non-login route finishes this activity through
					// ActivityStack.
					String loginNumber = SharedPref
							.getFromInternal("LOGIN_NUMBER");
					if (loginNumber == null || loginNumber.equals("")) {
						Intent intent = new Intent(getContext(),
								WelcomeAvtivity.class);
						startActivity(intent);
						ActivityStack.finish(FirstPageAvtivity.class);
					} else {
						username = AppLogic.getLoginDefaultUserName();
						
						if (StringUtils.isNotEmpty(username)) {
								boolean loginStatus = AppLogic
										.getLoginStatus(username);
							if (loginStatus) {
								login();
							} else {
								Intent intent = new Intent(getContext(),
										LoginPreviousActivity.class);
								startActivity(intent);
								ActivityStack.finish(FirstPageAvtivity.class);

							}

						} else {
							Intent intent = new Intent(getContext(),
									LoginPreviousActivity.class);
							startActivity(intent);
							ActivityStack.finish(FirstPageAvtivity.class);

						}
					}
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);

		setContentView(R.layout.child_view);
		imageView = (ImageView) this.findViewById(R.id.child_imageView);
		
		imageView.setBackgroundResource(R.drawable.welcome);

		// Without a network, LoginPreviousActivity is started at once and no -1 message is ever
		// sent, so this activity is not finished here.
		if (NetUtils.isNetWorkConnected(this.getContext())) {

			Thread myThread = new Thread() {// 创建子线程
				@Override
				public void run() {
					try {
						sleep(1500);// 使程序休眠1.5秒
						mHandler.sendEmptyMessage(-1);

						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			myThread.start();// 启动线程
		} else {
			startActivity(new Intent(getContext(),
					LoginPreviousActivity.class));
		}

		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// umeng
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}

	/**
	 * 登录方法
	 */
	private void login() {
		// Both values are read from AppLogic's stored defaults. The reply arrives in the handler's
		// loginVersion2 case.
		username = AppLogic.getLoginDefaultUserName();
		password = AppLogic.getLoginDefaultUserPassword();

		AppHttp.getInstance().loginVersion2(username, password);

	}
}
