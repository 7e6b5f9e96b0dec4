/*
 * Runs the first step of binding a phone number: it checks the typed number and, if the network is
 * up, starts step two for a result, passing the number as the mobile extra. When step two returns
 * RESULT_OK, its data is handed back unchanged as this screen's result. Any other result cancels
 * this screen too. The handler only toasts the info text of get_validate_code replies whose status
 * is missing or not 1.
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

import com.melsanex.util.ActivityStack;
import com.ralreren.im.R;
import com.ralreren.im.utils.NetUtils;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;
import coffee.frame.logic.AppReqID;

/**
 * 绑定手机号-步骤一.
 */
public class BindMobileStepOneActivity extends BaseActivity {

	private EditText etPhone;
	private Button btnNext;
	public static final int BindMobileStepTwoRequestCode = 600;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Replies arrive keyed by request id in msg.what, with the JSON body as a String in
		// msg.obj.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.get_validate_code:
					Integer status_CheckRealAuth = (Integer)JsonUtils.get((String) msg.obj, "status");
					String info_CheckRealAuth = getJsonValue(msg.obj+"", "info");
					// A missing status counts as failure; status 0 with info x toasts x, while
					// status 1 shows nothing.
					if (status_CheckRealAuth == null || status_CheckRealAuth != 1) {
						Alert.toast(info_CheckRealAuth);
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
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.bind_mobile_step1);
		super.findViewById();
		setTitle(new TitleRes(R.drawable.title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			}
		}), new TitleRes(0, "绑定手机号", null), null);
		
		etPhone = (EditText)findViewById(R.id.et_phone);
		btnNext = (Button)findViewById(R.id.btn_next);
		
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The network check runs before the switch, so without a connection no button acts and
		// super.onClick is not reached.
		if (!NetUtils.isNetWorkConnected(getContext())) {
			String msg = getResources().getString(
					R.string.network_isnot_available);
			Alert.toast(msg, 1);
			return;
		}
		switch (v.getId()) {
		case R.id.btn_next:
			if (checkData()) {
				String mobile = etPhone.getText().toString();
				Intent intent = new Intent(getContext(), BindMobileStepTwoActivity.class);
				intent.putExtra("mobile", mobile);
				startActivityForResult(intent, BindMobileStepTwoRequestCode);
			}
			break;
		default:
			break;
		}
		// The base class sees every click after the local handling.
		super.onClick(v);
	}

	private boolean checkData() {
		boolean isCheckOK = false;
		if (StringUtils.isEmpty(etPhone.getText())) {
			Alert.toast("请输入手机号");
		} else if (!etPhone.getText().toString().matches("^1[012345789]\\d{9}$")) {
			Alert.toast("请输入正确的11位手机号码");
		} else {
			isCheckOK = true;
		}

		return isCheckOK;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮关闭当前页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes this screen through the activity stack, then still passes the key on to the
			// base class.
			ActivityStack.finish(BindMobileStepOneActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any non-OK result, for any request code, cancels and closes this screen, so backing out
		// of step two also leaves step one.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BindMobileStepTwoRequestCode:
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
