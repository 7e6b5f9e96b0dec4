/*
 * Shows the user's profile tab: name, VIP badge, avatar, a new-visitor badge and entries to other
 * screens. Views are looked up in initail, which runs from onActivityCreated after onCreateView
 * has inflated the layout, so onResume and the handler can use them. Each onResume reloads the
 * avatar, builds the avatar URL that showShare later reuses, and asks the server whether there are
 * new visitors. Server replies come back through mHandler, keyed by msg.what: they toggle the
 * visitor badge, show toasts and store the MD5 password that the "my ask" entry waits for. The
 * nearby-people entry uses the GPS fix if it has one, and otherwise goes through the map screen
 * and onActivityResult.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import coffee.frame.activity.MainActivity;
import coffee.frame.fragment.BaseFragment;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.fromhx.BaiduMapActivity;
import com.ralreren.im.activity.html5.MyAskActivity;
import com.ralreren.im.bean.UserInfoBean;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.framework.LocationUtils;
import com.util.image.HttpLoader;
import com.util.lang.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 * 
 */
public class MyTabFragment extends BaseFragment implements View.OnClickListener, Handler.Callback {

	/**
	 * Request code for the map screen; onActivityResult only acts on this code, and only when the
	 * result is RESULT_OK.
	 */
	private static final int REQUEST_CODE_BAIDU_MAP = 1001;
	
	private ImageView mImage;// 个人头像
	private TextView myName;
	//新增访客提醒
	private TextView newVisitorWarning;
	private ImageView imgVip;
	private static final int get_success = 100;
	private static final int get_fail = 101;

	private RelativeLayout headRelativeLayout;
	/**
	 * Static, and set in onResume from the user's uid; showShare passes it to the share dialog as
	 * the image URL, so that image matches the avatar last requested.
	 */
	private static String personalImageUrl;// 个人头像网络url
	/** 标识是否已经获得过MD5密码 */
	private boolean getMD5Flag = false;
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler is assigned before super.onCreate runs, and it runs on the main thread, so
		// its cases may touch the views directly.
		mHandler = new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				String info = null;
				switch (msg.what) {
				case get_success:
					Log.d("what", "msg.what" + msg.what);
					Alert.toast("获取头像成功~");
					// Both this case and my_get_person_image put the received Bitmap in the avatar
					// view.
					savePersonalImageBitmap((Bitmap) msg.obj);
					break;
				case get_fail:
					Log.d("what", "msg.what" + msg.what);
					Alert.toast("获取头像失败~");
					break;
				//密码转化为MD5的接口返回值	
				case AppReqID.password_to_md5:
					// The loading bar was shown by onClick when it sent the MD5 request, so it is
					// hidden here whether the request worked or not.
					cancelLoadingBar();
					// 逻辑错误编号
					String resKey = "res";
					// 数据对象
					String infoKey = "info";

					// 得到返回值
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					String res = (String) JsonUtils.get((String) msg.obj, resKey);
					// 程序是否成功运行
					if (status != null && status == 1) {// 程序正确运行
						// The ask page is not opened from here; the user has to tap the entry
						// again, and onClick then sees the flag set.
						getMD5Flag = true;
						String info1 = "";
						try {
							JSONObject resJson = new JSONObject("" + msg.obj);
							if (resJson.has(infoKey)) {
								// info1 is assigned before getJSONObject runs, so it keeps the
								// "info" string even if that call throws.
								info1 = resJson.getString(infoKey);
								resJson.getJSONObject(infoKey);
							}
								
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reads "password" from the info JSON and stores it on the shared user
						// object, where other screens can read it.
						String passwordMD5 = getJsonValue(info1, "password");
						HeimaApp.getUserInfo().setPasswordMD5(passwordMD5);
					} else {
						getMD5Flag = false;
						// On failure the server's "res" text is shown as the toast.
						Alert.toast(res);
					}
					break;
				case AppReqID.my_commit_person_image: // 修改用户信息返回结果
					Log.d("what", "msg.what" + msg.what);
					String strInfo = "" + msg.obj;
					info = getJsonValue(strInfo, "message");
					Alert.toast(info);
					break;
				case AppReqID.my_get_person_image: // 返回的位图数据
					Log.d("what", "msg.what" + msg.what);
					Bitmap immg = (Bitmap) msg.obj;
					Alert.toast("获取个人头像成功");
					savePersonalImageBitmap(immg);
					break;
				case AppReqID.is_have_new_visitor :
					Integer status1 = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info1 = (String) JsonUtils.get((String) msg.obj, "info");
					// A reply with no "status" leaves the badge as it is.
					if(status1==null){
						
					}else{
						// 程序是否成功运行
						switch (status1) {
						case 1:// 程序正确运行
							Integer res1 = (Integer) JsonUtils.get((String) msg.obj, "res");
							// Only res == 1 shows the badge; any other value hides it.
							if(res1==1){//代表有新的访问者，则显示新访客提醒
								newVisitorWarning.setVisibility(View.VISIBLE);
							}else{
								newVisitorWarning.setVisibility(View.GONE);
							}
							break;
						default : // 程序运行错误，停止执行
							break;
						}
					}
					break;
				}
			}
		};
		
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		initail();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_tab, container, false);
	}

	/**
	 * Initialises ShareSDK with a 5 s connect and 10 s read timeout, hides the left and right
	 * title views, and registers this fragment as click listener for every entry that onClick
	 * handles.
	 */
	public void initail() {
		// 初始化 分享sdk
		ShareSDK.initSDK(getActivity());
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);

		mTitleViewLeft = findViewById(R.id.title_left_text);
		mTitleViewLeft.setVisibility(View.GONE);
		mTitleViewRight = findViewById(R.id.title_right_text);
		mTitleViewRight.setVisibility(View.GONE);
		mTitleViewCenter = findViewById(R.id.title_middle);
		((TextView)mTitleViewCenter).setText("我的");

		mImage = (ImageView) findViewById(R.id.my_head);
		imgVip = (ImageView) findViewById(R.id.img_vip);
		headRelativeLayout = (RelativeLayout) findViewById(R.id.my_head_relativeLayout);
		headRelativeLayout.setOnClickListener(this);
		// 为按钮点击事件添加监听器,当单击按钮时触发onClik()，在onClick()中添加获取新地址代码。
		findViewById(R.id.tv_near_persons).setOnClickListener(this);
		
		newVisitorWarning = (TextView) findViewById(R.id.new_visitor_warning);
		newVisitorWarning.setVisibility(View.GONE);
		findViewById(R.id.tv_visitors).setOnClickListener(this);
		findViewById(R.id.my_dongtai).setOnClickListener(this);
		findViewById(R.id.my_topic).setOnClickListener(this);
		findViewById(R.id.my_share).setOnClickListener(this);
		findViewById(R.id.my_setting).setOnClickListener(this);
		findViewById(R.id.my_advice_reply).setOnClickListener(this);
		findViewById(R.id.my_ask).setOnClickListener(this);
		
		UserInfoBean user = HeimaApp.getUserInfo();

		myName = (TextView) findViewById(R.id.my_name);
		myName.setText(user.getUsername());
		// The badge is hidden only when hmroleId is 0 and viproleId is not "20"; if either
		// condition fails it is shown.
		if(user.getHmroleId() == 0 && !user.getViproleId().equals("20") ){
			imgVip.setVisibility(View.GONE);
		}else{
			imgVip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示个人头像
	 * 
	 * @param bitmap
	 */
	private void savePersonalImageBitmap(Bitmap bitmap) {
		// The view is cleared first and then set, so it redraws even when the same Bitmap object
		// arrives again.
		mImage.setImageBitmap(null);
		mImage.setImageBitmap(bitmap);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The name is set again on every resume, so a name changed on another screen shows up on
		// return.
		myName.setText(HeimaApp.getUserInfo().getUsername());
		// 进入页面就从网络获得个人头像
		personalImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
				+ HeimaApp.getUserInfo().getUid() + "&size=" + "middle";// url链接
		HttpLoader.getInstance().loadImageRoundFromCacheAndNet(personalImageUrl, mImage,
				getActivity());
		// The answer comes back as is_have_new_visitor and sets the badge in mHandler.
		AppHttp.getInstance().isHaveNewVisitor();
		
		// Paired with onPageEnd in onPause, so each visible period is reported as one page view.
		MobclickAgent.onPageStart("MainActivityScreen"); // 统计页面，"MainActivityScreen"为页面名称，可自定义
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivityScreen");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.my_head_relativeLayout://我的详细信息	
			
			getActivity().startActivity(
					new Intent(getContext(), MyDetailInfoActivity.class));
			break;
		case R.id.my_advice_reply://问题反馈	
			
			MainActivity.getInstance().startActivity(new Intent(getContext(), MySuggestActivity.class));
			break;
		case R.id.tv_near_persons://附近的人
			
			// With location on and a fix, NearPersonsActivity gets the GPS latitude and longitude
			// at once. If location is off or the fix is null, the map screen is opened for result,
			// and onActivityResult then passes the chosen point along.
			if(LocationUtils.isOPen(getContext())){
			Location gpsLocation = LocationUtils.getLocation(getActivity());
			if(LocationUtils.isOPen(getContext()) && gpsLocation!=null){
				intent = new Intent(getContext(), NearPersonsActivity.class);
				intent.putExtra("latitude", gpsLocation.getLatitude());
				intent.putExtra("longitude", gpsLocation.getLongitude());
				getActivity().startActivity(intent);
			}else{
				getActivity().startActivityForResult(new Intent(getActivity(), BaiduMapActivity.class),REQUEST_CODE_BAIDU_MAP);
			}
		}else{
			getActivity().startActivityForResult(new Intent(getActivity(), BaiduMapActivity.class),REQUEST_CODE_BAIDU_MAP);
		}
			
			break;
		case R.id.tv_visitors://谁看过我			
			
			getActivity().startActivity(new Intent(getActivity(), VisitorsActivity.class));
			// Opening the visitor list hides the badge at once, without waiting for the server.
			newVisitorWarning.setVisibility(View.GONE);
			break;
		case R.id.my_dongtai://我的招聘			
			
			intent = new Intent(getContext(), RecruitmentListActivity.class);
			intent.putExtra("uid", HeimaApp.getUserInfo().getUid());
			MainActivity.getInstance().startActivity(intent);
			break;

		case R.id.my_topic://我的活动
			
			MainActivity.getInstance().startActivity(new Intent(getContext(), MyTopicActivity.class));
			break;
		case R.id.my_share://分享给朋友			
			
			showShare();
			break;

		case R.id.my_ask://我的问答
		
			// First tap: sends the password for MD5 conversion, shows a loading bar and stays on
			// this screen. A later tap after a successful reply opens the ask page.
			if(getMD5Flag){
				MainActivity.getInstance().startActivity(new Intent(getContext(), MyAskActivity.class));
			}else{
				//跳转之前先行获取MD5密码，方便h5页面无误操作
				AppHttp.getInstance().passwordToMD5(HeimaApp.getUserInfo().getPassword());
				Alert.toast("页面正在跳转 请稍等");
				showLoadingBar();
				break;
			}
								
			break;

		case R.id.my_setting://设置
			
			MainActivity.getInstance().startActivity(new Intent(getContext(), MySettingActivity.class));
			break;

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode代表是从那个页面跳转过来
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_BAIDU_MAP:
				
					/** 纬度 */
					double lat = data.getDoubleExtra("latitude", 39.984081);
					/** 经度 */
					double lon = data.getDoubleExtra("longitude", 116.306909);
					String address = data.getStringExtra("address");
					// The position is stored under the current user's uid, so each account keeps
					// its own last location.
					int uid = HeimaApp.getUserInfo().getUid();
					// 将地址保存到本地，分别为：纬度，经度，地址
					AppLogic.saveLastLatitude(uid, lat);
					AppLogic.saveLastLongitude(uid, lon);
					// Null or empty addresses are not saved, so the last address saved before is
					// kept.
					if(address != null && !address.equals("")){
						AppLogic.saveLastAddress(uid, address);
					}
					Intent intent = new Intent(getContext(), NearPersonsActivity.class);
					intent.putExtra("latitude", lat);
					intent.putExtra("longitude", lon);
					getActivity().startActivity(intent);
				
				break;
			}

		}
	}
	
	// 分享功能
	private void showShare() {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		UserInfoBean userInfoBean = HeimaApp.getUserInfo();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ralreren, getString(R.string.app_name2));
		// 分享标题
		oks.setTitle(userInfoBean.getCorp() + userInfoBean.getPosition() + userInfoBean.getUsername()
				+ "在小蓝鲸的名片");
		// 分享文本
		oks.setText("公司：" + userInfoBean.getCorp() + "\n职位：" + userInfoBean.getPosition() );
		// imageUrl是网络图片的路径
		oks.setImageUrl(personalImageUrl);
		oks.setUrl("http://www.cardsite.example/apiapp/businesscard/uid/" + userInfoBean.getUid());
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 启动分享GUI
		oks.show(getActivity());
	}
	
	// 针对特殊平台，定制分享内容
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if (Wechat.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(HeimaApp.getUserInfo().getUsername()+ "在小蓝鲸的名片");
				paramsToShare.setText("公司：" + HeimaApp.getUserInfo().getCorp() + "\n职位："
						+ HeimaApp.getUserInfo().getPosition());
			}

			if (WechatMoments.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(HeimaApp.getUserInfo().getCorp() + HeimaApp.getUserInfo().getPosition()
						+ HeimaApp.getUserInfo().getUsername() + "在小蓝鲸的名片");
			}
		}
	}

}
