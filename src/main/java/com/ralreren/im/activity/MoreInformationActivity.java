/*
 * Screen for completing a profile (avatar, name, industry, role) right after sign-up. When the
 * views are set up, it reads the mobile and password from the launching intent and sends a login
 * request. mHandler receives each server reply by request id: a login reply stores the user and
 * then signs in to the EMChatManager chat server; an avatar upload reply shows a toast; a profile
 * update reply copies the chosen values into the shared user info and opens MainActivity. Picker
 * screens return through onActivityResult and fill userheadPath and topicIndustryBean, which
 * checkData and the update reply read.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import coffee.frame.activity.MainActivity;
import coffee.frame.imagecrop.ImageCropActivity;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.melsanex.util.ActivityStack;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.bean.RoleBean;
import com.ralreren.im.bean.TopicIndustryBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.NetUtils;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.framework.SharedPref;
import com.util.image.BitmapUtils;
import com.util.image.HttpLoader;
import com.util.lang.JsonUtils;
import com.util.log.Log;

import java.util.Locale;

public class MoreInformationActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell the avatar crop result from the industry
	 * picker result.
	 */
	private static final int headImageRequestCode = 100;
	private static final int industryRequestCode = 101;

	private ImageView userhead;
	private LinearLayout linearLayoutUserHead;
	private EditText etUsername;
	private TextView tvIndustry;
	private Button btnFounder;
	private Button btnInvestment;
	private Button btnOther;
	private LinearLayout passThisStep;
	private Button btnGetValidateNo;

	/**
	 * Set only when the crop screen returns data; checkData refuses to submit while it is empty.
	 */
	private String userheadPath;
	/**
	 * Stays null until the industry picker returns RESULT_OK; the update reply dereferences it.
	 */
	private TopicIndustryBean topicIndustryBean;
	private RoleBean roleBean;

	/**
	 * Role ids picked by index: 0 for founder, 1 for investor, 2 for other.
	 */
	private final int[] roleIds = { 51, 52, 54 };
	/**
	 * Set to true by any role button and never cleared; checkData uses it as proof that a role was
	 * chosen.
	 */
	private boolean clickFlag = false;
	
	private String mobile;
	private String password;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Replies arrive with msg.what set to the request id and msg.obj set to the JSON text; a
		// missing "status" gives null, which takes the failure branch.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.update_user_detail:
					String updateInfo;
					Integer updateStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					updateInfo = getJsonValue(msg.obj + "", "info");
					if (updateStatus != null && updateStatus == 1) {
						Alert.toast(updateInfo);

						// The name is read again when the reply arrives, so an edit made after
						// tapping OK is what gets stored locally.
						String username = etUsername.getText().toString();

						// 更新本地用户信息
						HeimaApp.getUserInfo().setUsername(username);
						// Relies on topicIndustryBean and roleBean having been filled by the
						// pickers before the request was sent.
						HeimaApp.getUserInfo().setTradeId(
								topicIndustryBean.getId());
						HeimaApp.getUserInfo().setTradeName(
								topicIndustryBean.getName());
						HeimaApp.getUserInfo()
								.setRoleId(roleBean.getRoleId());
						HeimaApp.getUserInfo().setRoleName(
								roleBean.getRoleName());

						// MainActivity is started, but this screen is not finished here.
						Intent intent = new Intent(getContext(),
								MainActivity.class);
						startActivity(intent);

					} else {
						Alert.toast(updateInfo);
					}
					break;
				case AppReqID.my_commit_person_image:
					String commitHeadImageInfo;
					Integer commitHeadImageStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					commitHeadImageInfo = getJsonValue(msg.obj + "", "info");
					// Both outcomes only show the server's info text.
					if (commitHeadImageStatus != null
							&& commitHeadImageStatus == 1) {
						Alert.toast(commitHeadImageInfo);
					} else {
						Alert.toast(commitHeadImageInfo);
					}
					break;
				case AppReqID.loginVersion2:
					
					cancelLoadingDialog();
					
					Integer status = (Integer) JsonUtils.get((String) msg.obj,
							"status");
					// The bean is parsed whatever the status, so a failed login can still reach
					// the chat sign-in below if "res" parses.
					final UserInfoBean userInfoBean = JsonUtils.parse(msg.obj
							+ "", "res", UserInfoBean.class);
					
					if (status != null && status.intValue() == 1) {
						
						// The response bean gets the password typed in earlier, so later saves of
						// the password use that value.
						userInfoBean.setPassword(password);
						HeimaApp.setUserInfo(userInfoBean);
						
						AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), true);
					} else {
						AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
					}
					
					// With no parsed user there are no chat credentials, so the chat sign-in is
					// skipped.
					if (userInfoBean == null) {
						break;
					}
					
					// Lower-casing with Locale.ENGLISH keeps the chat user name the same whatever
					// the device locale.
					EMChatManager.getInstance().login(userInfoBean.getEmusername().toLowerCase(Locale.ENGLISH),
							userInfoBean.getEmpassword(), new EMCallBack() {

								@SuppressLint("DefaultLocale")
								@Override
								public void onSuccess() {
									MobclickAgent.updateOnlineConfig(getContext());
									HeimaApp.getInstance().setEmuserName(userInfoBean.getEmusername().toLowerCase(Locale.ENGLISH));
									HeimaApp.getInstance().setEmpassword(userInfoBean.getEmpassword());
									AppLogic.saveLoginUserName(userInfoBean.getMobile());
									AppLogic.saveLoginUserPassword(userInfoBean.getPassword());
									AppLogic.saveLoginStatus(userInfoBean.getMobile(), true);
									HeimaApp.setUserInfo(userInfoBean);
									
									// LOGIN_NUMBER counts logins: missing or empty becomes "1",
									// and a nonzero value goes up by one (e.g. "3" to "4"). A
									// stored "0" stays as it is.
									String loginNumber = SharedPref.getFromInternal("LOGIN_NUMBER");
									if (loginNumber != null && !loginNumber.equals("")) {
										Integer number = Integer.valueOf(loginNumber);
										if (number.intValue() != 0) {
											number = Integer.valueOf(number.intValue() + 1);
											SharedPref.saveToInternal("LOGIN_NUMBER", String.valueOf(number));
										}
									} else {
										SharedPref.saveToInternal("LOGIN_NUMBER", "1");
									}
									runOnUiThread(new Runnable() {
										public void run() {
											Log.d("main", "登录成功！");
										}
									});
								}

								@Override
								public void onProgress(int progress, String status) {
								}

								@Override
								public void onError(int code, String message) {
									// Chat failure marks the default user as logged out, even
									// though the HTTP login above may have stored a true status.
									Log.d("main", "登录聊天服务器失败，其他功能正常！");
									Log.d("onError", "code + message = ！" + code + "    " + message);
									runOnUiThread(new Runnable() {
										public void run() {
											Log.d("main","登录失败！");
											AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName(), false);
										}
									});
								}
							});
					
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

	/**
	 * 初始化UI
	 */
	@Override
	protected void findViewById() {
		// The layout must be set before super.findViewById and the lookups below, or findViewById
		// returns null.
		setContentView(R.layout.more_infomation);
		super.findViewById();

		TitleRes leftRes = new TitleRes(R.drawable.title_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends a synthetic back key through onKeyDown, so the title back icon and
						// the hardware back key take the same path.
						KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_BACK);
						onKeyDown(keyEvent.KEYCODE_BACK, keyEvent);

					}
				});

		TitleRes middleRes = new TitleRes(0, "完善资料", null);
		TitleRes rightRes = null;
		setTitle(leftRes, middleRes, rightRes);

		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		password = intent.getStringExtra("password");
		
		// The reply to this login request is handled in the loginVersion2 case of mHandler; a
		// missing extra is passed on as null.
		AppHttp.getInstance().loginVersion2(mobile, password);

		userhead = (ImageView) findViewById(R.id.img_user_head);
		linearLayoutUserHead = (LinearLayout) findViewById(R.id.linearLayout_user_head);
		linearLayoutUserHead.setOnClickListener(this);
		etUsername = (EditText) findViewById(R.id.et_username);

		tvIndustry = (TextView) findViewById(R.id.tv_industry);
		tvIndustry.setOnClickListener(this);

		btnFounder = (Button) findViewById(R.id.btn_founder);
		btnFounder.setOnClickListener(this);
		btnInvestment = (Button) findViewById(R.id.btn_investment);
		btnInvestment.setOnClickListener(this);
		btnOther = (Button) findViewById(R.id.btn_other);
		btnOther.setOnClickListener(this);

		btnGetValidateNo = (Button) findViewById(R.id.btn_ok);
		btnGetValidateNo.setOnClickListener(this);

		passThisStep = (LinearLayout) findViewById(R.id.linearLayout_pass_this_step);
		passThisStep.setOnClickListener(this);

		// Starts empty; the role buttons fill in its id and name.
		roleBean = new RoleBean();

	}

	@Override
	public void onClick(View v) {
		// While offline, every click only shows a toast and super.onClick is not called.
		if (!NetUtils.isNetWorkConnected(getContext())) {
			String msg = getResources()
					.getString(R.string.network_isnot_available);
			Alert.toast(msg, 1);
		} else {
			switch (v.getId()) {
			case R.id.btn_ok:
				// The reply to this update request arrives in the update_user_detail case of
				// mHandler.
				if (checkData()) {

					String username = etUsername.getText().toString();
					AppHttp.getInstance().registUpdateUserDetailInfo(username,
							topicIndustryBean.getId(), roleBean.getRoleId());
				}
				break;
			case R.id.linearLayout_user_head:
				// Cropping needs mounted external storage and asks for a 100 by 100 image.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					Intent intentHead = new Intent(getContext(),
							ImageCropActivity.class);
					intentHead.putExtra("type", 0);
					intentHead.putExtra("outputX", 100);
					intentHead.putExtra("outputY", 100);
					startActivityForResult(intentHead, headImageRequestCode);
				} else {
					Alert.toast("存储卡不可用,无法上传图片");
				}
				break;
			case R.id.tv_industry:
				Intent intent = new Intent(getContext(),
						TopicIndustryActivity.class);
				startActivityForResult(intent, industryRequestCode);
				break;
			case R.id.btn_founder:
				// Each role button shows the select icon on itself, resets the other two, and
				// stores its id and name in roleBean.
				clickFlag = true;
				btnFounder.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_button_select, 0);
				btnInvestment.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_button_default, 0);
				btnOther.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_button_default, 0);
				roleBean.setRoleId(roleIds[0]);
				roleBean.setRoleName("创业者");
				break;
			case R.id.btn_investment:
				clickFlag = true;
				btnInvestment.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_button_select, 0);
				btnFounder.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_button_default, 0);
				btnOther.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_button_default, 0);
				roleBean.setRoleId(roleIds[1]);
				roleBean.setRoleName("投资人");
				break;
			case R.id.btn_other:
				clickFlag = true;
				btnOther.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_button_select, 0);
				btnInvestment.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_button_default, 0);
				btnFounder.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.img_button_default, 0);
				roleBean.setRoleId(roleIds[2]);
				roleBean.setRoleName("其他");
				break;
			case R.id.linearLayout_pass_this_step:
				// Skipping opens MainActivity without sending any profile data.
				Intent intentNext = new Intent(getContext(), MainActivity.class);
				startActivity(intentNext);
				break;
			default:
				break;
			}
			super.onClick(v);
		}
	}

	/**
	 * 检测数据的合法性
	 */
	private boolean checkData() {
		// Checks run in order and only the first one that fails shows a toast; true only when all
		// pass.
		boolean flag = false;
		if (StringUtils.isEmpty(userheadPath)) {
			Alert.toast("请上传头像");
		} else if (StringUtils.isEmpty(etUsername.getText())) {
			Alert.toast("请输入姓名");
		} else if (StringUtils.isEmpty(tvIndustry.getText())) {
			Alert.toast("请选择行业");
		} else if (!clickFlag) {
			Alert.toast("请选择身份");
		} else {
			flag = true;
		}
		return flag;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case headImageRequestCode:
			// The crop result is accepted on any non-null data, without checking resultCode.
			if (data != null) {
				// 获取图片的存储路径,并显示
				userheadPath = data.getStringExtra("imgPath");
				// The path is stored before decoding, so a file that fails to decode still
				// satisfies checkData but is neither shown nor uploaded.
				Bitmap bitmap = BitmapFactory.decodeFile(userheadPath);
				if (bitmap != null) {
					savePersonalImageBitmap(bitmap);
					// 上传到服务器
					AppHttp.getInstance().commitPersonImage(userheadPath);
				}
			}
			break;
		case industryRequestCode:
			// The picked industry comes back as the Serializable "item" extra, and its name fills
			// tvIndustry, which checkData tests.
			if (resultCode == RESULT_OK) {
				topicIndustryBean = (TopicIndustryBean) data
						.getSerializableExtra("item");
				tvIndustry.setText("");
				tvIndustry.setText(topicIndustryBean.getName());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示图片，并缓存
	 */
	private void savePersonalImageBitmap(Bitmap personalImageBitmap) {
		// Clearing the view first drops the old bitmap before the rounded one is set.
		userhead.setImageBitmap(null);
		Bitmap myBitmap = HttpLoader.toRoundBitmap(personalImageBitmap);
		userhead.setImageBitmap(myBitmap);
		// 缓存显示的用户头像
		String myHeadUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
				+ HeimaApp.getUserInfo().getUid() + "&size="
				+ "middle";

		// The cache name comes from the avatar URL built from the user's uid with size=middle,
		// plus a "round" suffix, so it is keyed to this user's rounded avatar.
		String imgName = BitmapUtils.getFileName(myHeadUrl);
		imgName = imgName + "round";
		BitmapUtils.cacheBitmapToFile(myBitmap, imgName);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back removes this screen through ActivityStack and still passes the key on to super.
			ActivityStack.finish(MoreInformationActivity.class);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
