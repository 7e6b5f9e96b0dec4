/*
 * Shows a profile settings screen for the user passed in the launching intent and sends taps to
 * two child screens, one for editing a remark and one for reporting. findViewById builds the title
 * bar, reads the UserInfoBean extra and wires each row and its text field to onClick. onClick
 * forwards the same bean to SetCommentActivity (request 11) or ReportActivity (request 12).
 * onActivityResult then closes this screen: a confirmed remark edit is passed back to the caller,
 * and any return from reporting simply finishes. The handler only reacts to my_suggest replies.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralreren.im.R;
import com.ralreren.im.bean.UserInfoBean;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;
import coffee.frame.logic.AppReqID;

/**
 * 资料设置页面
 */
public class PersonSettingActivity extends BaseActivity{
	
	private EditText etMark;
	private EditText etReport;
	private UserInfoBean userInfoBean;
	private LinearLayout linearLayoutMark;	
	private LinearLayout linearLayoutReport;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Replies arrive as JSON strings in msg.obj; status and info are read from them, and the
		// info text is shown as a toast for every my_suggest reply, whatever the status.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.my_suggest:
					Integer status=(Integer) JsonUtils.get((String)msg.obj, "status");
					String info=(String) JsonUtils.get((String)msg.obj, "info");
					Alert.toast(info);
					if(status!=null && status==1){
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
	protected void findViewById() {
		setContentView(R.layout.person_detail_setting);
		super.findViewById();
		TitleRes left=new TitleRes(R.drawable.title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TitleRes middle=new TitleRes(0, "资料设置", null);
		TitleRes right=null;
		setTitle(left,middle,right);
		// The bean comes from the "UserInfoBean" intent extra and is put into the bundle of both
		// child screens.
		userInfoBean=getIntent().getParcelableExtra("UserInfoBean");
		etMark=(EditText) findViewById(R.id.et_comments);
		// The EditText and its surrounding row get the same listener, so a tap on either opens the
		// same child screen.
		etMark.setOnClickListener(this);
		linearLayoutMark=(LinearLayout) findViewById(R.id.linearLayout_comments);
		linearLayoutMark.setOnClickListener(this);
		etReport=(EditText) findViewById(R.id.et_report);
		etReport.setOnClickListener(this);
		linearLayoutReport=(LinearLayout) findViewById(R.id.linearLayout_report);
		linearLayoutReport.setOnClickListener(this);
	}
	
	@Override
	public void onClick(final View v) {
		switch(v.getId()){
		//修改备注
		case R.id.linearLayout_comments:
		case R.id.et_comments:
			Intent mResultIntent=new Intent(getContext(),SetCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("UserInfoBean", userInfoBean);
			mResultIntent.putExtras(bundle);
			startActivityForResult(mResultIntent, 11);
			break;
		//举报
		case R.id.linearLayout_report:
		case R.id.et_report:
			Intent reportIntent = new Intent(getContext(),ReportActivity.class);
			Bundle b = new Bundle();
			b.putParcelable("UserInfoBean", userInfoBean);
			reportIntent.putExtras(b);
			startActivityForResult(reportIntent, 12);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		//修改备注
		case 11:
			// On success the child's own result intent is handed on as this screen's result, so
			// the caller receives whatever extras the remark screen returned; on cancel this
			// screen stays open with RESULT_CANCELED set.
			if(resultCode==RESULT_OK){
				data.getStringExtra("value");
				setResult(RESULT_OK,data);
				finish();  
			}else{
				setResult(RESULT_CANCELED);
			}
			break;
			
		// Any return from the report screen, whatever its result code, closes this screen without
		// setting a result here.
		case 12:  
			finish();  
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
