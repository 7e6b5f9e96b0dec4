/*
 * Confirmation sheet that returns RESULT_OK only when the exit button is pressed, with optional
 * prompt text from "deleteToast".
 */
package com.ralreren.im.activity.fromhx;

import android.view.View;
import android.widget.TextView;

import com.bellaria.activity.base.BaseActivity;
import com.ralreren.im.R;

/**
 * 退出/解散群确认: 可选extra "deleteToast"为提示文字, 确定返回RESULT_OK
 */
public class ExitGroupDialog extends BaseActivity {

	@Override
	protected void findViewById() {
		setContentView(R.layout.logout_actionsheet);
		String toast = getIntent().getStringExtra("deleteToast");
		if (toast != null) {
			((TextView) findViewById(R.id.tv_text)).setText(toast);
		}
		findViewById(R.id.btn_exit).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancel or any other click finishes without setting a result, so the caller gets
		// RESULT_CANCELED.
		if (v.getId() == R.id.btn_exit) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
