/*
 * Edits the remark name shown for a friend and sends it to the server; the friend comes from the
 * "UserInfoBean" extra. The title save button and the back-key dialog both run checkData and then
 * save, which posts remarkFriendName. The reply arrives in the Handler under
 * AppReqID.remark_friend_name. On status 1 the typed text goes back to the caller as the "value"
 * extra with RESULT_OK; otherwise the server info is shown in the error line. Leaving without
 * saving returns RESULT_CANCELED.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.R;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

public class SetCommentActivity extends BaseActivity {
	private EditText etComment;
	private ImageView imageView;
	private UserInfoBean userInfoBean;// 选择的成员
	private TextView tvErrorMessage;// 错误提示信息

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.remark_friend_name:
					Integer status = (Integer) JsonUtils.get((String) msg.obj,
							"status");
					String info = getJsonValue("" + msg.obj, "info");
					if (status != null && status.intValue() == 1) {
						// etComment is read again here, so the caller receives the field's current
						// text as "value" rather than a copy taken when the request was sent.
						Intent data = new Intent();
						data.putExtra("value", etComment.getText().toString());
						setResult(Activity.RESULT_OK, data);
						finish();
						Alert.toast(info);
					} else {
						Alert.toast(info);
						tvErrorMessage.setText(info);
					}
					break;
				}
			};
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
		setContentView(R.layout.set_comment);
		super.findViewById();
		// The title back button cancels at once, while the hardware back key opens the save dialog
		// in onKeyDown.
		TitleRes title = new TitleRes(R.drawable.title_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				});
		TitleRes titleRes = new TitleRes(0, "备注", null);
		TitleRes titleResRight = new TitleRes(0, "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkData()) {
					save();
				}
			}
		});
		setTitle(title, titleRes, titleResRight);
		userInfoBean = getIntent().getParcelableExtra("UserInfoBean");
		tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
		etComment = (EditText) findViewById(R.id.et_comment);
		etComment.setOnClickListener(this);
		etComment.addTextChangedListener(myteTextWatcher);
		imageView = (ImageView) findViewById(R.id.img_clear);
		imageView.setOnClickListener(this);
	}

	// 监听字符串改变，修改清除按钮的显示状态
	private TextWatcher myteTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is visible only while the field has text; this also runs after the
			// setText("") in onClick.
			if (isEmpty(etComment.getText()))
				imageView.setVisibility(View.GONE);
			else
				imageView.setVisibility(View.VISIBLE);
		}
	};

	// 保存本次编辑
	private void save() {
		// Only fires the request; the result intent and finishing happen later in mHandler.
		// userInfoBean is dereferenced, so the extra must have been supplied.
		String friendUid = userInfoBean.getUid() + "";
		String remarkName = etComment.getText().toString();
		AppHttp.getInstance().remarkFriendName(friendUid, remarkName);
	}

	private boolean checkData() {
		boolean result = true;
		tvErrorMessage.setText("");
		// An empty remark skips the check and is sent as is. Non-empty text must pass
		// lengthMaxByte with a limit of 15; if it fails, the message appears in tvErrorMessage and
		// saving is blocked.
		if (StringUtils.isNotEmpty(etComment.getText())) {
			if (!StringUtils
					.lengthMaxByte(etComment.getText().toString(), 15)) {
				result = false;
				tvErrorMessage.setText("备注在5个汉字或15个英文字母以内!");
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the text and any earlier error together.
		case R.id.img_clear:
			tvErrorMessage.setText("");
			etComment.setText("");
			imageView.setVisibility(View.GONE);
			break;
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is replaced by a non-cancelable dialog. Choosing save when validation fails closes
		// the dialog but keeps the screen open with the error shown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ralreren);
			builder.setTitle("保存本次编辑？");
			builder.setPositiveButton("保存",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (checkData()) {
								save();
							}
						}
					});
			builder.setNegativeButton("不保存",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							setResult(Activity.RESULT_CANCELED);
							finish();
						}
					});
			builder.create().show();
			// Returning true keeps super.onKeyDown from handling this back press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
