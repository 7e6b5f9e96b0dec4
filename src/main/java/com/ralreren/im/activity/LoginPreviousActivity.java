/*
 * Entry screen whose two buttons open the login screen or the first registration step, without
 * finishing this screen.
 */
package com.ralreren.im.activity;

import android.content.Intent;
import android.view.View;

import com.bellaria.activity.base.BaseActivity;
import com.ralreren.im.R;

/**
 * 登录前的选择界面：登录或注册
 */
public class LoginPreviousActivity extends BaseActivity {

	@Override
	protected void findViewById() {
		setContentView(R.layout.login_previous);
		// Both buttons route to this activity's onClick, which tells them apart by view id.
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_login_reg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			startActivity(new Intent(getContext(), LoginActivity.class));
			break;
		case R.id.btn_login_reg:
			startActivity(new Intent(getContext(), RegistStepOneActivity.class));
			break;
		}
	}
}
