/*
 * A topic sign-up form. onCreate reads the topic id from the launching intent and sets up mHandler
 * before the base onCreate runs. findViewById builds the title bar, prefills name, phone, company
 * and position from the current user, and requests the tag list. Submitting validates the form,
 * shows a loading dialog and sends it with the topic id. The handler's sign-up branch closes the
 * dialog, toasts the server's info and finishes the screen.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.bean.TagBean;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.List;

/**
 * 活动报名页面
 */
public class TopicSignupActivity extends BaseActivity{
	
	private EditText etName;
	private EditText etPhone;
	private EditText etCompany;
	private EditText etPosition;
	private EditText etNote;
	private Button btnSubmit;
	private List<TagBean> tagBeanList;
	/**
	 * Read once from the intent extra "topicId" in onCreate and sent unchanged with every sign-up
	 * request.
	 */
	private String topicId;

	@SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.get_tag_list:
					// A reply with no "status" key gives null, which falls to the failure branch
					// and toasts the reply's info.
					Integer getTagStatus = (Integer) JsonUtils.get((String) msg.obj, "status");
					String getTagInfo = (String) JsonUtils.get((String) msg.obj, "info");
					// A successful reply stores the parsed "res" list in tagBeanList and shows
					// nothing.
					if (getTagStatus != null && getTagStatus == 1) {
						// 得到标签列表
						tagBeanList = JsonUtils.parseList(msg.obj + "", "res", TagBean.class);
					} else {
						Alert.toast(getTagInfo);
					}
					break;
					
				case AppReqID.topic_signup:
				    cancelLoadingDialog();
					// The reply toasts its info and closes the screen whether the status is 1 or
					// not, so a failed sign-up also leaves the form.
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info = (String) JsonUtils.get((String) msg.obj, "info");
					if (status != null && status == 1) {
						Alert.toast(info);
						finish();
					}else {
						Alert.toast(info);
						finish();
					}
					break;
				default:
					break;
				}
			}
		};
		
		Intent intent = getIntent();
		topicId = intent.getStringExtra("topicId");
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		this.setContentView(R.layout.topic_signup);
		super.findViewById();
		
		// 显示标题栏
		TitleRes left = new TitleRes(0, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		TitleRes middle = new TitleRes(0, "我要报名",null);
		TitleRes right = null;
		setTitle(left, middle, right);
		
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCompany = (EditText) findViewById(R.id.et_company);
		etPosition = (EditText) findViewById(R.id.et_position);
		etNote = (EditText) findViewById(R.id.et_note);
		btnSubmit=(Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		
		// The four required fields start with the user's stored profile values; the note starts
		// empty.
		etName.setText(HeimaApp.getUserInfo().getUsername());
		etPhone.setText(HeimaApp.getUserInfo().getMobile());
		etCompany.setText(HeimaApp.getUserInfo().getCorp());
		etPosition.setText(HeimaApp.getUserInfo().getPosition());
		
		AppHttp.getInstance().getTagList();
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent and no loading dialog appears unless all required fields pass.
		if (checkData()) {
			showLoadingDialog();
			String name = etName.getText().toString();
			String phone = etPhone.getText().toString();
			String company = etCompany.getText().toString();
			String position = etPosition.getText().toString();
			String note = etNote.getText().toString();
			AppHttp.getInstance().topicSignup(topicId, name, phone, company, position, note);
		}
	}
	
	/**
	 * 效验数据
	 */
	private boolean checkData() {
		// Fields are checked in order and only the first empty one is reported. For example, a
		// filled name with an empty phone toasts "请填写手机号" and returns false. The note field is
		// never checked, so it is optional.
		if(StringUtils.isEmpty(etName.getText())) {
			Alert.toast("请填写姓名");
		} else if (StringUtils.isEmpty(etPhone.getText())) {
			Alert.toast("请填写手机号");
		} else if(StringUtils.isEmpty(etCompany.getText())) {
			Alert.toast("请填写公司/学校");
		} else if(StringUtils.isEmpty(etPosition.getText())) {
			Alert.toast("请填写职位");
		} else {
			return true;
		}
		return false;
	}
	
}
