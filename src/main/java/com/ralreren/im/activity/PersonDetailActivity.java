/*
 * Shows another user's profile in one of two layouts, chosen by whether that user is a friend, and
 * offers chat, add-friend, call, copy and report actions. findViewById reads the intent extras,
 * starts three network requests for the uid and binds the views for the chosen layout. Replies
 * arrive on mHandler, which stores the parsed UserInfoBean, refills the views through setProperty
 * and sets the success flags. onClick gates its actions on those flags, and the dialogs and menu
 * it opens report back through onActivityResult, keyed by the request codes below. The friend test
 * is repeated in findViewById and setProperty, so the views setProperty fills must match the
 * branch taken when binding them.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.lanvivo.buhin.ContextMenuSelectorActivity;
import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.activity.fromhx.ChatActivity;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.common.activity.PopDialogActivity;
import com.ralreren.im.db.UserUtil;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.image.HttpLoader;
import com.util.lang.JsonUtils;

public class PersonDetailActivity extends BaseActivity {
	private FrameLayout myHeadFrameLayout;
	private TextView tvUsername, tvProvince, tvCity, tvDongTaiCount,
			tvWeichatNumber, tvTrade, tvIdentity,tvMobile;
	private RelativeLayout bottomRelativeLayoutSend, bottomRelativeLayoutAdd;
	private Button btnBottomSend, btnBottomAdd;
	private LinearLayout isFriendLinearLayout, dongTaiCountLinearLayout,
			weichatNumberLinearLayout, notFriendLinearLayout;;
	private ImageView imgMyHead, imgSex, imgVip;
	private EditText etCorpName, etCorpScale, etCorpFinancing, etCorpIntroduce,
			etPosition, etIntroduce;
	/**
	 * Request state: getUserDetaiInfoSuccessFlag is set by a successful detail reply or by
	 * setProperty with a non-null bean, getCountSuccessFlag by a successful count reply, and
	 * haveSendFlag once the server accepts a friend request, after which further add taps only
	 * show a toast.
	 */
	private boolean isFriendFlag, getUserDetaiInfoSuccessFlag = false,
			getCountSuccessFlag = false, haveSendFlag = false;

	private UserInfoBean userInfoBean;
	/**
	 * Target user's id from the intent; -1 when the extra is absent, and that value is still used
	 * in the requests and image URLs.
	 */
	private int inputUid;
	private String username;
	/**
	 * Static, so these URLs are shared by every instance of this screen; the middle one is rebuilt
	 * in setupView and the big one on each head tap.
	 */
	private static String personalMiddleImageUrl;
	private static String personalBigImageUrl;
	/**
	 * Request codes that tell onActivityResult whether a result came from the call-confirm dialog,
	 * the copy menu or the add-friend message dialog.
	 */
	private static final int PopDialogActivityrequestCode = 601;
	private static final int REQUEST_CODE_CONTEXT_MENU_SELECTOR = 502;
	private static final int REQUEST_CODE_GETMESSAGE = 501;

	private ClipboardManager clipboard;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs. Each case reads msg.obj as a JSON reply string and
		// treats a status of 1 as success; a missing or other status shows the reply's info text
		// as a toast.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.get_user_detail_Version2:// 朋友详细资料。
					Integer getStatus = (Integer) JsonUtils.get((String) msg.obj,
							"status");
					String getInfo = (String) JsonUtils.get((String) msg.obj,
							"info");
					if (null != getStatus && getStatus == 1) {
						getUserDetaiInfoSuccessFlag = true;
						// The res object replaces any bean passed in the intent and is written to
						// local user storage before the views are refilled, so setProperty shows
						// the server's data over the intent copy.
						userInfoBean = JsonUtils.parse(msg.obj + "", "res",
								UserInfoBean.class);
						UserUtil.refreshThisBeanToLocal(userInfoBean);
						userInfoBean.getDirection();
						setProperty();
					} else {
						Alert.toast(getInfo);
					}
					break;

				case AppReqID.get_publish_recruitment_count:// 获得用户动态发布总数
					Integer countStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					String countInfo = (String) JsonUtils.get(
							(String) msg.obj, "info");
					if (null != countStatus && countStatus == 1) {
						getCountSuccessFlag = true;
						String dongTaiCount = JsonUtils.get((String) msg.obj,
								"res").toString();
						// The count is compared as text: for "0" the label is blanked and the
						// row's listener removed so an empty list cannot be opened; for "5" the
						// label shows 5 and a tap reaches the recruitment-list case in onClick.
						if (!dongTaiCount.equals("0")) {
							tvDongTaiCount.setText(dongTaiCount.toString());
							dongTaiCountLinearLayout
									.setOnClickListener(PersonDetailActivity.this);
						} else {
							tvDongTaiCount.setText("");
							dongTaiCountLinearLayout.setOnClickListener(null);
						}
					} else {
						Alert.toast(countInfo);
					}
					break;

				case AppReqID.my_suggest:
					String shorturl_info = (String) JsonUtils.get(
							(String) msg.obj, "info");
					Alert.toast(shorturl_info);
					break;

				case AppReqID.friends_add:// 添加好友
					Integer friendAddStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					String friendAddInfo = (String) JsonUtils.get(
							(String) msg.obj, "info");
					// On success the add bar is hidden and haveSendFlag blocks repeat requests for
					// as long as this screen lives.
					if (null != friendAddStatus && friendAddStatus == 1) {
						Alert.toast("等待对方验证");
						haveSendFlag = true;
						bottomRelativeLayoutAdd.setVisibility(View.GONE);
					} else {
						Alert.toast(friendAddInfo);
					}
					break;

				default:
					break;
				}
			}

		};
		// setupView runs after the handler exists; it builds the middle avatar URL and fills views
		// from any bean that came with the intent.
		super.onCreate(savedInstanceState);
		setupView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	};

	@Override
	protected void findViewById() {
		setContentView(R.layout.person_detail_info);
		super.findViewById();
		// 获取传递过来的参数
		userInfoBean = (UserInfoBean) getIntent().getSerializableExtra(
				"UserInfoBean");
		isFriendFlag = getIntent().getBooleanExtra("isFriendFlag", false);
		inputUid = getIntent().getIntExtra("inputUid", -1);
		username = getIntent().getStringExtra("username");
		AppHttp.getInstance().getUserDetailInfoVersion2(inputUid);
		AppHttp.getInstance().getPublishRecruitmentCount(inputUid); // 主动请求朋友动态总数
		AppHttp.getInstance().recordVisitorHistory(inputUid); // 记录访客浏览历史

		TitleRes left = new TitleRes(R.drawable.title_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		TitleRes middle = new TitleRes(0, "个人资料", null);
		TitleRes right = new TitleRes(0, "举报",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PersonDetailActivity.this,
								ReportActivity.class);
						// Passes whichever bean is current at tap time: the intent copy, the
						// server reply, or null if neither has arrived.
						intent.putExtra("UserInfoBean", (android.os.Parcelable) userInfoBean);
						startActivity(intent);
					}
				});
		setTitle(left, middle, right);

		// Held for the copy action in onActivityResult, which writes the number shown in
		// tvWeichatNumber.
		clipboard = (ClipboardManager) getContext().getSystemService(
				Context.CLIPBOARD_SERVICE); // 得到系统剪切板服务
		myHeadFrameLayout = (FrameLayout) findViewById(R.id.my_head_frameLayout);
		myHeadFrameLayout.setOnClickListener(this);

		isFriendLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_is_friend);
		notFriendLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_not_friend);

		btnBottomSend = (Button) findViewById(R.id.btn_bottom_send);
		btnBottomSend.setOnClickListener(this);
		bottomRelativeLayoutSend = (RelativeLayout) findViewById(R.id.bottom_relativeLayout_send);
		bottomRelativeLayoutSend.setOnClickListener(this);
		bottomRelativeLayoutSend.setVisibility(View.VISIBLE);
		btnBottomAdd = (Button) findViewById(R.id.btn_bottom_add);
		btnBottomAdd.setOnClickListener(this);
		findViewById(R.id.btn_bottom_add).setOnClickListener(this);
		bottomRelativeLayoutAdd = (RelativeLayout) findViewById(R.id.bottom_relativeLayout_add);
		bottomRelativeLayoutAdd.setOnClickListener(this);
		// Both bottom bars start visible; the friend branch below may hide the add bar.
		bottomRelativeLayoutAdd.setVisibility(View.VISIBLE);

		// The stranger layout is used only when neither the isFriendFlag extra nor the local store
		// marks the uid as a friend. Only the friend branch binds tvMobile, tvWeichatNumber,
		// weichatNumberLinearLayout and the company and intro fields, which setProperty's friend
		// branch relies on.
		if (!isFriendFlag && !(UserUtil.isFriendByUid(inputUid))) {
			isFriendLinearLayout.setVisibility(View.GONE);
			notFriendLinearLayout.setVisibility(View.VISIBLE);
			imgMyHead = (ImageView) findViewById(R.id.img_head);
			imgVip = (ImageView) findViewById(R.id.img_vip);
			tvUsername = (TextView) findViewById(R.id.tv_username);
			imgSex = (ImageView) findViewById(R.id.img_sex);
			tvIdentity = (TextView) findViewById(R.id.tv_identity);
			tvProvince = (TextView) findViewById(R.id.tv_province);
			tvCity = (TextView) findViewById(R.id.tv_city);
			tvTrade = (TextView) findViewById(R.id.tv_trade_not_friend);
			tvDongTaiCount = (TextView) findViewById(R.id.tv_dongtai_count_not_friend);
			dongTaiCountLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_dongtai_count_not_friend);

		} else {
			isFriendLinearLayout.setVisibility(View.VISIBLE);
			notFriendLinearLayout.setVisibility(View.GONE);

			imgMyHead = (ImageView) findViewById(R.id.img_head);
			imgVip = (ImageView) findViewById(R.id.img_vip);
			tvUsername = (TextView) findViewById(R.id.tv_username);
			imgSex = (ImageView) findViewById(R.id.img_sex);
			tvIdentity = (TextView) findViewById(R.id.tv_identity);
			tvMobile = (TextView) findViewById(R.id.tv_mobile);
			tvMobile.setOnClickListener(this);
			tvWeichatNumber = (TextView) findViewById(R.id.tv_weichat_number);
			weichatNumberLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_weichat_number);
			tvProvince = (TextView) findViewById(R.id.tv_province);
			tvCity = (TextView) findViewById(R.id.tv_city);
			tvTrade = (TextView) findViewById(R.id.tv_trade);
			etCorpName = (EditText) findViewById(R.id.et_corp_name);
			etCorpScale = (EditText) findViewById(R.id.et_corp_scale);
			etCorpFinancing = (EditText) findViewById(R.id.et_corp_financing);
			etCorpIntroduce = (EditText) findViewById(R.id.et_corp_introduce);
			etPosition = (EditText) findViewById(R.id.et_position);
			etIntroduce = (EditText) findViewById(R.id.et_personal_sign);
			tvDongTaiCount = (TextView) findViewById(R.id.tv_dongtai_count);
			dongTaiCountLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_dongtai_count);

			// The add bar is hidden when the local store already lists the uid; if only the
			// isFriendFlag extra chose this branch, the bar stays visible.
			if (UserUtil.isFriendByUid((inputUid))) {
				bottomRelativeLayoutAdd.setVisibility(View.GONE);
			} else {
				if (isFriendFlag) {
					bottomRelativeLayoutAdd.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	private void setupView() {
		// Example: for inputUid 42 the URL is the prefix followed by 42&size=middle. imgMyHead is
		// assigned only in findViewById.
		personalMiddleImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
				+ inputUid + "&size=" + "middle";

		HttpLoader.getInstance().loadImageRoundFromCacheAndNet(
				personalMiddleImageUrl, imgMyHead, getContext());
		// With an intent-supplied bean the views fill at once; otherwise setProperty does nothing
		// until the detail reply calls it again.
		setProperty();
	}

	/**
	 * Fills the bound views from userInfoBean and marks the details as loaded, so a bean passed in
	 * the intent unlocks onClick before the server replies. A null bean leaves all views and flags
	 * untouched.
	 */
	private void setProperty() {
		if (userInfoBean != null) {
			getUserDetaiInfoSuccessFlag = true;
			if (!isFriendFlag && !(UserUtil.isFriendByUid(inputUid))) {
				// The VIP icon is hidden only when hmroleId is 0 and viproleId is not "20";
				// hmroleId 0 with viproleId "20", or any non-zero hmroleId, shows it. onClick
				// applies the same test to toIsVip.
				if (userInfoBean.getHmroleId() == 0
						&& !userInfoBean.getViproleId().equals("20")) {
					imgVip.setVisibility(View.GONE);
				} else {
					imgVip.setVisibility(View.VISIBLE);
				}
				if (StringUtils.isNotEmpty(userInfoBean.getUsername())) {
					tvUsername.setText(userInfoBean.getUsername());
				} else {
					tvUsername.setText("陌生人");
				}

				// Sex "0" and "1" choose the two icons; any other value hides the icon.
				if (userInfoBean.getSex().equals("0")) {

					imgSex.setImageResource(R.drawable.sex_female);

				} else if (userInfoBean.getSex().equals("1")) {

					imgSex.setImageResource(R.drawable.sex_male);

				} else {
					imgSex.setVisibility(View.GONE);
				}
				if (StringUtils.isNotEmpty(userInfoBean.getRoleName())) {
					tvIdentity.setText(userInfoBean.getRoleName());
				} else {
					tvIdentity.setText("");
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
			} else {
				if (userInfoBean.getHmroleId() == 0
						&& !userInfoBean.getViproleId().equals("20")) {
					imgVip.setVisibility(View.GONE);
				} else {
					imgVip.setVisibility(View.VISIBLE);
				}
				// 设置用户名，不管是否为好友都有
				tvUsername.setText(userInfoBean.getUsername());
				if (StringUtils.isNotEmpty(userInfoBean.getMobile())) {
					// Underlined text marks the number as tappable; a tap goes through onClick's
					// call-confirm path.
					tvMobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //设置下划线
					tvMobile.setText(userInfoBean.getMobile());
				} else {
					tvMobile.setText("");
				}
				tvWeichatNumber.setText(userInfoBean.getWeiChatNumber());
				// Long-press opens a one-item menu only while a number is shown; the choice
				// returns under REQUEST_CODE_CONTEXT_MENU_SELECTOR. Returning false leaves the
				// long click unconsumed.
				weichatNumberLinearLayout
						.setOnLongClickListener(new View.OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								if (StringUtils.isNotEmpty(tvWeichatNumber
										.getText())) {
									String[] items = new String[] { "复制" };
									getContext()
											.startActivityForResult(
													(new Intent(
															getContext(),
															ContextMenuSelectorActivity.class))
															.putExtra(
																	"content",
																	items),
													REQUEST_CODE_CONTEXT_MENU_SELECTOR);
								}

								return false;
							}
						});

				if (userInfoBean.getSex().equals("0")) {

					imgSex.setImageResource(R.drawable.sex_female);

				} else if (userInfoBean.getSex().equals("1")) {

					imgSex.setImageResource(R.drawable.sex_male);

				} else {
					imgSex.setVisibility(View.GONE);
				}
				if (StringUtils.isNotEmpty(userInfoBean.getRoleName())) {
					tvIdentity.setText(userInfoBean.getRoleName());
				} else {
					tvIdentity.setText("");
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
				// Company, position and intro fields are set as received, without the empty checks
				// used for the labels above.
				etCorpName.setText(userInfoBean.getCorp());
				etCorpScale.setText(userInfoBean.getScaleName());
				etCorpFinancing.setText(userInfoBean.getFinancingName());
				etCorpIntroduce.setText(userInfoBean.getCorpprofile());
				etPosition.setText(userInfoBean.getPosition());
				etIntroduce.setText(userInfoBean.getIntroduce());
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Two gates: the recruitment list opens only after both the detail and count requests
		// succeed, while every other action needs only the details. Any tap before the details
		// load, including on the recruitment row, shows the waiting toast below.
		if (getUserDetaiInfoSuccessFlag && getCountSuccessFlag) {
			switch (view.getId()) {
			case R.id.linearLayout_dongtai_count:// 用户好友用户发布招聘招商
			case R.id.linearLayout_dongtai_count_not_friend:
				Intent intent = new Intent(getContext(),
						RecruitmentListActivity.class);
				// Uses the uid from the loaded bean, not inputUid.
				intent.putExtra("uid", userInfoBean.getUid());
				startActivity(intent);
				break;

			default:
				break;
			}
		}

		if (getUserDetaiInfoSuccessFlag) {
			switch (view.getId()) {
			case R.id.tv_mobile:// 如果返回电话号码不为空，则弹出确认拨打的对话框
				if (StringUtils.isNotEmpty(userInfoBean.getMobile())) {
					Intent intent = new Intent(getContext(),
							PopDialogActivity.class);
					intent.putExtra("isMsgShow", true);
					intent.putExtra("msg", "您是否呼叫:" + userInfoBean.getMobile());
					intent.putExtra("isBottomLinearLayoutShow", true);
					intent.putExtra("isPositiveButtonShow", true);
					intent.putExtra("isNegativeButtonShow", true);
					getContext().startActivityForResult(intent,
							PopDialogActivityrequestCode);
				}
				break;

			case R.id.my_head_frameLayout:
				// Example: for inputUid 42 this is the prefix followed by 42&size=big; the viewer
				// receives both the middle and big URLs.
				personalBigImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
						+ inputUid
						+ "&size="
						+ "big";
				Intent intentBigImage = new Intent(getContext(),
						ShowBigImageActivity.class);
				intentBigImage.putExtra("pathMiddle", personalMiddleImageUrl);
				intentBigImage.putExtra("pathBig", personalBigImageUrl);
				getContext().startActivity(intentBigImage);
				break;

			// 点击添加好友
			case R.id.btn_bottom_add:
			case R.id.bottom_relativeLayout_add:
				if (!haveSendFlag) {
					Intent intentAlertDialog = new Intent(getContext(),
							AlertDialogActivity.class);
					intentAlertDialog.putExtra("editTextShow", true);
					intentAlertDialog.putExtra("title", "请介绍一下自己吧");
					// The last message saved for the signed-in user is offered again; when none is
					// saved, a default built from that user's corp, position and name fills the
					// edit box.
					String lastMsg = AppLogic
							.getLastAddFriendMsg(HeimaApp.getUserInfo()
									.getUid());
					if (StringUtils.isEmpty(lastMsg)) {
						intentAlertDialog.putExtra("editTextString", "我是"
								+ HeimaApp.getUserInfo().getCorp()
								+ HeimaApp.getUserInfo().getPosition()
								+ HeimaApp.getUserInfo().getUsername()
								+ ",想加您为好友");
					} else {
						intentAlertDialog.putExtra("editTextString", lastMsg);
					}

					PersonDetailActivity.this.startActivityForResult(
							intentAlertDialog, REQUEST_CODE_GETMESSAGE);
				} else {
					Alert.toast("已发送，等待验证中");
				}

				break;

			// 点击聊天
			case R.id.btn_bottom_send:
			case R.id.bottom_relativeLayout_send:
				if (getUserDetaiInfoSuccessFlag) {
					Intent intent = new Intent(getContext(), ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("uid", userInfoBean.getUid());
					intent.putExtra("username", userInfoBean.getUsername());
					intent.putExtra("emusername", userInfoBean.getEmusername());
					// toIsVip is "0" or "1" by the same rule that shows the VIP icon in
					// setProperty.
					if (userInfoBean.getHmroleId() == 0
							&& !userInfoBean.getViproleId().equals("20")) {
						intent.putExtra("toIsVip", "0");
					} else {
						intent.putExtra("toIsVip", "1");
					}
					Bundle bundle = new Bundle();
					bundle.putParcelable("UserInfoBean", userInfoBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		} else {
			Alert.toast("请稍候，服务器正在取得个人资料");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled dialog or menu does nothing.
		switch (resultCode) {
		// 点击OK对话框
		case RESULT_OK:
			switch (requestCode) {
			// 点击确定按钮后，拨打电话
			case PopDialogActivityrequestCode:
				// Reached after the user confirms the dialog; the number is read from the current
				// bean, not from the text on screen.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + userInfoBean.getMobile()));
				startActivity(intent);
				break;
			case REQUEST_CODE_GETMESSAGE:
				// The typed message is saved before sending so the next add dialog starts from it;
				// the server's answer arrives as friends_add in mHandler.
				String msg = data.getStringExtra("edittext");
				AppLogic.saveLastAddFriendMsg(HeimaApp.getUserInfo().getUid(),
						msg);
				// 发送加好友请求
				AppHttp.getInstance().friendsAddAgree(inputUid + "", "add",
						AppReqID.friends_add, msg);
				break;

			case REQUEST_CODE_CONTEXT_MENU_SELECTOR:
				// The menu has one item, so only index 0 copies; a missing index reads as -1 and
				// is ignored.
				int index = data.getIntExtra("index", -1);
				if (index == 0) {
					// 复制微信号到剪切板
					clipboard.setText(tvWeichatNumber.getText());
					Alert.toast("已经复制");
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

}
