/*
 * First step of password recovery: the user enters a mobile number, optionally prefilled from a
 * "mobile" extra. After a network check and format validation, the trimmed number is passed to
 * ForgetPasswordStepTwoActivity. Both the title's back icon and the hardware back key go through
 * onKeyDown, which finishes this activity through ActivityStack.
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

import com.melsanex.util.ActivityStack;
import com.ralreren.im.R;
import com.ralreren.im.utils.NetUtils;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;

/**
 * 忘记密码第一步：输入手机号
 */
public class ForgetPasswordStepOneActivity extends BaseActivity {

	private TextView tvMessage;
	private Button btnNext;
	private EditText etPhone;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler has no message cases, so any message posted to it is ignored.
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.forget_password_step1);
		super.findViewById();

		// The back icon builds a synthetic KEYCODE_BACK key-down event and sends it through
		// onKeyDown, so it closes the screen exactly as the back key does.
		TitleRes left = new TitleRes(R.drawable.title_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_BACK);
						onKeyDown(KeyEvent.KEYCODE_BACK, event);

					}
				});
		TitleRes middle = new TitleRes(0, "忘记密码", null);
		TitleRes right = null;

		setTitle(left, middle, right);

		tvMessage = (TextView) findViewById(R.id.tv_message);
		etPhone = (EditText) findViewById(R.id.et_phone);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);

		// 接收传过来的手机号，初始化手机号码
		String mobile = this.getIntent().getStringExtra("mobile");
		// The prefill happens only when the extra is present and StringUtils.isNotEmpty accepts
		// it.
		if (mobile != null) {

			if (StringUtils.isNotEmpty(mobile)) {
				etPhone.setText(mobile);
			}
		}

	}

	@Override
	public void onClick(View v) {

		// The network check runs before any view handling. When offline, the method toasts and
		// returns without reaching super.onClick.
		if (!NetUtils.isNetWorkConnected(this.getContext())) {
			Alert.toast(getResources().getString(R.string.network_isnot_available),
					1);
			return;
		} else {
			switch (v.getId()) {
			case R.id.btn_next:
				if (checkData()) {
					Intent intent = new Intent(getContext(),
							ForgetPasswordStepTwoActivity.class);
					intent.putExtra("mobile", etPhone.getText().toString()
							.trim());

					// This screen is not finished when step two starts, so going back from step
					// two returns here with the number still entered.
					startActivity(intent);
				}
				break;

			default:
				break;
			}

			super.onClick(v);
		}
	}

	/**
	 * 验证数据
	 * 
	 * @return
	 */
	private boolean checkData() {
		boolean result = false;

		// Errors are written to tvMessage instead of a toast. The pattern accepts exactly 11
		// digits starting with 1 whose second digit is not 6. For example, "13800000000" passes
		// and "16000000000" fails.
		if (StringUtils.isEmpty(etPhone.getText())) {
			tvMessage.setText("请输入手机号");
		} else if (!etPhone.getText().toString()
				.matches("^1[012345789]\\d{9}$")) {
			tvMessage.setText("请输入正确的11位手机号码");
		} else{
			result = true;
		}

		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// ActivityStack.finish is called before the event is passed on to the default back
			// handling.
			ActivityStack.finish(ForgetPasswordStepOneActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}


}
