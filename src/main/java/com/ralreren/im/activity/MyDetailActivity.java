/*
 * Shows the signed-in user's profile as an editable form and sends all edits to the server in one
 * update request. onCreate installs a Handler for the network replies. It then takes the trade and
 * province lists from the app, requests the financing and scale lists, and fills the views from
 * the global user info in setupView. Text fields are edited in CommonTextEditActivity and come
 * back through onActivityResult; choice fields use single-choice dialogs that record an index into
 * their list. saveDetailInfo clones the profile, lays the view text and chosen indexes over it,
 * and posts it; the handler publishes the clone only when the server answers with status 1.
 * changeFlag records unsaved edits so that back asks whether to save first.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import coffee.frame.imagecrop.ImageCropActivity;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.bean.IdNameBean;
import com.ralreren.im.bean.TopicCityBean;
import com.ralreren.im.bean.TopicIndustryBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.common.activity.PopDialogActivity;
import com.ralreren.im.utils.CommonUtils;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.image.BitmapUtils;
import com.util.image.HttpCallback;
import com.util.image.HttpLoader;
import com.util.image.HttpReq;
import com.util.lang.JsonUtils;

import java.util.List;

/**
 * 详细信息界面
 * 
 */
public class MyDetailActivity extends BaseActivity {
	/** 修改昵称 */
	public static final int nameRequestCode = 200;
	/** 修改手机号 */
	public static final int mobileRequestCode = 201;
	/** 修改微信号码 */
	public static final int weiChatNumberRequestCode = 202;
	/** 修改公司名称 */
	public static final int corpNameRequestCode = 203;
	/** 修改公司简介 */
	public static final int corpIntroduceRequestCode = 206;
	/** 修改职位 */
	public static final int positionRequestCode = 207;
	/** 修改个性签名 */
	public static final int signRequestCode = 208;

	private ImageView imgMyHead;
	private RelativeLayout imgMyHeadRelativeLayout;
	private ImageView imgVip;
	private TextView tvName;
	// 昵称设置
	private LinearLayout tvNameLinearLayout;
	// 手机号
	private TextView tvMobile;
	// 手机号设置
	private LinearLayout tvMobileLinearLayout;
	// 微信号码
	private TextView tvWeichatNumber;
	private LinearLayout tvWeichatNumberLinearLayout;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	// 身份
	private TextView tvRole;
	private LinearLayout tvRoleLinearLayout;
	// 省
	private TextView tvProvince;
	// 城市
	private TextView tvCity;
	private LinearLayout tvCityLinearLayout;
	// 行业
	private TextView tvTrade;
	private LinearLayout tvTradeLinearLayout;
	// 公司名称
	private TextView tvCorpName;
	private LinearLayout tvCorpNameLinearLayout;
	// 公司规模
	private TextView tvCorpScale;
	private LinearLayout tvCorpScaleLinearLayout;
	// 融资阶段
	private TextView tvCorpFinancing;
	private LinearLayout tvCorpFinancingLinearLayout;
	// 公司简介
	private TextView tvCorpIntroduce;
	private LinearLayout tvCorpIntroduceLinearLayout;
	// 职位
	private TextView tvPosition;
	private LinearLayout tvPositionLinearLayout;
	// 个性签名

	private TextView tvIntroduce;
	private LinearLayout tvIntroduceLinearLayout;

	/**
	 * Middle-size avatar URL, built in setupView from the uid. The handler uses it after an upload
	 * to drop and rewrite the cached copy. Being static, it is shared by every instance of this
	 * activity.
	 */
	private static String personalImageUrl;
	/**
	 * Request code for the "save?" prompt opened by back. RESULT_OK on it runs saveDetailInfo;
	 * RESULT_CANCELED finishes without saving.
	 */
	public static final int REQUEST_CODE_SAVE = 110;

	/**
	 * Profile as loaded in setupView. Edits never touch it directly; saveDetailInfo works on a
	 * clone, so it keeps the last saved values until the server accepts the update.
	 */
	private UserInfoBean userInfoBean;
	/** 待保存的个人信息 */
	private UserInfoBean beforSaveUserInfoBean;
	/** 有数据有未保存 */
	private boolean changeFlag = false;
	/**
	 * Provinces, each holding its cities through getChild(); provinceIndex and cityIndex point
	 * into this list and its children.
	 */
	private List<TopicCityBean> cities;
	/**
	 * Industry list that tradeIndex points into.
	 */
	private List<TopicIndustryBean> trades;

	/**
	 * Starts as the saved role and is replaced by roleIds[roleIndex] once a role is chosen; sent
	 * as is in the update.
	 */
	private int roleID;

	// 角色ID对应
	private final int roleIds[] = { 51, 52, 54 };
	/**
	 * Parallel to roleIds: position i names the role whose ID is roleIds[i], so one roleIndex
	 * picks both.
	 */
	private final String rolenames[] = { "创业者", "投资人", "其他" };

	/**
	 * These IDs start from the saved profile in setupView, and saveDetailInfo sends them unchanged
	 * unless the matching index below has been set.
	 */
	private int provinceID;
	private int cityID;
	private int tradeID;
	private int scaleId;
	private int financingId;
	/**
	 * Indexes start at -1, meaning no entry chosen. A dialog sets one either by matching the
	 * current text when it opens or by the user's pick. saveDetailInfo only reads the lists for
	 * indexes that are not -1.
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private int tradeIndex = -1;
	private int roleIndex = -1;
	private int scaleIndex = -1;
	private int financingIndex = -1;

	/**
	 * Filled by the handler from the financing-list reply; it stays null until then, and
	 * showCorpFinancingDialog does nothing while it is null.
	 */
	private List<IdNameBean> financingList;

	/**
	 * Filled by the handler from the scale-list reply; it stays null until then, and
	 * showCorpScaleDialog does nothing while it is null.
	 */
	private List<IdNameBean> scaleBeanList;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each network reply arrives here with msg.what set to its request ID and msg.obj holding
		// the JSON text, which carries "status" and, for updates, "info". It is assigned before
		// super.onCreate runs.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Integer status;
				String info;
				switch (msg.what) {
				// Profile update reply. The info text is always shown. Only status 1 clears
				// changeFlag, publishes the saved clone as the global user info, returns RESULT_OK
				// and closes; any other status leaves the form open with the edits kept.
				case AppReqID.update_user_detail:

					status = (Integer) JsonUtils.get((String) msg.obj,
							"status");
					info = (String) JsonUtils.get((String) msg.obj,
							"info");
					Alert.toast(info);

					if (status != null && status == 1) {
						changeFlag = false;
                        HeimaApp.setUserInfo(beforSaveUserInfoBean);
                        MyDetailActivity.this.setResult(RESULT_OK);
						finish();
					}
					break;

				// Avatar upload reply. On status 1 the small, middle and big cached avatars are
				// all refreshed so that other screens that read by URL show the new picture.
				case AppReqID.my_commit_person_image:
					status = (Integer) JsonUtils.get((String) msg.obj,
							"status");

					String json = msg.obj + "";
					// Info is read through getJsonValue on the string form of the reply, while
					// status uses JsonUtils.
					info = getJsonValue(json, "info");

					if (status != null && status == 1) {
						Alert.toast(info);
						// 刷新头像详情
						String smallHeadURL = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
								+ userInfoBean.getUid() + "&size=" + "small";

						// The small avatar is dropped from the local cache and fetched again from
						// the server. For example, uid 42 gives the prefix plus "42&size=small".
						BitmapUtils.removeImageFromLocal(smallHeadURL);

						final String fileNameSmall = BitmapUtils
								.getFileName(smallHeadURL);
						// Every size is cached twice, once as is and once rounded under the same
						// file name plus "round".
						String roundFileNameSmall = fileNameSmall + "round";
						HttpLoader.getInstance().sendReq(
								new HttpReq(smallHeadURL,
										new HttpCallback() {

											@Override
											public void onSuccess(Object result) {
												// The callback hands its work to the UI thread,
												// where the fetched bitmap is written to both cache
												// files.
												getContext()
														.runOnUiThread(
																new Runnable() {
																	@Override
																	public void run() {
																		Bitmap loadedImage = (Bitmap) result;
																		// 按尺寸缓存
																		BitmapUtils
																				.cacheBitmapToFile(
																						loadedImage,
																						fileNameSmall);
																		Bitmap roundLoadedImage = HttpLoader
																				.toRoundBitmap(loadedImage);
																		// 按尺寸缓存
																		BitmapUtils
																				.cacheBitmapToFile(
																						roundLoadedImage,
																						roundFileNameSmall);
																	}
																});

											}
										}));

						// 清理本地缓存
						BitmapUtils.removeImageFromLocal(personalImageUrl);
						// The middle size is not refetched: it is decoded from the local cropped
						// file at imagePath, cached plain and rounded, and the rounded one is
						// shown at once.
						imgMyHead.setImageBitmap(null);
						Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
						// 获取图片名称
						String fileNameMiddle = BitmapUtils
								.getFileName(personalImageUrl);

						String roundFileNameMiddle = fileNameMiddle + "round";
						// 按尺寸缓存
						BitmapUtils.cacheBitmapToFile(bitmap, fileNameMiddle);
						Bitmap roundLoadedImage = HttpLoader.toRoundBitmap(bitmap);
						// 按尺寸缓存
						BitmapUtils.cacheBitmapToFile(roundLoadedImage,
								roundFileNameMiddle);
                        imgMyHead.setImageBitmap(roundLoadedImage);

						// The big avatar is refreshed the same way as the small one: drop it from
						// the cache, fetch it again, and cache it plain and rounded.
						String bigHeadURL = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
								+ userInfoBean.getUid() + "&size=" + "big";
						BitmapUtils.removeImageFromLocal(bigHeadURL);

						final String fileNameBig = BitmapUtils
								.getFileName(bigHeadURL);
						String roundFileNameBig = fileNameBig + "round";
						HttpLoader.getInstance().sendReq(
								new HttpReq(bigHeadURL, new HttpCallback() {

									@Override
									public void onSuccess(Object result) {
										getContext()
												.runOnUiThread(
														new Runnable() {
															@Override
															public void run() {
																Bitmap loadedImage = (Bitmap) result;
																// 按尺寸缓存
																BitmapUtils
																		.cacheBitmapToFile(
																				loadedImage,
																				fileNameBig);
                                                                Bitmap roundLoadedImage = HttpLoader
                                                                        .toRoundBitmap(loadedImage);
																// 按尺寸缓存
																BitmapUtils
																		.cacheBitmapToFile(
                                                                                roundLoadedImage,
                                                                                roundFileNameBig);
															}
														});

									}
								}));

					} else {
						Alert.toast(info);
					}
					break;
				// Financing stages are parsed from the "res" array only on status 1; on any other
				// status the list stays null.
				case AppReqID.get_company_financing_list:
					status = (Integer) JsonUtils.get((String) msg.obj,
							"status");
					if (status != null && status == 1) {
						financingList = JsonUtils.parseList(msg.obj + "",
								"res", IdNameBean.class);
						if (financingList != null && financingList.size() != 0) {

						}

					}
					break;
				// Company scales are parsed the same way as the financing stages; on any other
				// status scaleBeanList stays null.
				case AppReqID.get_company_scale_list:
					status = (Integer) JsonUtils.get((String) msg.obj,
							"status");
					if (status != null && status == 1) {
						scaleBeanList = JsonUtils.parseList(msg.obj + "",
								"res", IdNameBean.class);
						if (scaleBeanList != null && scaleBeanList.size() != 0) {

						}

					}
					break;
				}

			}
		};
		super.onCreate(savedInstanceState);

		// Trades and provinces come from the app's stored lists and are not null-checked here; the
		// trade and province dialogs read their sizes directly.
		trades = HeimaApp.getInstance().getTopicIndustryList();
		cities = HeimaApp.getInstance().getProvinceAndCityList();
		// Both list requests are sent at once; their replies reach the handler on their own, in
		// either order.
		AppHttp.getInstance().getCompanyFinancingOrScaleList(
				"financing",
				AppReqID.get_company_financing_list);
		AppHttp.getInstance().getCompanyFinancingOrScaleList(
				"scale", AppReqID.get_company_scale_list);
		// setupView writes into the views, so they must already be bound by findViewById by this
		// point.
		setupView();
	}

	@Override
	protected void findViewById() {
		// The layout is set before super.findViewById so that the base class can find its own
		// views in it.
		setContentView(R.layout.my_detail_info);
		super.findViewById();

		TitleRes left = new TitleRes(R.drawable.title_back,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The title back button fakes a back key press, so it takes the same
						// unsaved-changes path as the hardware key.
						KeyEvent e = new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_BACK);
						onKeyDown(KeyEvent.KEYCODE_BACK, e);
					}
				});

		TitleRes middle = new TitleRes(0, "修改资料", null);

		TitleRes right = new TitleRes(0, "保存",
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Save runs at once, with no prompt and whether or not changeFlag is set.
						saveDetailInfo();

					}
				});

		setTitle(left, middle, right);
		// 头像
		imgMyHead = (ImageView) findViewById(R.id.img_my_head);
		imgMyHeadRelativeLayout = (RelativeLayout) findViewById(R.id.my_head_relativeLayout);
		// Every clickable row and radio button reports to this activity's onClick, which
		// dispatches on the view ID.
		imgMyHeadRelativeLayout.setOnClickListener(this);

		imgVip = (ImageView) findViewById(R.id.img_vip);

		// 姓名
		tvName = (TextView) findViewById(R.id.tv_name);
		// 姓名修改设置
		tvNameLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_name);
		tvNameLinearLayout.setOnClickListener(this);

		// 手机号
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		// Filled early from the global user info; setupView sets these views again from
		// userInfoBean.
		tvMobile.setText(HeimaApp.getUserInfo().getMobile());
		// 手机号修改设置
		tvMobileLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_mobile);
		tvMobileLinearLayout.setOnClickListener(this);

		// 微信号码
		tvWeichatNumber = (TextView) findViewById(R.id.tv_weichat_number);
		tvWeichatNumber.setText(HeimaApp.getUserInfo().getWeiChatNumber());
		// 微信号码修改设置
		tvWeichatNumberLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_weichat_number);
		tvWeichatNumberLinearLayout.setOnClickListener(this);

		maleButton = (RadioButton) findViewById(R.id.rdbtn_male);
		maleButton.setOnClickListener(this);
		femaleButton = (RadioButton) findViewById(R.id.rdbtn_female);
		femaleButton.setOnClickListener(this);

		// 身份
		tvRole = (TextView) findViewById(R.id.tv_role);
		tvRole.setText(HeimaApp.getUserInfo().getWeiChatNumber());
		// 身份修改设置
		tvRoleLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_role);
		tvRoleLinearLayout.setOnClickListener(this);

		tvProvince = (TextView) findViewById(R.id.tv_province);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvCityLinearLayout = (LinearLayout) findViewById(R.id.linerLayout_city);
		tvCityLinearLayout.setOnClickListener(this);

		tvTrade = (TextView) findViewById(R.id.tv_trade);
		tvTradeLinearLayout = (LinearLayout) findViewById(R.id.linerLayout_trade);
		tvTradeLinearLayout.setOnClickListener(this);

		tvCorpName = (TextView) findViewById(R.id.tv_corp_name);
		tvCorpNameLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_corp_name);
		tvCorpNameLinearLayout.setOnClickListener(this);

		tvCorpScale = (TextView) findViewById(R.id.tv_corp_scale);
		tvCorpScaleLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_corp_scale);
		tvCorpScaleLinearLayout.setOnClickListener(this);

		tvCorpFinancing = (TextView) findViewById(R.id.tv_corp_financing);
		tvCorpFinancingLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_corp_financing);
		tvCorpFinancingLinearLayout.setOnClickListener(this);

		tvCorpIntroduce = (TextView) findViewById(R.id.tv_corp_introduce);
		tvCorpIntroduceLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_corp_introduce);
		tvCorpIntroduceLinearLayout.setOnClickListener(this);

		tvPosition = (TextView) findViewById(R.id.tv_position);
		tvPositionLinearLayout = (LinearLayout) findViewById(R.id.linerLayout_position);
		tvPositionLinearLayout.setOnClickListener(this);

		tvIntroduce = (TextView) findViewById(R.id.tv_personal_sign);
		tvIntroduceLinearLayout = (LinearLayout) findViewById(R.id.linerLayout_perosnal_sign);
		tvIntroduceLinearLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Copies the saved IDs first so that choices the user never opens are sent back unchanged by
	 * saveDetailInfo.
	 */
	private void setupView() {
		userInfoBean = HeimaApp.getUserInfo();
		roleID = userInfoBean.getRoleId();
		provinceID = userInfoBean.getProvinceId();
		cityID = userInfoBean.getCityId();
		tradeID = userInfoBean.getTradeId();
		scaleId = userInfoBean.getScaleId();
		financingId = userInfoBean.getFinancingId();
		personalImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
				+ userInfoBean.getUid() + "&size=" + "middle";
        HttpLoader.getInstance().loadImageRoundFromCache(personalImageUrl,
                imgMyHead);
		// The VIP badge is hidden only when hmroleId is 0 and viproleId is not "20". Either
		// condition alone shows it; for example hmroleId 0 with viproleId "20" shows the badge.
		if (userInfoBean.getHmroleId() == 0
				&& !userInfoBean.getViproleId().equals("20")) {
			imgVip.setVisibility(View.GONE);
		} else {
			imgVip.setVisibility(View.VISIBLE);
		}
		tvName.setText(userInfoBean.getUsername());
		tvMobile.setText(userInfoBean.getMobile());
		tvWeichatNumber.setText(userInfoBean.getWeiChatNumber());
		// "1" checks male and "0" checks female. Any other value leaves both unchecked, and
		// saveDetailInfo then sends an empty sex.
		String sex = userInfoBean.getSex();
		if (sex.equals("1")) {
			maleButton.setChecked(true);
			femaleButton.setChecked(false);
		}
		if (sex.equals("0")) {
			femaleButton.setChecked(true);
			maleButton.setChecked(false);
		}

		// Empty names are shown as "", which also means no dialog entry will match them when the
		// dialog opens.
		if (StringUtils.isNotEmpty(userInfoBean.getRoleName())) {
			tvRole.setText(userInfoBean.getRoleName());
		} else {
			tvRole.setText("");
		}

		if (StringUtils.isNotEmpty(userInfoBean.getProvinceName())) {
			tvProvince.setText(userInfoBean.getProvinceName());
		} else {
			tvProvince.setText("");
		}

		if (StringUtils.isNotEmpty(userInfoBean.getCityName())) {
			tvCity.setText(userInfoBean.getCityName());
		} else {
			tvCity.setText("");
		}

		if (StringUtils.isNotEmpty(userInfoBean.getTradeName())) {
			tvTrade.setText(userInfoBean.getTradeName());
		} else {
			tvTrade.setText("");
		}
		if (StringUtils.isNotEmpty(userInfoBean.getCorp())) {
			tvCorpName.setText(userInfoBean.getCorp());
		} else {
			tvCorpName.setText("");
		}

		if (StringUtils.isNotEmpty(userInfoBean.getScaleName())) {
			tvCorpScale.setText(userInfoBean.getScaleName());
		} else {
			tvCorpScale.setText("");
		}

		if (StringUtils.isNotEmpty(userInfoBean.getFinancingName())) {
			tvCorpFinancing.setText(userInfoBean.getFinancingName());
		} else {
			tvCorpFinancing.setText("");
		}
		if (StringUtils.isNotEmpty(userInfoBean.getCorpprofile())) {
			tvCorpIntroduce.setText(userInfoBean.getCorpprofile());
		} else {
			tvCorpIntroduce.setText("");
		}

		if (StringUtils.isNotEmpty(userInfoBean.getPosition())) {
			tvPosition.setText(userInfoBean.getPosition());
		} else {
			tvPosition.setText("");
		}

		if (StringUtils.isNotEmpty(userInfoBean.getIntroduce())) {
			tvIntroduce.setText(userInfoBean.getIntroduce());
		} else {
			tvIntroduce.setText("");
		}

	}

	/** 头像修改 */
	private static int headImageRequestCode = 100;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 昵称设置
		case R.id.linearLayout_name:
			// Text edit screens get a title, the current text and their own request code; the
			// edited text comes back as "content" under the same code.
			Intent intent = new Intent(getContext(),
					CommonTextEditActivity.class);
			intent.putExtra("title", "修改名字");
			intent.putExtra("content", tvName.getText()
					.toString());
			intent.putExtra("requestCode", nameRequestCode);
			startActivityForResult(intent, nameRequestCode);
			break;
		case R.id.linerLayout_city:
			showProvinceDialog();
			break;
		case R.id.my_head_relativeLayout:
			// Cropping needs mounted external storage. The crop screen is asked for a 1000 by 1000
			// output, and its file path comes back as "imgPath".
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				Intent imageIntent = new Intent(getContext(),
						ImageCropActivity.class);
				imageIntent.putExtra("type", 0);
				imageIntent.putExtra("outputX", 1000);
				imageIntent.putExtra("outputY", 1000);
				startActivityForResult(imageIntent, headImageRequestCode);

			} else {
				Alert.toast("存储卡不可用,无法上传图片");
			}
			break;
		// 手机号设置
		case R.id.linearLayout_mobile:

			if (StringUtils.isEmpty(userInfoBean.getMobile())) {
				Intent bindMobileStepTwoActivity = new Intent(getContext(),
						BindMobileStepTwoActivity.class);
				startActivityForResult(bindMobileStepTwoActivity,
						mobileRequestCode);
			} else {
				Intent bindMobileStepTwoActivity = new Intent(getContext(),
						BindMobileStepTwoActivity.class);
				startActivityForResult(bindMobileStepTwoActivity,
						mobileRequestCode);
			}
			break;
		case R.id.linearLayout_weichat_number:
			Intent weichatIntent = new Intent(getContext(),
					CommonTextEditActivity.class);
			if (StringUtils.isEmpty(userInfoBean.getWeiChatNumber())) {
				weichatIntent.putExtra("title", "填写微信号码");
				weichatIntent.putExtra("content",
						userInfoBean.getWeiChatNumber());
			} else {
				weichatIntent.putExtra("title", "修改微信号码");
				weichatIntent.putExtra("content",
						userInfoBean.getWeiChatNumber());
			}
			weichatIntent.putExtra("requestCode",
					weiChatNumberRequestCode);
			startActivityForResult(weichatIntent, weiChatNumberRequestCode);
			break;
		// Only the checked state is read at save time. changeFlag is set only when the tap goes
		// against the saved sex: with a saved "0", tapping male sets it, and tapping female
		// afterwards does not clear it.
		case R.id.rdbtn_male:
			if (userInfoBean.getSex().equals("0")) {
				changeFlag = true;
			}
			break;
		case R.id.rdbtn_female:
			if (userInfoBean.getSex().equals("1")) {
				changeFlag = true;
			}
			break;

		// Roles, city, trade, financing and scale are picked in dialogs in this activity instead
		// of a separate screen.
		case R.id.linearLayout_role:
			selectIdentity();
			break;
		case R.id.linerLayout_trade:
			showTradeDialog();
			break;
		case R.id.linearLayout_corp_name:
			Intent corpNameIntent = new Intent(getContext(),
					CommonTextEditActivity.class);
			corpNameIntent.putExtra("title", "修改公司名称");
			corpNameIntent.putExtra("content", tvCorpName
					.getText().toString());
			corpNameIntent.putExtra("requestCode",
					corpNameRequestCode);
			startActivityForResult(corpNameIntent, corpNameRequestCode);
			break;
		case R.id.linearLayout_corp_introduce:
			Intent corpIntroduceRequestIntent = new Intent(getContext(),
					CommonTextEditActivity.class);
			corpIntroduceRequestIntent.putExtra("title",
					"修改公司简介");
			corpIntroduceRequestIntent.putExtra("content",
					tvCorpIntroduce.getText().toString());
			corpIntroduceRequestIntent.putExtra(
					"requestCode",
					corpIntroduceRequestCode);
			startActivityForResult(corpIntroduceRequestIntent,
					corpIntroduceRequestCode);
			break;
		case R.id.linearLayout_corp_financing:
			showCorpFinancingDialog();
			break;
		case R.id.linearLayout_corp_scale:
			showCorpScaleDialog();
			break;
		case R.id.linerLayout_position:
			Intent positionIntent = new Intent(getContext(),
					CommonTextEditActivity.class);
			positionIntent.putExtra("title", "修改职位");
			positionIntent.putExtra("content", tvPosition
					.getText().toString());
			positionIntent.putExtra("requestCode",
					positionRequestCode);
			startActivityForResult(positionIntent, positionRequestCode);
			break;
		case R.id.linerLayout_perosnal_sign:
			Intent sneakIntent = new Intent(getContext(),
					CommonTextEditActivity.class);
			sneakIntent.putExtra("title", "修改个性签名");
			sneakIntent.putExtra("content", tvIntroduce
					.getText().toString());
			sneakIntent.putExtra("requestCode",
					signRequestCode);
			startActivityForResult(sneakIntent,
					signRequestCode);
			break;

		}
	}

	/**
	 * Path of the last cropped avatar. It is set before the upload and read again by the handler
	 * to cache the middle size once the upload succeeds.
	 */
	private String imagePath;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Results are only applied on RESULT_OK. On RESULT_CANCELED only the save prompt does
        // anything.
        if (resultCode == RESULT_OK) {
	
			// The avatar is uploaded only if the returned file decodes to a bitmap. This branch
			// returns early because its result carries no "content".
			if (requestCode == headImageRequestCode) {
				if (data != null) {
					imagePath = data.getStringExtra("imgPath");
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					if (bitmap != null) {
						AppHttp.getInstance().commitPersonImage(imagePath);
					}
				}
				return;
			}
			// Every other result code expects data carrying "content".
			String returnContent = data
					.getStringExtra("content");
			switch (requestCode) {
			case REQUEST_CODE_SAVE:
				// The user agreed to save from the back prompt; the activity finishes later, in
				// the handler, if the server accepts.
				saveDetailInfo();
				break;
			case nameRequestCode:
				changeFlag = true;
				tvName.setText(returnContent);
				break;
			case mobileRequestCode:
				// The mobile number is shown and later sent, but it does not set changeFlag, so on
				// its own it will not trigger the back prompt.
				tvMobile.setText(returnContent);
				break;
			case weiChatNumberRequestCode:
				changeFlag = true;
				tvWeichatNumber.setText(returnContent);
				break;
			case corpNameRequestCode:
				changeFlag = true;
				tvCorpName.setText(returnContent);
				break;
			case corpIntroduceRequestCode:
				changeFlag = true;
				tvCorpIntroduce.setText(returnContent);
				break;
			case positionRequestCode:
				changeFlag = true;
				tvPosition.setText(returnContent);
				break;
			case signRequestCode:
				changeFlag = true;
				tvIntroduce.setText(returnContent);
				break;
			}
        }
        // Cancelling the save prompt discards the edits and leaves. Cancelled text edit screens
        // change nothing.
        if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
            case REQUEST_CODE_SAVE:
                MyDetailActivity.this.finish();
                break;
            }
        }
	}

	/**
	 * Builds the profile to send as a clone of userInfoBean, so the loaded profile stays untouched
	 * until the server answers. The handler makes the clone global on status 1.
	 */
	private void saveDetailInfo() {
		// 将之前的数据缓存
		try {
			beforSaveUserInfoBean = (UserInfoBean) CommonUtils
					.cloneObject(userInfoBean);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 名字
		String username = tvName.getText().toString();
		beforSaveUserInfoBean.setUsername(username);
		// 手机号
		String mobile = tvMobile.getText().toString();
		beforSaveUserInfoBean.setMobile(mobile);
		// 微信号码
		String weichatNumber = tvWeichatNumber.getText().toString();
		beforSaveUserInfoBean.setWeiChatNumber(weichatNumber);
		// 性别
		String sex = "";
		if (maleButton.isChecked()) {
			sex = "1";
		}
		if (femaleButton.isChecked()) {
			sex = "0";
		}
		beforSaveUserInfoBean.setSex(sex);
		// 身份
		if (roleIndex != -1) {
			roleID = roleIds[roleIndex];
			beforSaveUserInfoBean.setRoleId(roleID);
			beforSaveUserInfoBean.setRoleName(rolenames[roleIndex]);
		}
		// 省份 和 城市索引
		if (provinceIndex != -1) {
			provinceID = cities.get(provinceIndex).getId();
			beforSaveUserInfoBean.setProvinceId(provinceID);
			beforSaveUserInfoBean.setProvinceName(cities.get(provinceIndex)
					.getName());
		}
		// The city is looked up under the chosen province. cityIndex is only set while
		// provinceIndex is valid, and choosing a new province resets it to -1. For example,
		// provinceIndex 2 with cityIndex 0 reads cities.get(2).getChild().get(0).
		if (cityIndex != -1) {
			cityID = cities.get(provinceIndex).getChild().get(cityIndex).getId();
			beforSaveUserInfoBean.setCityId(cityID);
			beforSaveUserInfoBean.setCityName(cities.get(provinceIndex)
					.getChild().get(cityIndex).getName());
		}
		// 行业
		if (tradeIndex != -1) {
			tradeID = trades.get(tradeIndex).getId();
			beforSaveUserInfoBean.setTradeId(tradeID);
			beforSaveUserInfoBean.setTradeName(trades.get(tradeIndex).getName());

		}

		// 公司名称
		String corpName = tvCorpName.getText().toString();
		beforSaveUserInfoBean.setCorp(corpName);
		// 公司规模索引
		if (scaleIndex != -1) {
			scaleId = scaleBeanList.get(scaleIndex).getId();
			beforSaveUserInfoBean.setScaleId(scaleId);
			beforSaveUserInfoBean.setScaleName(scaleBeanList.get(scaleIndex)
					.getName());
		}
		// 融资阶段
		if (financingIndex != -1) {
			financingId = financingList.get(financingIndex).getId();
			beforSaveUserInfoBean.setFinancingId(financingId);
			beforSaveUserInfoBean.setFinancingName(financingList
					.get(financingIndex).getName());
		}
		// 公司简介
		String corpIntroduce = tvCorpIntroduce.getText().toString();
		beforSaveUserInfoBean.setCorpprofile(corpIntroduce);
		// 职位
		String position = tvPosition.getText().toString();
		beforSaveUserInfoBean.setPosition(position);
		// 个性签名
		String introduce = tvIntroduce.getText().toString();
		beforSaveUserInfoBean.setIntroduce(introduce);
		// IDs are sent as numbers and names as view text. The reply comes back to the handler as
		// update_user_detail.
		AppHttp.getInstance().updateUserDetailInfo(username, mobile,
				weichatNumber, sex, roleID, provinceID, cityID, tradeID,
				corpName, scaleId, financingId, corpIntroduce, position,
				introduce);
	}

	private void showCorpScaleDialog() {
		// Nothing opens until the scale list has come back from the server.
		if (scaleBeanList == null) {
			return;
		}
		// While building the item names, the entry whose name equals the shown text becomes the
		// checked one. If nothing matches, the index keeps its last value, and with -1 no item is
		// checked.
		String[] items = new String[scaleBeanList.size()];
		for (int i = 0; i < scaleBeanList.size(); i++) {
			items[i] = scaleBeanList.get(i).getName();
			if (isNotEmpty(scaleBeanList.get(i).getName())
					&& scaleBeanList.get(i).getName()
							.equals(tvCorpScale.getText())) {
				scaleIndex = i;
			}
		}

		TextView customTitleView = new TextView(getContext());
		customTitleView.setText("请选择公司规模");
		customTitleView.setTextColor(Color.WHITE);
		customTitleView.setTextSize(30);
		customTitleView.setBackgroundResource(R.color.common_bg_v2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("请选择公司规模").setSingleChoiceItems(items, scaleIndex,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {

								// Tapping the entry that is already checked does nothing and
								// leaves the dialog open.
								if (scaleIndex != i) {
									scaleIndex = i;
									tvCorpScale.setText(items[i]);
									dialog.cancel();

									changeFlag = true;
								}

							}

						});

		builder.create().show();
	}

	private void showCorpFinancingDialog() {
		// Nothing opens until the financing list has come back from the server.
		if (financingList == null) {
			return;
		}
		// Preselects the entry whose name equals the shown text, in the same way as the scale
		// dialog.
		String[] items = new String[financingList.size()];
		for (int i = 0; i < financingList.size(); i++) {
			items[i] = financingList.get(i).getName();
			if (isNotEmpty(financingList.get(i).getName())
					&& financingList.get(i).getName()
							.equals(tvCorpFinancing.getText())) {
				financingIndex = i;
			}
		}

		TextView customTitleView = new TextView(getContext());
		customTitleView.setText("请选择融资阶段");
		customTitleView.setTextColor(Color.WHITE);
		customTitleView.setTextSize(30);
		customTitleView.setBackgroundResource(R.color.common_bg_v2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("请选择融资阶段").setSingleChoiceItems(items,
						financingIndex, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {

								if (financingIndex != i) {
									financingIndex = i;
									tvCorpFinancing.setText(items[i]);
									dialog.cancel();
									changeFlag = true;
								}

							}

						});

		builder.create().show();
	}

	/**
	 * The province dialog is also the way into the city dialog, because the city row opens this
	 * one.
	 */
	private void showProvinceDialog() {
		String[] items = new String[cities.size()];
		for (int i = 0; i < cities.size(); i++) {
			items[i] = cities.get(i).getName();
			if (isNotEmpty(cities.get(i).getName())
					&& cities.get(i).getName().equals(tvProvince.getText())) {
				provinceIndex = i;
			}
		}

		TextView customTitleView = new TextView(getContext());
		customTitleView.setText("请选择省份");
		customTitleView.setTextColor(Color.WHITE);
		customTitleView.setTextSize(30);
		customTitleView.setBackgroundResource(R.color.common_bg_v2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("请选择省份").setSingleChoiceItems(items, provinceIndex,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {

								// A new province clears the shown city and resets cityIndex, then
								// opens the city dialog so a city can be chosen under it. Picking
								// the same province again does nothing.
								if (provinceIndex != i) {
									provinceIndex = i;
									tvProvince.setText(items[i]);
									tvCity.setText("");
									// 城市索引属于之前的省份，需重新选择
									cityIndex = -1;
									dialog.cancel();

									changeFlag = true;
									showCityDialog();
								}

							}

						});

		builder.create().show();
	}

	/**
	 * Lists only the cities of the chosen province. Without a province it shows a toast and opens
	 * nothing.
	 */
	private void showCityDialog() {
		if (provinceIndex < 0) {
			Toast.makeText(this, "请先选择省份", Toast.LENGTH_LONG).show();
		} else {
			List<TopicCityBean> childList = cities.get(provinceIndex)
					.getChild();
			String[] items = new String[childList.size()];
			for (int i = 0; i < childList.size(); i++) {
				items[i] = childList.get(i).getName();
				if (isNotEmpty(childList.get(i).getName())
						&& childList.get(i).getName().equals(tvCity.getText())) {
					cityIndex = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("请选择城市").setSingleChoiceItems(items, cityIndex,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int i) {
									// Unlike the other dialogs, this one closes on any tap,
									// including on the city that is already checked.
									if (cityIndex != i) {
										cityIndex = i;
										tvCity.setText(items[i]);
										changeFlag = true;

									}
									dialog.cancel();
								}

							});

			builder.create().show();
		}
	}

	/**
	 * Preselects the role whose name equals the shown text. The list comes from the fixed
	 * rolenames array, not from the server.
	 */
	private void selectIdentity() {
		for (int i = 0; i < rolenames.length; i++) {
			String temp = rolenames[i];
			if (temp.equals(tvRole.getText())) {
				roleIndex = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("请选身份").setSingleChoiceItems(rolenames, roleIndex,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {
								if (roleIndex != i) {
									changeFlag = true;
									roleIndex = i;
									// roleID is updated at once, although saveDetailInfo derives
									// it again from roleIndex.
									roleID = roleIds[roleIndex];
									tvRole.setText(rolenames[i]);
									dialog.cancel();
								}

							}

						});

		builder.create().show();
	}

	/**
	 * Preselects the industry whose name equals the shown text. On a new pick it also updates
	 * tradeID at once.
	 */
	private void showTradeDialog() {
		String[] items = new String[trades.size()];
		for (int i = 0; i < trades.size(); i++) {
			items[i] = trades.get(i).getName();
			if (isNotEmpty(trades.get(i).getName())
					&& trades.get(i).getName().equals(tvTrade.getText())) {
				tradeIndex = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				"请选择行业类别").setSingleChoiceItems(items, tradeIndex,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {

						if (tradeIndex != i) {
							tradeIndex = i;
							changeFlag = true;
							tradeID = trades.get(tradeIndex).getId();
							tvTrade.setText(items[i]);
							dialog.cancel();// 关闭对话框

						}

					}

				});

		builder.create().show();
	}

	/**
	 * While changeFlag is set, back opens the save prompt instead of finishing; its answer comes
	 * back under REQUEST_CODE_SAVE. Back is consumed here; other keys are passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键

			if (changeFlag) {
				Intent jumpFullActivity = new Intent(getContext(),
						PopDialogActivity.class);
				jumpFullActivity.putExtra("isTitleShow", true);
				jumpFullActivity.putExtra("title",
						"编辑数据未保存，确定要保存吗？");
				jumpFullActivity.putExtra(
						"isBottomLinearLayoutShow", true);
				jumpFullActivity.putExtra(
						"isNegativeButtonShow", true);
				jumpFullActivity.putExtra(
						"isPositiveButtonShow", true);
				startActivityForResult(jumpFullActivity, REQUEST_CODE_SAVE);
			} else {
                // RESULT_OK is returned to the caller even when nothing was saved in this visit.
                setResult(RESULT_OK);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
