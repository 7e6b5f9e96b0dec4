/*
 * Shared single-field editor for profile text such as a name, position, WeChat ID, company name,
 * company profile or signature. The caller passes "title", "content" and "requestCode" extras.
 * requestCode chooses both the grey hint shown on open and the validation rules applied when "完成"
 * is tapped. If validation passes, the edited text goes back to the caller as the "content" extra
 * with RESULT_OK and the screen finishes. If it fails, red error text stays on screen and the
 * editor remains open.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreren.im.R;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;

/**
 * 名字、昵称、职位、微信、公司名称、公司简介、个性签名等的编辑页面
 */
public class CommonTextEditActivity extends BaseActivity {

	
	private String title;
	private String content;
	private TextView tvErrorMsg;
	private EditText mContent;
	/**
	 * requestCode defaults to 0 when the extra is missing. Codes with no case in checkData pass
	 * validation with no checks at all.
	 */
	private int requestCode;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.common_text_edit);
		super.findViewById();
		
		title = this.getIntent().getStringExtra("title");
		content = this.getIntent().getStringExtra("content");
		requestCode = this.getIntent().getIntExtra("requestCode", 0);
		
		mContent = (EditText) findViewById(R.id.edit_content);
		mContent.setText(content);
		tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
		// The "完成" button only returns a result after checkData succeeds. Empty input is returned
		// as an empty string rather than by calling toString on the Editable.
		setTitle(mBackTitle, new TitleRes(title), new TitleRes("完成",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkData()) {

							Editable editable = mContent.getText();
							Intent returnIntent = new Intent();
							if (StringUtils.isEmpty(editable)) {
								returnIntent.putExtra("content", "");
								CommonTextEditActivity.this.setResult(RESULT_OK,
										returnIntent);
							} else {
								returnIntent.putExtra("content",
										editable.toString());
								CommonTextEditActivity.this.setResult(RESULT_OK,
										returnIntent);
							}
							CommonTextEditActivity.this.finish();
						}
					}
				}));

		// The hint area is cleared and set to grey here. checkData later reuses the same TextView
		// for red error text, which replaces this hint.
		tvErrorMsg.setText("");
		tvErrorMsg.setTextColor(Color.GRAY);

		// Only codes 200, 202, 203, 206, 207 and 208 get a hint. Code 4 is validated in checkData
		// but shows no hint, and any other code shows none.
		switch (requestCode) {
		// 名字
		case 200:
			tvErrorMsg.append("请输入名字");
			tvErrorMsg.append("\n");
			tvErrorMsg.append("名字在5个汉字或15个英文字母以内");
			break;
		// 公司名称
		case 203:
			tvErrorMsg.append("请填写公司名称");
			tvErrorMsg.append("\n");
			tvErrorMsg.append("公司名称字数范围30字以内");
			break;
		// 公司简介
		case 206:
			tvErrorMsg.append("请填写公司简介");
			tvErrorMsg.append("\n");
			tvErrorMsg.append("公司简介50个字以内");
			break;
		// 职位
		case 207:
			tvErrorMsg.append("请填写职位");
			tvErrorMsg.append("\n");
			tvErrorMsg.append("职位10个字以内");
			break;
		// 微信
		case 202:
			tvErrorMsg.append("请填写微信号");
			break;
		// 个性签名
		case 208:
			tvErrorMsg.append("个性签名30个字以内");
			break;
		default:
			break;
		}

	}

	/**
	 * 验证数据
	 * 
	 * @return
	 */
	private boolean checkData() {
		// Each case may append up to two messages. The second message is prefixed with a newline
		// only if the first was already appended. returnFlage starts true and is cleared by any
		// failing rule, so the result is true only when every rule for the code passes.
		boolean result = false;
		boolean returnFlage = true;
		tvErrorMsg.setText("");
		tvErrorMsg.setTextColor(Color.RED);

		switch (requestCode) {

		// Code 4 (nickname) and code 200 (name) share the same rules: the field must not be empty,
		// and StringUtils.lengthMaxByte must accept it with a limit of 15.
		case 4:
			if (StringUtils.isEmpty(mContent.getText())) {
				tvErrorMsg.append("请填写昵称，5个汉字或15个英文字母以内");
				returnFlage = false;
			}
			if (!StringUtils.lengthMaxByte(
					mContent.getText().toString(), 15)) {
				if (StringUtils.isEmpty(tvErrorMsg.getText()))
					tvErrorMsg.append("昵称在5个汉字或或15个英文字母以内");
				else {
					tvErrorMsg.append("\n");
					tvErrorMsg.append("昵称在5个汉字或或15个英文字母以内");
				}
				returnFlage = false;
			}
			break;

		case 200:
			if (StringUtils.isEmpty(mContent.getText())) {
				tvErrorMsg.append("请填写名字，5个汉字或15个英文字母以内");
				returnFlage = false;
			}
			if (!StringUtils.lengthMaxByte(
					mContent.getText().toString(), 15)) {
				if (StringUtils.isEmpty(tvErrorMsg.getText()))
					tvErrorMsg.append("名字在5个汉字或或15个英文字母以内");
				else {
					tvErrorMsg.append("\n");
					tvErrorMsg.append("名字在5个汉字或或15个英文字母以内");
				}
				returnFlage = false;
			}
			break;
		// For code 202 the only rule is that the field is not empty; no length limit applies.
		case 202:
			if (StringUtils.isEmpty(mContent.getText())) {
				tvErrorMsg.append("请填写微信号");
				returnFlage = false;
			}
			break;
		case 203:
			if (StringUtils.isEmpty(mContent.getText())) {
				tvErrorMsg.append("请填写公司名称");
				returnFlage = false;
			}
			// For code 203 the company name must be non-empty and fit lengthScope 0–30. Code 206
			// uses lengthMax 50 and code 207 uses lengthScope 0–10 for the same two-rule pattern.
			if (!StringUtils.lengthScope(
					mContent.getText(), 0, 30)) {
				if (StringUtils.isEmpty(tvErrorMsg.getText()))
					tvErrorMsg.append("公司名称字数范围30字以内");
				else {
					tvErrorMsg.append("\n");
					tvErrorMsg.append("公司名称字数范围30字以内");
				}
				returnFlage = false;
			}
			break;
		

		case 206:
			if (StringUtils.isEmpty(mContent.getText())) {
				tvErrorMsg.append("请填写公司简介");
				returnFlage = false;
			}
			if (!StringUtils.lengthMax(
					mContent.getText().toString(), 50)) {
				if (StringUtils.isEmpty(tvErrorMsg.getText()))
					tvErrorMsg.append("公司简介字数范围最多50");
				else {
					tvErrorMsg.append("\n");
					tvErrorMsg.append("公司简介字数范围最多50");
				}
				returnFlage = false;
			}
			break;
		case 207:
			if (StringUtils.isEmpty(mContent.getText())) {
				tvErrorMsg.append("请填写职位！");
				returnFlage = false;
			}
			if (!StringUtils.lengthScope(mContent.getText()
					.toString(), 0, 10)) {
				if (StringUtils.isEmpty(tvErrorMsg.getText()))
					tvErrorMsg.append("职位10个字以内");
				else {
					tvErrorMsg.append("\n");
					tvErrorMsg.append("职位10个字以内");
				}
				returnFlage = false;
			}
			break;
		// The signature (code 208) is the only field allowed to be empty; it is checked only
		// against lengthMax 30.
		case 208:
			if (!StringUtils.lengthMax(
					mContent.getText().toString(), 30)) {
				tvErrorMsg.append("个性签名30个字以内");
				returnFlage = false;
			}
			break;
		default:
			break;
		}
		
		result = returnFlage;

		return result;
	}

}
