/*
 * Shows the signed-in user's profile card and lets it be shared. Each onResume reloads the user
 * from HeimaApp, fills the views that findViewById looked up and sends an HTTP request for the
 * user's recruitment count. The JSON reply comes back through mHandler, which sets the count text
 * and the flag that unlocks the recruitment list. Taps go through onClick to the large avatar, the
 * recruitment list or the one-key share panel, and the share panel reuses the avatar URL that
 * setupView stored.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.image.HttpLoader;
import com.util.lang.JsonUtils;

/**
 * 功能介绍：我的信息（名片分享）
 */

public class MyDetailInfoActivity extends BaseActivity {
	/**
	 * Tapping this button or the whole bottom bar reaches the same share case in onClick.
	 */
	private Button btnBottomShare; //按钮分享
	private RelativeLayout bottomRelativeLayoutShare ;
			
	private FrameLayout myHeadFrameLayout;
	private ImageView imgMyHead;
	private ImageView imgVip;
	private TextView tvUsername;
	private ImageView imgSex;
	private TextView tvIdentity;
	private TextView tvMobile;
	private TextView tvWeichatNumber;
	private TextView tvProvince;
	private TextView tvCity;
	private TextView tvTrade;
	private EditText etCorpName;
	private EditText etCorpScale;
	private EditText etCorpFinancing;
	private EditText etCorpIntroduce;
	private EditText etPosition;
	private EditText etIntroduce;
	private TextView tvDongTai;
	/**
	 * Holds the count text, and is cleared when the count is "0".
	 */
	private TextView tvDongTaiCount;
	/**
	 * Gets a click listener only from the count reply, and only when the count is non-zero.
	 */
	private LinearLayout dongTaiCountLinearLayout;
	
	/**
	 * Built in setupView and reused by the big-image tap and by showShare, so both rely on
	 * setupView having run first.
	 */
	private String personalMiddleImageUrl; //头像url
	private UserInfoBean userInfoBean;
	/**
	 * Set true once a count reply has status 1, and onClick checks it before opening the
	 * recruitment list.
	 */
	private boolean getCountSuccessFlag = false; //招聘计数是否获取成功
	//初始化handler
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// The inherited mHandler is assigned before super.onCreate runs, so it is already in place
		// during the base class's creation.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case AppReqID.get_publish_recruitment_count: //获取招聘计数
					Integer countStatus = (Integer) JsonUtils.get((String) msg.obj,"status");
					String countInfo = (String) JsonUtils.get((String) msg.obj,"info");
					// The null check covers a reply with no "status" key; any status other than 1
					// shows the server's info text as a toast.
					if(countStatus != null && countStatus == 1){
						getCountSuccessFlag = true;
						// The "res" value is turned into a string and compared with "0". For
						// example, res 3 shows "3" and makes the row clickable, while res 0 blanks
						// the text and removes the listener.
						String dongTaiCount = JsonUtils.get((String) msg.obj, "res").toString();
						if(!dongTaiCount.equals("0")) {
							tvDongTaiCount.setText(dongTaiCount.toString());
							dongTaiCountLinearLayout.setOnClickListener(MyDetailInfoActivity.this);
						}else {
							tvDongTaiCount.setText("");
							dongTaiCountLinearLayout.setOnClickListener(null);
						}
					}else {
						Alert.toast(countInfo);
					}
				
					break;
             
                }
             
			}
		};

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate means the card is reloaded and the count asked
		// for again after returning from the edit screen opened by the title bar.
		setupView();
		MobclickAgent.onResume(this);
	} 
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	/**
	 * 初始化控件
	 */
	protected void findViewById() {
		// The layout must be set before super.findViewById and the lookups below, or every lookup
		// would find nothing.
		setContentView(R.layout.my_detail_info_share);
		super.findViewById();
		TitleRes left = new TitleRes(R.drawable.title_back,new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Left button goes back, the middle is a plain title, and the right button opens
		// MyDetailActivity for editing.
		TitleRes middle = new TitleRes(0,"个人详情",null);
				
		TitleRes right = new TitleRes(0,"编辑",new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyDetailInfoActivity.this,MyDetailActivity.class);
				startActivity(intent);
			}
		});
		setTitle(left, middle, right);
		// Share connections time out after 5000 ms to connect and 10000 ms to read.
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(5*1000);
		ShareSDK.setReadTimeout(10*1000);
		//分享界面按钮
		btnBottomShare = (Button)findViewById(R.id.btn_bottom_share);
		btnBottomShare.setOnClickListener(this);
		bottomRelativeLayoutShare = (RelativeLayout)findViewById(R.id.bottom_relativeLayout_share);
		bottomRelativeLayoutShare.setOnClickListener(this);
		myHeadFrameLayout = (FrameLayout)findViewById(R.id.my_head_frameLayout);
		myHeadFrameLayout.setOnClickListener(this);
		imgMyHead = (ImageView)findViewById(R.id.img_head);
		imgVip = (ImageView)findViewById(R.id.img_vip);
		tvUsername = (TextView)findViewById(R.id.tv_username);
		imgSex = (ImageView)findViewById(R.id.img_sex);
		tvIdentity = (TextView)findViewById(R.id.tv_identity);
		tvMobile = (TextView)findViewById(R.id.tv_mobile);
		tvMobile.setOnClickListener(this);
		tvWeichatNumber = (TextView)findViewById(R.id.tv_weichat_number);
		tvProvince = (TextView)findViewById(R.id.tv_province);
		tvCity = (TextView)findViewById(R.id.tv_city);
		tvTrade = (TextView)findViewById(R.id.tv_trade);
		etCorpName = (EditText)findViewById(R.id.et_corp_name);
		etCorpScale = (EditText)findViewById(R.id.et_corp_scale);
		etCorpFinancing = (EditText)findViewById(R.id.et_corp_financing);
		etCorpIntroduce = (EditText)findViewById(R.id.et_corp_introduce);
		etPosition = (EditText)findViewById(R.id.et_position);
		etIntroduce = (EditText)findViewById(R.id.et_personal_sign);
		tvDongTai = (TextView)findViewById(R.id.tv_dongtai);  //招聘
		tvDongTaiCount = (TextView)findViewById(R.id.tv_dongtai_count);
		// No listener is set here; the count reply decides whether this row is clickable.
		dongTaiCountLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_dongtai_count);
	}
	
	//初始化数据
	private void setupView(){
		// User info is read again on each resume, so edits saved elsewhere show up here.
		userInfoBean = HeimaApp.getUserInfo();
		AppHttp.getInstance().getPublishRecruitmentCount(userInfoBean.getUid());
		// Avatar URL is the prefix, then the uid, then "&size=middle". For uid 42 it ends in
		// "42&size=middle".
		personalMiddleImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + userInfoBean.getUid() + "&size="
				+ "middle";   //头像url
		HttpLoader.getInstance().loadImageRoundFromCacheAndNet(personalMiddleImageUrl, imgMyHead,getContext());
		// The VIP badge is hidden only when hmroleId is 0 and viproleId is not "20". With hmroleId
		// 0 and viproleId "20" it is still shown.
		if(userInfoBean.getHmroleId() == 0 && !userInfoBean.getViproleId().equals("20") ) {
			imgVip.setVisibility(View.GONE);
		} else {
			imgVip.setVisibility(View.VISIBLE);
		}
		tvUsername.setText(userInfoBean.getUsername());
		tvMobile.setText(userInfoBean.getMobile());
		tvWeichatNumber.setText(userInfoBean.getWeiChatNumber());
		// Sex "0" shows the female icon and "1" the male one; any other value leaves the icon as
		// it was.
		if(userInfoBean.getSex().equals("0")){
			imgSex.setImageResource(R.drawable.sex_female);
		}else if(userInfoBean.getSex().equals("1")){
			imgSex.setImageResource(R.drawable.sex_male);
		}

		// Empty values are written as "" so no earlier text stays behind after a refresh.
		if(StringUtils.isNotEmpty(userInfoBean.getRoleName())){
			tvIdentity.setText(userInfoBean.getRoleName());
		}else {
			tvIdentity.setText("");
		}
		
		if(StringUtils.isNotEmpty(userInfoBean.getProvinceName())){
			tvProvince.setText(userInfoBean.getProvinceName());
		}else {
			tvProvince.setText("");
		}
		
		if(StringUtils.isNotEmpty(userInfoBean.getCityName())){
			tvCity.setText(userInfoBean.getCityName());
		}else {
			tvCity.setText("");
		}
		
		if(StringUtils.isNotEmpty(userInfoBean.getTradeName())){
			tvTrade.setText(userInfoBean.getTradeName());
		}else {
			tvTrade.setText("");
		}
		
		// Company and personal fields are set directly, without the emptiness checks used above.
		etCorpName.setText(userInfoBean.getCorp());
		etCorpScale.setText(userInfoBean.getScaleName());
		etCorpFinancing.setText(userInfoBean.getFinancingName());
		etCorpIntroduce.setText(userInfoBean.getCorpprofile());
		etPosition.setText(userInfoBean.getPosition());
		etIntroduce.setText(userInfoBean.getIntroduce());
		
	}
	//点击事件：头像大图、招聘列表、个人分享
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.my_head_frameLayout:  
			// Same URL pattern as the middle avatar but with "big". Both URLs are passed to
			// ShowBigImageActivity as "pathMiddle" and "pathBig".
			String personalBigImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + userInfoBean.getUid() + "&size="
					+ "big";   //头像大图url
			
			Intent intent = new Intent(getContext(),ShowBigImageActivity.class);
			intent.putExtra("pathMiddle", personalMiddleImageUrl);
			intent.putExtra("pathBig", personalBigImageUrl);
			getContext().startActivity(intent);

			break;
		case R.id.linearLayout_dongtai_count_not_friend:    //招聘列表
		case R.id.linearLayout_dongtai_count:
			// Taps before a successful count reply do nothing.
			if(getCountSuccessFlag) {
				Intent colleTopicIntent = new Intent(getContext(),RecruitmentListActivity.class);
				colleTopicIntent.putExtra("uid",userInfoBean.getUid());
				startActivity(colleTopicIntent);
			}
			break;
		case R.id.bottom_relativeLayout_share:
		// Both share controls lead to the same panel.
		case R.id.btn_bottom_share:
			showShare();
			break;
		default:
			break;
		}
	}
	/**
	 * Only passes results to the base class.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/***
	 * 分享
	 */
	private void showShare() {
		// Title is the username with a fixed suffix, text is company and position on two lines,
		// and the image is the middle avatar. The link ends with the uid, so each user shares
		// their own card page.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//分享时Notification的图标
		oks.setNotification(R.drawable.ralreren, getString(R.string.app_name2));
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(userInfoBean.getUsername() + "在小黑马的名片");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("公司：" + userInfoBean.getCorp() + "\n职位：" + userInfoBean.getPosition());
		oks.setImageUrl(personalMiddleImageUrl);
		oks.setUrl("http://www.cardshare.example/apiapp/businesscard/uid/" + userInfoBean.getUid());

		// 启动分享GUI
		oks.show(this);
}
}
