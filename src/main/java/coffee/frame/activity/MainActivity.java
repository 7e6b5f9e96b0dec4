/*
 * Runs the app's main screen: five tab fragments share one container and only the selected one is
 * shown. onCreate installs a handler that reads JSON server replies (tags, friends, groups,
 * version check) into the app-wide stores. It then starts chat setup, registers a new-message
 * receiver and a connection listener, adds every fragment and shows the starting tab. An update
 * goes from CheckNewVersion through the handler, a confirm dialog, onActivityResult and a
 * background download, then message 99 back to the main thread. The APK is installed only if its
 * package name and signatures match this app.
 */
package coffee.frame.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import coffee.frame.fragment.MainFragmentAgent;
import coffee.frame.logic.AppData;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.melsanex.util.ActivityStack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.HeimaService;
import com.ralreren.im.R;
import com.ralreren.im.activity.FriendsTabFragment;
import com.ralreren.im.activity.MessageTabFragment;
import com.ralreren.im.activity.MyTabFragment;
import com.ralreren.im.activity.RecruitmentTabFragment;
import com.ralreren.im.activity.TopicTabFragment;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.bean.CheckUpdateBean;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.TagBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.common.activity.PopDialogActivity;
import com.ralreren.im.utils.AppConfigInfo;
import com.ralreren.im.utils.Hanzi2Pinyin;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.FrameBaseFragmentActivity;
import com.bellaria.activity.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {
	/**
	 * Static, so onResume and selectTab read the tab last shown; the range is 0..4, in the same
	 * order as fragments and tabsView.
	 */
	public static int tabIndex = 0;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	/**
	 * Tab set by the latest click; onActivityResult forwards results to the fragment at this
	 * index.
	 */
	private int currentTabIndex;// 当前 页面

	private MyTabFragment myFragment;
	/**
	 * Request code for the account-conflict dialog; a RESULT_OK reply logs out of everything and
	 * ends the process.
	 */
	public final static int HokaLoginRequestCode = 105;
	private static final int REQUEST_CODE_DOWNLOAD = 107; // 下载

	/**
	 * Set in onCreate so getInstance can return it; being static, it refers to the most recently
	 * created instance.
	 */
	private static MainActivity context;
	private Fragment[] fragments;
	private TextView[] tabsView;
	
	private FragmentManager fragmentManager;
	private MessageTabFragment messageTabFragment;
	private RecruitmentTabFragment recruitmentFragment;
	private TopicTabFragment topicFragment;
	private FriendsTabFragment friendsFragment;
	/**
	 * Static so the static refreshUnreadMsgTab can reach it; it stays null until findViewById has
	 * run.
	 */
	private static TextView tabMessageWarning;

	private CheckUpdateBean checkUpdateBean;
	private String localVersion;
	private List<TagBean> tagBeanList;
	private MyConnectionListener connectionListener;
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// Created in onCreate on the main thread, so every case runs there. Each reply case treats
		// msg.obj as a JSON string and uses "res" only when "status" is 1. Case 99 is posted by
		// installApk.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.get_tag_list:// 标签列表
					Integer getTagStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					// A missing status skips the update, so the app keeps its previous tag list.
					if (getTagStatus != null && getTagStatus == 1) {
						tagBeanList = JsonUtils.parseList("" + msg.obj, "res", TagBean.class);
						if (tagBeanList != null && tagBeanList.size() > 0) {
							HeimaApp.getInstance().setTagList(tagBeanList);
						}
					}
					break;
				case AppReqID.check_new_version_main:// 检查新版本
					Integer checkNewVersionStatus = (Integer) JsonUtils.get((String) msg.obj, "status");
					String remoteVersion = (String)JsonUtils.get((String) msg.obj, "version");
					// The download file name comes from the reply's version name, e.g. "2.1" gives
					// "小黑马-2.1.apk"; it stays null when the reply has none.
					checkUpdateBean = JsonUtils.parse("" + msg.obj, "res", CheckUpdateBean.class);
					if(checkUpdateBean != null && checkUpdateBean.getVersionName()!= null)
						UPDATE_SERVERAPK = "小黑马-" + checkUpdateBean.getVersionName() + ".apk";
					if (checkNewVersionStatus != null && checkNewVersionStatus == 1) {
						// When the versions differ, the break skips saving the check time, whether
						// or not a dialog is shown, so the check repeats on the next launch. When
						// they match, the time is saved and no check runs for a day.
						if(!localVersion.equals(remoteVersion) && checkUpdateBean != null){
							String targetUrl = checkUpdateBean.getDownloadUrl();
							if(StringUtils.isNotEmpty(targetUrl))
								doNewVersionUpdate(checkUpdateBean);// 开启更新
							break;
						}
						AppLogic.saveLastCheckNewVersionTime(HeimaApp.getUserInfo().getMobile(), System.currentTimeMillis());
					}
					break;
				/**
				 * 解析好友列表数据
				 */
				case AppReqID.get_friends_list:
					// Each friend gets a header derived from its username before being stored.
					List<UserInfoBean> friendsListItems = JsonUtils.parseList("" + msg.obj, "res", UserInfoBean.class);
					if (friendsListItems != null) {
						friendsListItems = JsonUtils.parseList("" + msg.obj, "res", UserInfoBean.class);
						if (friendsListItems != null && friendsListItems.size() > 0) {
							for (UserInfoBean user : friendsListItems) {
								String username = user.getUsername();
								user.setHeader(Hanzi2Pinyin.getHeader(username));// 将汉字转换为拼音
							}
							HeimaApp.getInstance().setFriendsList(friendsListItems);
							// The local friend table is emptied and refilled to mirror the latest
							// list; an empty or missing list leaves both stores untouched.
							AppData.getInstance().friendsRemoveAll();
							AppData.getInstance().friendsInsert(friendsListItems);
						}
					}
					break;
				case AppReqID.get_group_list:// 群组列表
					// The loading bar is dismissed even when the status is not 1.
					cancelLoadingBar();
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					if (status != null && status == 1) {
						List<GroupInfoBean> groupList = JsonUtils.parseList("" + msg.obj, "res", GroupInfoBean.class);
						Log.i("MainActivity-AppReqID.get_group_list。size", (groupList != null ? groupList.size() : 0) + "");
						if(groupList != null){
							HeimaApp.getInstance().setMyGroupsList(groupList);
						}
					}
					break;
				// Posted by installApk, either after a download or when a matching file already
				// exists.
				case 99:
					openFileForInstall();
					break;
				}
			}
		};
		// tabsView and tabMessageWarning are filled by findViewById, which must have run before
		// setTabSelection uses them below.
		super.onCreate(savedInstanceState);

		// Basic ShareSDK initialization
		ShareSDK.initSDK(this);
		// Timeouts are in milliseconds: 5 s to connect, 10 s to read.
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000); 

		// 获取当前连接 所有对话
		EMChatManager.getInstance().loadAllConversations();
		// 注册一个监听连接状态的listener
		connectionListener = new MyConnectionListener();
		// Removed again in onDestroy.
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		context = this;

		// 默认进入的页面
		tabIndex = this.getIntent().getIntExtra("MainActivityTabIndex", 0);
		currentTabIndex = tabIndex;

		// Both replies come back to mHandler, as get_group_list and get_tag_list.
		AppHttp.getInstance().getGroupList("", "", "1");	
		
		AppHttp.getInstance().getTagList();
		
		// 从服务器获取群组
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();


		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 3 places this receiver among the others for the same ordered broadcast.
		intentFilter.setPriority(3);
		// Unregistered in onDestroy.
		registerReceiver(msgReceiver, intentFilter);

		Intent service = new Intent(getContext(), HeimaService.class);
		startService(service);

		recruitmentFragment = new RecruitmentTabFragment();
		topicFragment = new TopicTabFragment();
		messageTabFragment = new MessageTabFragment();
		friendsFragment = new FriendsTabFragment();
		myFragment = new MyTabFragment(); 
		// This order fixes the index mapping: 0 recruitment, 1 topic, 2 message, 3 friends, 4 my.
		fragments = new Fragment[] { recruitmentFragment, topicFragment, messageTabFragment, friendsFragment, myFragment };

		MainFragmentAgent.setFragmentActivity(context);
		fragmentManager = getSupportFragmentManager();
		// All five are added once and later only hidden or shown, so switching tabs keeps each
		// fragment alive instead of recreating it.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_container, recruitmentFragment);
		transaction.add(R.id.fragment_container, topicFragment);
		transaction.add(R.id.fragment_container, messageTabFragment);
		transaction.add(R.id.fragment_container, friendsFragment);
		transaction.add(R.id.fragment_container, myFragment);
		transaction.commit();
		setTabSelection(tabIndex);
		
		tabsView[tabIndex].setSelected(true);
		
		// Last step of startup; see CheckNewVersion.
		CheckNewVersion();
	}

	/**
	 * 根据选中的Tab改变颜色
	 */
	private void setTabSelection(int index) {
		// Every fragment is hidden and only the chosen one shown, in one transaction; an index
		// outside 0..4 leaves all of them hidden.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		clearSelection();
		hideFragments(transaction);
		switch (index) {
			case 0:
				tabsView[0].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_recruitment_select, 0, 0);
				tabsView[0].setTextColor(getResources().getColor(R.color.common_bg_v2));
				transaction.show(recruitmentFragment);
				break;
			case 1:
				tabsView[1].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_topic_select, 0, 0);
				tabsView[1].setTextColor(getResources().getColor(R.color.common_bg_v2));
				transaction.show(topicFragment);
				break;
			case 2:
				tabsView[2].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_message_select, 0, 0);
				tabsView[2].setTextColor(getResources().getColor(R.color.common_bg_v2));
				transaction.show(messageTabFragment);
				break;
			case 3:
				tabsView[3].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_friend_select, 0, 0);
				tabsView[3].setTextColor(getResources().getColor(R.color.common_bg_v2));
				transaction.show(friendsFragment);
				break;
			case 4:
				tabsView[4].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_my_select, 0, 0);
				tabsView[4].setTextColor(getResources().getColor(R.color.common_bg_v2));
				transaction.show(myFragment);
				break;
		}
		transaction.commit();
	}

	/**
	 * 将所有的Tab颜色全部清零
	 */
	private void clearSelection() {
		// Puts every tab back to its selector drawable and black text, so that setTabSelection can
		// then highlight exactly one.
		tabsView[0].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_recruitment_selector, 0, 0);
		tabsView[1].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_topic_selector, 0, 0);
		tabsView[2].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_message_selector, 0, 0);
		tabsView[3].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_friend_selector, 0, 0);
		tabsView[4].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.main_tab_my_selector, 0, 0);

		tabsView[0].setTextColor(getResources().getColor(coffee.lib.R.color.black));
		tabsView[1].setTextColor(getResources().getColor(coffee.lib.R.color.black));
		tabsView[2].setTextColor(getResources().getColor(coffee.lib.R.color.black));
		tabsView[3].setTextColor(getResources().getColor(coffee.lib.R.color.black));
		tabsView[4].setTextColor(getResources().getColor(coffee.lib.R.color.black));
	}

	private void hideFragments(FragmentTransaction transaction) {
		for (int i = 0; i < fragments.length; i++) {
			// Entries are skipped if null.
			if (fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
	}

	@Override
	public void findViewById() {
		// The layout must be set before the lookups below can find the tab views.
		setContentView(R.layout.main);
		
		tabsView = new TextView[5];
		tabsView[0] = (TextView) findViewById(R.id.tab_1);
		tabsView[1] = (TextView) findViewById(R.id.tab_2);
		tabsView[2] = (TextView) findViewById(R.id.tab_3);
		tabsView[3] = (TextView) findViewById(R.id.tab_4);
		tabsView[4] = (TextView) findViewById(R.id.tab_5);
		tabMessageWarning = (TextView) findViewById(R.id.tab_3_message_warning);

		// Clicks go to onClick, which maps each view id to a tab index.
		for (TextView tab : tabsView) {
			if (tab != null)
				tab.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		// On return to the message tab (index 2), a "messageTabRefreshAction" broadcast tells
		// receivers of that action to reload.
		switch (tabIndex) {
			case 2:
				intent.setAction("messageTabRefreshAction");
				sendBroadcast(intent);
			break;
			default:
			break;
		}
		refreshUnreadMsgTab();
		// Sets service state 1 while this screen is in front; onStop sets 2.
		if (HeimaService.getInstance() != null)
			HeimaService.getInstance().setState(1);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Static so the new-message receiver can call it; needs findViewById to have run. A count
	 * above 0 shows the number, while 0 hides the badge and calls activityResumed on the chat
	 * manager.
	 */
	public static void refreshUnreadMsgTab() {
		int unreadMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
		tabMessageWarning.setText("");
		if (unreadMsgCount > 0) {
			tabMessageWarning.setText(unreadMsgCount + "");
			tabMessageWarning.setVisibility(View.VISIBLE);
		} else {
			tabMessageWarning.setVisibility(View.INVISIBLE);
			EMChatManager.getInstance().activityResumed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (HeimaService.getInstance() != null)
			HeimaService.getInstance().setState(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 258 ends the process at once.
		case 258:// 退出程序
			System.exit(0);
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_1:// 招聘
			currentTabIndex = 0;
			break;
		case R.id.tab_2:// 话题
			currentTabIndex = 1;
			break;
		case R.id.tab_3:// 消息
			currentTabIndex = 2;
			break;
		case R.id.tab_4:// 好友
			currentTabIndex = 3;
			break;
		case R.id.tab_5: // 我的
			currentTabIndex = 4;
			break;
		}
		selectTab(currentTabIndex);
	}

	/**
	 * Switches only when the stored tab differs from currentTabIndex, so tapping the tab already
	 * shown does nothing.
	 */
	public void selectTab(int index) {
		if (tabIndex != currentTabIndex) {
			tabIndex = index;
			setTabSelection(tabIndex);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two presses within 2000 ms exit. For example, presses at 10000 and 11500 are 1500
			// apart, which is not over 2000, so the second press calls logoutToHome.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Alert.toast("再按一次退出程序", Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				HeimaApp.getInstance().logoutToHome();
			}
			// Back is consumed either way, so the activity is never finished by the default
			// handling.
			isConsume = true;
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	/**
	 * Returns null before the first onCreate.
	 */
	public static FrameBaseFragmentActivity getInstance() {
		return context;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case HokaLoginRequestCode:
				HeimaApp.getInstance().logoutAllApplication();
				ActivityStack.finishAllContext();
				System.exit(0);
				break;
			case REQUEST_CODE_DOWNLOAD:// 从更新提示框返回确定
				// The URL comes from the last version-check reply that the handler stored.
				downloadApk(checkUpdateBean.getDownloadUrl());
				break;
			}
		}

		// Goes to the fragment for the last clicked tab, or for the starting tab if none was
		// clicked.
		fragments[currentTabIndex].onActivityResult(requestCode, resultCode, data);// 这个一定要放在最后面
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 接收EMChat新消息的广播接收程序
	 * 
	 */
	private NewMessageBroadcastReceiver msgReceiver;

	/**
	 * Each new-message broadcast only refreshes the unread badge.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.refreshUnreadMsgTab();
		}
	}

	/***
	 * 连接监听
	 */
	private class MyConnectionListener implements ConnectionListener {
		@Override
		public void onDisConnected(String error) {
			// A disconnect with no error text is ignored.
			if (error == null)
				return;
			// 账号在其他地方登录
			if (error.contains("conflict")) {
				// The chat logout, the saved login flag and the user info are all cleared first.
				// The dialog's OK result then reaches onActivityResult with HokaLoginRequestCode,
				// which ends the app.
				EMChatManager.getInstance().logout();
				AppLogic.saveLoginStatus(AppLogic.getLoginDefaultUserName() , false);
				HeimaApp.setUserInfo(null);
				Intent i = new Intent(getContext(),PopDialogActivity.class);
				i.putExtra("isTitleShow", true);
				i.putExtra("title", "您的账号已在其他地方登录，如非本人操作，建议修改密码");
				i.putExtra("isBottomLinearLayoutShow", true);
				i.putExtra("isNegativeButtonShow", false);
				i.putExtra("isPositiveButtonShow", true);
				startActivityForResult(i, HokaLoginRequestCode);
			}
		}

		/**
		 * The other connection events need no action here.
		 */
		@Override
		public void onConnected() {
		}

		@Override
		public void onReConnected() {
		}

		@Override
		public void onConnecting(String progress) {
		}

		@Override
		public void onReConnecting() {
		}
	}

	/**
	 * 自动检查版本
	 */
	private void CheckNewVersion() {
		// Needs a logged-in user, because the check time is stored per mobile number.
		String mobile = HeimaApp.getUserInfo().getMobile();
		Long lastCheckNewVersionTime = AppLogic.getLastCheckNewVersionTime(mobile);
		// 86400000 ms is 24 h. For example, a last check at 1000 and now at 86401001 differ by
		// 86400001, which exceeds 24 h, so the request is sent.
		long curTime = System.currentTimeMillis();
		// 每天最多检查一次
		if ((curTime - lastCheckNewVersionTime) > 86400000L) {
			// Set only here, before the request, so the handler can compare it when the reply
			// arrives.
			localVersion = AppConfigInfo.getVersionName();
			AppHttp.getInstance().checkNewVersion(AppReqID.check_new_version_main);
		}
	}

	/**
	 * 执行新版本更新
	 */
	public void doNewVersionUpdate(CheckUpdateBean checkUpdateBean) {
		// For version "2.1" the text is "发现新版本：2.1, 是否更新？".
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本：");
		sb.append(checkUpdateBean.getVersionName());
		sb.append(", 是否更新？");
		Intent i = new Intent(this, AlertDialogActivity.class);
		i.putExtra("title", "更新提示");
		i.putExtra("msg", sb.toString());
		i.putExtra("cancel", true);
		// The user's answer comes back in onActivityResult under REQUEST_CODE_DOWNLOAD.
		startActivityForResult(i, REQUEST_CODE_DOWNLOAD);
	}
	
	/**
	 * Set by the handler from the version reply; downloadApk and openFileForInstall build the same
	 * external-storage path from it.
	 */
	private String UPDATE_SERVERAPK;// 下载新版本APK时命名 

	/**
	 * 从服务器下载apk
	 */
	public void downloadApk(final String path) {
		// Network and file work run off the main thread.
		new Thread() {
			public void run() {
                //Environment.getExternalStorageDirectory() sdk卡根目录
				File file = new File(
						Environment.getExternalStorageDirectory(),
						UPDATE_SERVERAPK);
				// A leftover file that is not an APK signed like this app is deleted and
				// downloaded again; a matching file is installed without downloading.
				if (file.exists() && !isSignedAsThisApp(file)) {
					file.delete();
				}
				if (file.exists()) {// 判断是否已经下载过了
					installApk();
				} else {// 没下载过
					HttpURLConnection conn = null;
					try {
						URL url = new URL(path);
						conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						// Only HTTP 200 writes the file; any other code ends quietly.
						int code = conn.getResponseCode();
						if (code == 200) {
							// 获取更新包的总大小 
							int length = conn.getContentLength();
							InputStream is = conn.getInputStream();
							try {
								//将安装包读到此文件中去，安装命名
								FileOutputStream fos = new FileOutputStream(file);
								try {
									// Copies in 1 KB chunks until read returns -1; the nested
									// finally blocks close the output, then the input, even if a
									// write fails.
									byte[] data = new byte[1024];
									int len = 0;
									while ((len = is.read(data)) != -1) {
										fos.write(data, 0, len);
									}
								} finally {
									// 关闭流
									fos.close();
								}
							} finally {
								// 关闭流
								is.close();
							}
							//执行安装请求
							installApk();
						}
					} catch (MalformedURLException e) {
						// All failures are only logged; there is no retry and the user is not
						// told.
						e.printStackTrace();
					} catch (ProtocolException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// The connection is closed on success and on failure.
						if (conn != null) {
							conn.disconnect();
						}
					}
				}// 没下载的结束
			}
		}.start();
	}

	/**
	 * Does not start the installer itself; it posts message 99 so that openFileForInstall runs on
	 * the handler's main thread.
	 */
	public void installApk() {
		new Thread() {
			public void run(){
				Message msg = mHandler.obtainMessage();
				msg.what = 99;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 自动安装apk文件
	 */
	public void openFileForInstall() {
		Intent intent = new Intent();
		// NEW_TASK lets the installer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		File apkFile = new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
		// The signature is checked again at install time; a file that does not match is deleted
		// and no installer opens.
		if (!isSignedAsThisApp(apkFile)) {
			apkFile.delete();
			return;
		}
		Uri uri = Uri.fromFile(apkFile);
		// The package-archive MIME type makes the system package installer handle the file.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only if the file parses as an APK with this app's package name and its
	 * signature array equals the installed app's, element by element. A missing file, an
	 * unreadable archive, no signatures or another package name all give false.
	 */
	private boolean isSignedAsThisApp(File apk) {
		if (apk == null || !apk.isFile()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
