/*
 * Lets the signed-in user report a member or public account by picking a reason and submitting it.
 * findViewById binds the layout, reads the report target from the intent extras and wires each
 * reason label and checkbox to onClick. The title bar's submit button validates with checkData,
 * builds the request fields and calls commitSuggest. The server reply comes back to the Handler
 * set in onCreate under AppReqID.my_suggest. That Handler toasts the returned info and closes the
 * screen only when status is 1.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.UserInfoBean;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

/**
 * 举报
 */
public class ReportActivity extends BaseActivity {
	
	
	/**
	 * Filled from the "UserInfoBean" extra and null when that extra is absent; reportGroupInfoBean
	 * works the same way with "GroupInfoBean".
	 */
	private UserInfoBean reportUserInfoBean;//举报成员信息
	private GroupInfoBean reportGroupInfoBean;//举报公众号信息
	private CheckBox checkBoxSeqing;
	private CheckBox checkBoxQizha;
	private CheckBox checkBoxSaorao;
	private CheckBox checkBoxQinquan;
	private CheckBox checkBoxOther;
	private TextView tvSeqing;
	private TextView tvQizha;
	private TextView tvSaorao;
	private TextView tvQinquan;
	private TextView tvOther;
	
		@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// Receives the commitSuggest reply. Any status other than 1, including a missing status,
		// toasts the server info and leaves the screen open.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.my_suggest:
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info = (String) JsonUtils.get((String) msg.obj,
							"info");
					if (status != null && status.intValue() == 1) {
						Alert.toast(info);
						finish();
					} else {
						Alert.toast(info);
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
		protected void findViewById() {
			setContentView(R.layout.report); 
			super.findViewById();
			reportUserInfoBean=getIntent().getParcelableExtra("UserInfoBean");
			reportGroupInfoBean=getIntent().getParcelableExtra("GroupInfoBean");
			tvSeqing = (TextView) findViewById(R.id.tv_seqing);
			tvQizha = (TextView) findViewById(R.id.tv_qizha);
			tvSaorao = (TextView) findViewById(R.id.tv_saorao);
			tvQinquan = (TextView) findViewById(R.id.tv_qinquan);
			tvOther = (TextView) findViewById(R.id.tv_other);
			tvSeqing.setOnClickListener(this);
			tvQizha.setOnClickListener(this);
			tvSaorao.setOnClickListener(this);
			tvQinquan.setOnClickListener(this);
			tvOther.setOnClickListener(this);
			
			checkBoxSeqing = (CheckBox) findViewById(R.id.chk_seqing);
			checkBoxQizha = (CheckBox) findViewById(R.id.chk_qizha);
			checkBoxSaorao = (CheckBox) findViewById(R.id.chk_saorao);
			checkBoxQinquan = (CheckBox) findViewById(R.id.chk_qinquan);
			checkBoxOther = (CheckBox) findViewById(R.id.chk_other);
			
			checkBoxSeqing.setOnClickListener(this);
			checkBoxQizha.setOnClickListener(this);
			checkBoxSaorao.setOnClickListener(this);
			checkBoxQinquan.setOnClickListener(this);
			checkBoxOther.setOnClickListener(this);
			setTitle(mBackTitle, new TitleRes("举报"),
					new TitleRes("提交", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Nothing is sent unless at least one reason box is checked.
							boolean valueFormat = checkData();
							if (valueFormat) {
								// Each checked box overwrites the previous value, so only one
								// reason is sent: the last checked one in the order below. For
								// example, with 欺诈 and 其他 both checked, the request carries 其他.
								String suggestContent="";
								if(checkBoxSeqing.isChecked()){
									suggestContent="色情";
								}
								if(checkBoxQizha.isChecked()){
									suggestContent="欺诈";
								}
								if(checkBoxSaorao.isChecked()){
									suggestContent="骚扰";
								}
								if(checkBoxQinquan.isChecked()){
									suggestContent="侵权";
								}
								if(checkBoxOther.isChecked()){
									suggestContent="其他";
								}
								// The target is sent as uid-username. If both extras are present,
								// the public account wins because it is assigned second; with
								// neither present, the field stays empty.
								String uname="";//被举报人姓名
								if(reportUserInfoBean!=null){
									 uname=reportUserInfoBean.getUid()+"-"+reportUserInfoBean.getUsername();//被举报成员信息
								}if(reportGroupInfoBean!=null){
									 uname=reportGroupInfoBean.getUid()+"-"+reportGroupInfoBean.getUsername();//被举报公众号信息
								}
								// Reporter name, mobile and WeChat number come from the app-wide
								// current user, not from the intent.
								String username=HeimaApp.getUserInfo().getUid()+"-"+HeimaApp.getUserInfo().getUsername();//举报人
								String mobile=HeimaApp.getUserInfo().getMobile();//举报人号码
								String weixin=HeimaApp.getUserInfo().getWeiChatNumber();//举报人微信
								AppHttp.getInstance().commitSuggest(suggestContent,uname,username,mobile,weixin);
							}
						}
					}));
		}
		
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping a label toggles its checkbox and swaps the label background between the normal
		// and pressed shapes, so the label shows the box's new state.
		switch (v.getId()) {
		case R.id.tv_seqing:
			if(checkBoxSeqing.isChecked()){
				checkBoxSeqing.setChecked(false);
				tvSeqing.setBackgroundResource(R.drawable.btn_report_normal_shape);
			}else{
				checkBoxSeqing.setChecked(true);
				tvSeqing.setBackgroundResource(R.drawable.btn_report_pressed_shape);
			}
			// callOnClick re-enters this method with the checkbox's id, which matches no case and
			// ends in default.
			checkBoxSeqing.callOnClick();
			break;
		case R.id.tv_qizha:
			if(checkBoxQizha.isChecked()){
				checkBoxQizha.setChecked(false);
				tvQizha.setBackgroundResource(R.drawable.btn_report_normal_shape);
			}else{
				checkBoxQizha.setChecked(true);
				tvQizha.setBackgroundResource(R.drawable.btn_report_pressed_shape);
			}
			checkBoxQizha.callOnClick();
			break;
		case R.id.tv_saorao:
			if(checkBoxSaorao.isChecked()){
				checkBoxSaorao.setChecked(false);
				tvSaorao.setBackgroundResource(R.drawable.btn_report_normal_shape);
			}else{
				checkBoxSaorao.setChecked(true);
				tvSaorao.setBackgroundResource(R.drawable.btn_report_pressed_shape);
			}
			checkBoxSaorao.callOnClick();
			break;
		case R.id.tv_qinquan:
			if(checkBoxQinquan.isChecked()){
				checkBoxQinquan.setChecked(false);
				tvQinquan.setBackgroundResource(R.drawable.btn_report_normal_shape);
			}else{
				checkBoxQinquan.setChecked(true);
				tvQinquan.setBackgroundResource(R.drawable.btn_report_pressed_shape);
			}
			checkBoxQinquan.callOnClick();
			break;
		case R.id.tv_other:
			if(checkBoxOther.isChecked()){
				checkBoxOther.setChecked(false);
				tvOther.setBackgroundResource(R.drawable.btn_report_normal_shape);
			}else{
				checkBoxOther.setChecked(true);
				tvOther.setBackgroundResource(R.drawable.btn_report_pressed_shape);
				
			}
			checkBoxOther.callOnClick();
			break;

		// Checkbox ids and any other view land here and are handled only by super.onClick above.
		default:
			break;
		}
		
	}
		
		
					
			

			/**
			 * Returns false and toasts a prompt when none of the five reason boxes is checked, and
			 * true otherwise.
			 */
			private boolean checkData() {
				boolean result = true;
				if(!checkBoxSeqing.isChecked()&&!checkBoxQizha.isChecked()&&!checkBoxSaorao.isChecked()&!checkBoxQinquan.isChecked()&&
						!checkBoxOther.isChecked()){
					result = false;
					Alert.toast("请选择举报内容");
				}
				
				return result;
			}

}
