/*
 * Collects a phone number, a password and an SMS code for registration, checks them locally and
 * sends them through AppHttp. Replies arrive as messages on mHandler. When a code request
 * succeeds, a Timer runs MyTask once per second; MyTask counts random down and posts the countdown
 * message back to the handler, which relabels the button. thisTimeOverFlag blocks new code
 * requests until the count reaches 0. A failed code request opens a three-choice dialog whose
 * choice onActivityResult routes, and a successful registration continues to
 * MoreInformationActivity with the mobile number and password.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.lanvivo.buhin.ContextMenuSelectorActivity;
import com.ralreren.im.R;
import com.ralreren.im.utils.NetUtils;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册步骤一：输入手机号、密码、验证码 
 */

public class RegistStepOneActivity extends BaseActivity {

	private TextView tvErrorMessage;
	
	private EditText etPhone;
	private EditText etPassword;
	private EditText etValidate;

	private String mobile;
	private String password;
	private String validateCode;

	private Button btnGetValidateNo;
	private Button btnRegist;
	
	/**
	 * Seconds left before another code may be requested; the handler sets it and the Timer thread
	 * decrements it.
	 */
	private int random;
	private static final int ONEMINITE = 60;//等待时间
	private Timer mTimer;
	/**
	 * True when a code request is allowed; set to false when a countdown starts, and back to true
	 * when it reaches 0 or the request fails.
	 */
	private boolean thisTimeOverFlag = true;
	
	private static final int REQUEST_CODE_CONTEXT_MENU_SELECTOR = 202;//用于显示已经注册弹窗提醒回调
	
	

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Integer status;
				String info;
				Intent intent;
				
				switch (msg.what) {
					// Example: random 7 shows "07s重新发送" and random 12 shows "12s重新发送"; at 0 the
					// label returns to "获取验证码" and requests are allowed again.
					case 9990://倒计时刷新按钮文字
						if (random < 10) {
							btnGetValidateNo.setText("0" + random + "s重新发送");
						} else {
							btnGetValidateNo.setText(random + "s重新发送");
						}
						if (random == 0) {
							thisTimeOverFlag = true;
							btnGetValidateNo.setText("获取验证码");
						}
						break;
					case AppReqID.get_validate_code:
						status = (Integer) JsonUtils.get(msg.obj + "", "status");
						info = (String) JsonUtils.get(msg.obj + "", "info");
						
						if(status != null && status == 1){//获取验证码成功
							
							random = ONEMINITE;//等待60秒后允许再次发送
							// Any earlier timer is cancelled before the new one starts, so only
							// one countdown decrements random; Timer(true) runs as a daemon
							// thread.
							if (mTimer != null) mTimer.cancel();
							mTimer = new Timer(true);
							thisTimeOverFlag = false;
							mTimer.schedule(new MyTask(), 1000, 1000);//每秒执行一次MyTask，在run中发送消息
							
						}else{//获取验证码失败
							// Any status other than 1, including a missing status, resets the
							// countdown and opens the dialog with three choices, which
							// onActivityResult handles, then shows the server's info text.
							random = 0;
							thisTimeOverFlag = true;
							btnGetValidateNo.setText("获取验证码");//按钮显示重新发送
							
							String title = "手机号已经注册";
							String[] content = new String[] { "去登录", "用短信验证码登录", "找回密码" };///弹窗处理提示注册
							
							getContext().startActivityForResult(
									new Intent(getContext(), ContextMenuSelectorActivity.class)
									.putExtra("title", title)
									.putExtra("content", content),
									REQUEST_CODE_CONTEXT_MENU_SELECTOR
									);
							tvErrorMessage.setText(info);
						}
						break;
					case AppReqID.regist_submit:
						status = (Integer) JsonUtils.get(msg.obj + "", "status");
						info = getJsonValue(msg.obj + "", "info");
						
						if(status != null && status == 1){//注册成功
							
							// mobile and password are the values stored in onClick when the
							// request was sent.
							intent = new Intent(getContext(), MoreInformationActivity.class);//完善个人信息页面
							intent.putExtra("mobile", mobile);
							intent.putExtra("password", password);
							startActivity(intent);
							
						}else{//注册失败
							tvErrorMessage.setText(info);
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
		setContentView(R.layout.regist);
		super.findViewById();

		// The back arrow builds a KEYCODE_BACK event and passes it through onKeyDown, so it closes
		// the page the same way the hardware key does.
		TitleRes left = new TitleRes(R.drawable.title_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_BACK);
						onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);// 调用返回按键处理，关闭当前页面
					}
				});

		TitleRes middle = new TitleRes(0, "注册", null);

		TitleRes right = null;
		setTitle(left, middle, right);
		
		tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);
		etValidate = (EditText) findViewById(R.id.et_validate);
		
		btnGetValidateNo = (Button) findViewById(R.id.btn_validate);
		btnGetValidateNo.setOnClickListener(this);
		
		btnRegist = (Button) findViewById(R.id.btn_regist);
		btnRegist.setOnClickListener(this);
				
	}

	//设置点击监控
	@Override
	public void onClick(View v) {
		// Without a network only a toast appears, and super.onClick is skipped as well.
		if (!NetUtils.isNetWorkConnected(getContext())) {// 检查网络状态
			Alert.toast(getResources().getString(R.string.network_isnot_available), 1);
			
		}else{
			switch (v.getId()) {
			// Ignored while a countdown runs; mobile is stored here so onActivityResult can pass
			// it on after the dialog.
			case R.id.btn_validate:
				//按钮可用
				if(thisTimeOverFlag){
					mobile = etPhone.getText().toString();
					if (checkMobile()) {//检测手机号是否符合要求
						tvErrorMessage.setText("");
						//调用网络接口，获取验证码
						AppHttp.getInstance().getValidateCode(mobile, "1");
					}				
				}
				break;
				
			case R.id.btn_regist:
				//校验输入后提交注册（手机号、验证码、密码）
				
				if(checkDataForRegist()){
					// Fields are read only after validation; the code is only checked for being
					// non-empty.
					mobile = etPhone.getText().toString();
					password = etPassword.getText().toString();
					validateCode = etValidate.getText().toString();//验证码输入不做格式限制
					//调用网络接口，提交注册
					AppHttp.getInstance().registSubmit(mobile, validateCode, password);
						
				}								
				break;
			default:
				break;
			}
	
			super.onClick(v);
		}
	}	
	
	
	//检测手机号
	private boolean checkMobile() {
		boolean flag = false;
		tvErrorMessage.setHint("");
		tvErrorMessage.setText("");
		tvErrorMessage.setVisibility(View.VISIBLE);
		// The pattern below accepts 11 digits starting with 1 whose second digit is anything but
		// 6; for example, 13812345678 passes and 16012345678 fails.
		if (StringUtils.isEmpty(etPhone.getText())) {
			tvErrorMessage.setText("请输入手机号");
			
		} else if (!etPhone.getText().toString().matches("^1[012345789]\\d{9}$")) {
			tvErrorMessage.setText("请输入正确的11位手机号");
			
		} else {
			flag = true;
		}
		return flag;
	}
	
	//验证数据
    private boolean checkDataForRegist() {
    	boolean flag = false;
		tvErrorMessage.setHint("");
		tvErrorMessage.setText("");
		tvErrorMessage.setVisibility(View.VISIBLE);
		if (StringUtils.isEmpty(etPhone.getText())) {
			tvErrorMessage.setText("请输入手机号");
		} else if (!etPhone.getText().toString().matches("^1[012345789]\\d{9}$")) {
			tvErrorMessage.setText("请输入11位手机号");
			
		} else if (StringUtils.isEmpty(etPassword.getText())) {
			tvErrorMessage.setText("请输入密码");
		} else if (!StringUtils.lengthScope(etPassword.getText(), 6, 20)) {// 密码的长度
			tvErrorMessage.setText("密码长度6-20位，数字与字母组合");
		} else {
			// The lookaheads reject all-digit and all-letter passwords; for example, abc123
			// passes, while 123456 and abcdef fail, as does any character outside the class.
			String reg = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
			String password = etPassword.getText().toString();
			if (!password.matches(reg)) {
				tvErrorMessage.setText("密码格式不正确，数字与字母组合");
			} else if (StringUtils.isEmpty(etValidate.getText())) {//验证码验证
				tvErrorMessage.setText("请输入验证码");
			} else {
				flag = true;
			}
		}
		return flag;
    }
    
    
	//验证码倒计时任务
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			// The random > 0 check stops the count at 0, so the last message carries 0; the timer
			// keeps firing until it is cancelled.
			if (random > 0) {
				random--;
				Message message = Message.obtain();
				message.what = 9990;
				message.arg1 = random;//传递的秒数
				mHandler.sendMessage(message);
			}
		}
	}
	
	/** 返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// ActivityStack.finish runs for this class before the default back handling.
			ActivityStack.finish(RegistStepOneActivity.class);
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理已注册弹窗的选择结果
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CONTEXT_MENU_SELECTOR:
				// An index of -1 means no choice came back and nothing happens; 0 only closes this
				// page, and 1 and 2 close it and open the next page with the stored mobile number.
				int index = data.getIntExtra("index", -1);
				if (index == 0) {//跳至登录页
					finish();		
				}
				
				if(index == 1){//跳至验证码登录页
					finish();
					startActivity(new Intent(getContext(), ValidateCodeLoginActivity.class).putExtra("mobile", mobile));			
				}
				
				if(index == 2){//跳至重置密码页
					finish();
					startActivity(new Intent(getContext(), ForgetPasswordStepTwoActivity.class).putExtra("mobile", mobile));										
				}
				break;
			default:
				break;
			}
		}
	}
}
