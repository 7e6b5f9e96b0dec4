/*
 * Dialog-style screen driven by intent extras. Title, message, input box and cancel button are
 * shown only when their extras ask for them. OK returns RESULT_OK, with the typed text when the
 * input box is shown; cancel returns RESULT_CANCELED.
 */
package com.ralreren.im.activity.fromhx;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellaria.activity.base.BaseActivity;
import com.ralreren.im.R;

/**
 * 提示对话框: 标题/内容, 可选输入框(editTextShow)和取消按钮(cancel)。
 * 确定返回RESULT_OK(有输入框时带"edittext"), 取消返回RESULT_CANCELED
 */
public class AlertDialogActivity extends BaseActivity {

	private EditText mEditText;
	private boolean editTextShow;

	@Override
	protected void findViewById() {
		setContentView(R.layout.alert_dialog);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		// Kept in a field because onClick needs it to decide whether to return the text.
		editTextShow = intent.getBooleanExtra("editTextShow", false);

		TextView tvTitle = (TextView) findViewById(R.id.title);
		TextView tvMsg = (TextView) findViewById(R.id.alert_message);
		mEditText = (EditText) findViewById(R.id.edit);
		View btnCancel = findViewById(R.id.btn_cancel);

		// titleIsCancel: 不显示标题
		if (title != null && !intent.getBooleanExtra("titleIsCancel", false)) {
			// Otherwise the title view keeps the visibility from the layout.
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}
		if (msg != null) {
			tvMsg.setText(msg);
			tvMsg.setVisibility(View.VISIBLE);
		}
		if (editTextShow) {
			// A missing "editTextString" extra gives null text, which leaves the box empty.
			mEditText.setText(intent.getStringExtra("editTextString"));
			mEditText.setVisibility(View.VISIBLE);
		}
		// The listener is attached below even when the button stays hidden.
		if (intent.getBooleanExtra("cancel", false)) {
			btnCancel.setVisibility(View.VISIBLE);
		}
		btnCancel.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			Intent data = new Intent();
			if (editTextShow) {
				// The "edittext" extra is added only when the box was shown; otherwise the result
				// carries an empty intent.
				data.putExtra("edittext", mEditText.getText().toString());
			}
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.btn_cancel:
			// Cancel returns no data intent.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
