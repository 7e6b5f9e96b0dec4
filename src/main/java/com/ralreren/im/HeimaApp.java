/*
 * Application class that sets up the chat SDK and notification texts in the app's main process,
 * and holds process-wide caches shared by all screens. The cached data is the current user,
 * friends, groups, tags and the role, industry and city lists. Most caches load lazily: the user
 * from a serialized copy, friends from the local database, and roles, industries and cities from
 * JSON asset files. The chat credentials are kept in default shared preferences. Logout calls
 * clear these caches so that the next getter reloads or returns empty data.
 */
package com.ralreren.im;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import coffee.frame.App;
import coffee.frame.Config;
import coffee.frame.activity.MainActivity;
import coffee.frame.logic.AppData;
import coffee.frame.logic.AppLogic;
import coffee.frame.logic.AppSql;

import com.melsanex.util.ActivityStack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.RoleBean;
import com.ralreren.im.bean.TagBean;
import com.ralreren.im.bean.TopicCityBean;
import com.ralreren.im.bean.TopicIndustryBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.db.UserUtil;
import com.ralreren.im.utils.PreferenceUtils;
import com.ralreren.im.utils.ReadFileUtil;
import com.umeng.analytics.MobclickAgent;
import com.util.lang.JsonUtils;
import com.util.lang.ObjectSerialize;
import com.util.sqlite.agent.SqlAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HeimaApp extends App {
	private List<TopicIndustryBean> topicIndustryList;
	private List<TopicCityBean> provinceAndCityList;
	/**
	 * 角色列表
	 */
	private List<RoleBean> roleList;
	/**
	 * Built once from roleList by getRoleHashMap and never rebuilt, even if roleList is loaded
	 * later.
	 */
	private HashMap<String, RoleBean> roleHashMap;

	
	/**
	 * Set only in the main process by onCreate; stays null in any other process, as does instance.
	 */
	public static Context applicationContext;
	private static HeimaApp instance;
	// login user name
	public final String PREF_USERNAME = "Emusername";
	private static final String PREF_PWD = "Empassword";
	/**
	 * Memory copies of the preference values; null means not read yet, so the getters read the
	 * preferences again.
	 */
	private String emuserName = null;
	private String empassword = null;

	/**
	 * Static so that getUserInfo works without an instance; it is backed by a serialized copy
	 * stored under the key "userInfo".
	 */
	private static UserInfoBean userInfo;
	/**
	 * 所有好友列表
	 */
	private List<UserInfoBean> friendsList;
	/**
	 * 好友HashMap
	 */
	private HashMap<String, UserInfoBean> friendsHashMap = new HashMap<String, UserInfoBean>();
	/**
	 * 用户的群聊的列表（环信）
	 */
	private List<GroupInfoBean> myGroupsList = new ArrayList<GroupInfoBean>();
	/**
	 * 用户的群聊的HashMap
	 */
	private HashMap<String, GroupInfoBean> myGroupsHashMap = new HashMap<String, GroupInfoBean>();
	/**
	 * 用户的所有标签，包括行业标签、自定义标签、默认标签
	 */
	private List<TagBean> tagBeanList;

	@Override
	public void onCreate() {
		super.onCreate();
		// 设置URL
		Config.SERVER_ADDRESS = GlobalConstant.SERVER_URL;
		// The server address and SQL helper are set before the process check, so every process of
		// the app gets them.
		SqlAgent.getInstance().setSql(new AppSql());
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 如果APP启用了远程的service，此application:onCreate会被调用2次
		// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
		// 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process
		// name就立即返回

		if (processAppName == null || !processAppName.equalsIgnoreCase("com.ralreren.im")) {
			// Other processes stop here, so the chat SDK is set up once and instance stays null
			// there.
			return;
		}
		applicationContext = this;
		instance = this;
		// 初始化环信SDK
		Log.d(" xiaoheima APP", "initialize EMChat SDK");
		// The SDK must be initialised before its chat options are read below.
		EMChat.getInstance().init(applicationContext);
		// debugMode == true 时sdk 会在log里输出调试信息
		EMChat.getInstance().setDebugMode(true);

		// 取得环信消息推送设置
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 默认添加好友时，是不需要验证的，改成需要验证
		options.setAcceptInvitationAlways(false);

		// getUserInfo returns an empty bean when nothing is stored, so the uid may be unset before
		// the first login.
		boolean isSound = AppLogic.getVoiceStatus(getUserInfo().getUid());
		options.setNoticeBySound(isSound);
		boolean isVibrate = AppLogic.getVibrateStatus(getUserInfo().getUid());
        options.setNoticedByVibrate(isVibrate);
        // PreferenceUtils needs applicationContext, which was assigned just above.
        options.setUseSpeaker(PreferenceUtils.getInstance(applicationContext).getSettingMsgSpeaker());
        
		options.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				// A tapped notification opens MainActivity; it sets the static tabIndex to 1 and
				// also passes the extra "MainActivityTabIndex" with the value 2.
				Intent intent = new Intent(applicationContext, MainActivity.class);
				MainActivity.tabIndex = 1;
				intent.putExtra("MainActivityTabIndex", 2);
				return intent;
			}

		});
		options.setNotifyText(new OnMessageNotifyListener() {
			@Override
			public String onNewMessageNotify(EMMessage message) {
				String friendName = "";
				// getFriendsHashMap rebuilds the map on every call, so each notification rebuilds
				// it once.
				Map<String, UserInfoBean> contactList = getInstance().getFriendsHashMap();
				UserInfoBean userInfoBean = null;
				// Friends are keyed by their chat username, which is what message.getFrom()
				// returns.
				if (contactList != null && contactList.get(message.getFrom()) != null) {
					userInfoBean = contactList.get(message.getFrom());
				}
				String notifyText;
				
				if (userInfoBean != null) {
					friendName = userInfoBean.getUsername();
					notifyText = "你的好友【" + friendName + "】发来了一条消息";
				} else {
					notifyText = "你的好友发来了一条消息";
				}

				return notifyText;
			}

			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				// Example: 3 senders and 5 messages give "3个好友，发来了5条消息".
				return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
			}

			@Override
			public String onSetNotificationTitle(EMMessage arg0) {

				return null;
			}

		});

		// Umeng Analytics Manager Service Options
		MobclickAgent.setSessionContinueMillis(10000);
	}
	/**
	 * 获取属于内部的application实例
	 * 
	 * @return
	 */
	public static HeimaApp getInstance() {
		// Returns null until onCreate has run in the main process.
		return instance;
	}

	public static UserInfoBean getUserInfo() {
		// Only the first call reads the serialized copy; setUserInfo(null) clears memory and
		// replaces the stored copy with an empty bean.
		if (userInfo == null) {
			// 第一次从本地拿
			userInfo = ObjectSerialize.read(UserInfoBean.class, "userInfo");
		}
		// The caller never gets null: if nothing was stored, it gets an empty bean that is not
		// written back.
		if (userInfo == null) {
			userInfo = new UserInfoBean();
		}
		return userInfo;
	}

	public static void setUserInfo(UserInfoBean userInfo) {
		HeimaApp.userInfo = userInfo;
		if (userInfo != null) {
			ObjectSerialize.write(userInfo, "userInfo");
		} else {
			ObjectSerialize.write(new UserInfoBean(), "userInfo");
		}
	}

	public List<TagBean> getTagList() {
		return tagBeanList;
	}

	public void setTagList(List<TagBean> tagList) {
		this.tagBeanList = tagList;
	}
	/**
	 * Linear search of myGroupsList by chat group id; the first match wins, and null is returned
	 * when no group matches or the list is null.
	 */
	public GroupInfoBean getGroupByEmgroupId(String emgroupId) {
		GroupInfoBean groupInfoBean=null;
		if (myGroupsList != null) {
			for (int i = 0; i< myGroupsList.size(); i++) {
				GroupInfoBean currentGroupInfoBean =  myGroupsList.get(i);
				if (currentGroupInfoBean.getEgroupId().equals(emgroupId)) {
					groupInfoBean = currentGroupInfoBean;
					break;
				}
			}
		}
		return groupInfoBean;
	}

	public HashMap<String, GroupInfoBean> getMyGroupsHashMap() {
		// The same map object is cleared and refilled on every call, so a map held from an earlier
		// call changes too. When ids repeat, the later list entry wins.
		myGroupsHashMap.clear();
		if (myGroupsList != null) {
			for (GroupInfoBean curentGroupInfoBean : myGroupsList) {
				myGroupsHashMap.put(curentGroupInfoBean.getEgroupId(), curentGroupInfoBean);
			}
		}
		return myGroupsHashMap;
	}

	public List<GroupInfoBean> getMyGroupsList() {
		return myGroupsList;
	}

	/**
	 * Stored as given; unlike the friends list, it is not sorted.
	 */
	public void setMyGroupsList(List<GroupInfoBean> myGroupsList) {
		this.myGroupsList = myGroupsList;
	}

	/**
	 * 获取内存中好友HashMap
	 * 
	 * @return
	 */
	public HashMap<String, UserInfoBean> getFriendsHashMap() {

		if (friendsHashMap != null) {
			// When the field points to a map passed to setFriendsHashMap, this clear() empties
			// that caller's map object as well.
			friendsHashMap.clear();
		} else {
			friendsHashMap = new HashMap<String, UserInfoBean>();
		}
		if (friendsList != null) {

			for (UserInfoBean curentUserInfoBean : friendsList) {
				// Keyed by chat username, which matches the lookup in the notification text
				// listener.
				friendsHashMap.put(curentUserInfoBean.getEmusername(), curentUserInfoBean);
			}
		} else {
			// Without a memory list, the map comes from the database; this does not fill
			// friendsList.
			friendsHashMap = AppData.getInstance().friendsQueryMap2();
			if (friendsHashMap == null) {
				friendsHashMap = new HashMap<String, UserInfoBean>();
			} 
		}
		return friendsHashMap;
	}

	public void setFriendsHashMap(HashMap<String, UserInfoBean> FriendsHashMap) {
		this.friendsHashMap = FriendsHashMap;
	}

	/**
	 * 获取内存中好友列表
	 * 
	 * @return
	 */
	public List<UserInfoBean> getFriendsList() {

		// Loads from the database and sorts only on the first call, or on the first call after the
		// list was set to null.
		if (friendsList == null) {
			friendsList = AppData.getInstance().friendsQueryList();
			UserUtil.sortFriends(friendsList); // 对list进行排序
		}
		return friendsList;
	}

	public void setFriendsList(List<UserInfoBean> FriendsList) {
		// Sorts the caller's list in place; null or empty lists are stored unchanged, and null
		// makes the next getFriendsList reload from the database.
		if (FriendsList != null && FriendsList.size() > 0) {
			UserUtil.sortFriends(FriendsList); // 对list进行排序
		}
		this.friendsList = FriendsList;// 内存中存一份
	}

	public void setFriendsHashMapToDB(Context context, HashMap<String, UserInfoBean> FriendsHashMap) {

	}

	public void setFriendsListToDB(Context context, List<UserInfoBean> friendsList) {

	}

	public String getEmuserName() {
		// Read once; if no value is stored, it stays null and the preference is read again on the
		// next call.
		if (emuserName == null) {
			emuserName = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(PREF_USERNAME, null);
		}
		return emuserName;
	}

	public String getEmpassword() {
		if (empassword == null) {
			empassword = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(PREF_PWD, null); 
		}
		return empassword;
	}

	public void setEmuserName(String username) {
		// A null username is ignored, so the stored name cannot be cleared this way.
		if (username != null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
			SharedPreferences.Editor editor = pref.edit();
			// 存入到sp和内存中
			if (editor.putString(PREF_USERNAME, username.toLowerCase(Locale.ENGLISH)).commit()) {
				emuserName = username.toLowerCase(Locale.ENGLISH);
			}
		}
	}

	public void setEmpassword(String pwd) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// putString with null acts like remove, so setEmpassword(null) deletes the stored password
		// and the cache becomes null.
		if (pref.edit().putString(PREF_PWD, pwd).commit()) {
			empassword = pwd;
		}
	}
	
	/**
	 * 获取行业相关信息
	 * 
	 * @return
	 */
	public List<TopicIndustryBean> getTopicIndustryList() {
		// Stays null if the asset cannot be read, so the next call tries again. The list is parsed
		// from the "res" field of the JSON, and appending "" turns a null string into "null".
		if (topicIndustryList == null) {
			try {
				InputStream iStream = getAssets().open("IndustryJson.txt");
				String resultString = ReadFileUtil.inputStream2String(iStream);
				topicIndustryList = JsonUtils.parseList(resultString + "", "res",
						TopicIndustryBean.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return topicIndustryList;
	}
	/**
	 * 获取省市相关信息
	 * 
	 * @return
	 */
	public List<TopicCityBean> getProvinceAndCityList() {
		// Same lazy loading as the industry list, using the province and city asset.
		if (provinceAndCityList == null) {
			try {
				InputStream iStream = getAssets().open("ProvinceAndCityJson.txt");
				String resultString = ReadFileUtil.inputStream2String(iStream);
				
				provinceAndCityList = JsonUtils.parseList(resultString, "res",
						TopicCityBean.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return provinceAndCityList;
	}
	/**
	 * 获取角色相关信息
	 * 
	 * @return
	 */
	public List<RoleBean> getRoleList() {
		// Must be loaded before getRoleHashMap can build its map.
		if (roleList == null) {
			try {
				InputStream iStream = getAssets().open("RoleJson.txt");
				String resultString = ReadFileUtil.inputStream2String(iStream);
				
				roleList = JsonUtils.parseList(resultString, "res",
						RoleBean.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return roleList;
	}
	/**
	 * 获取角色HashMap，以角色id为键
	 * 
	 * @return
	 */
	public HashMap<String, RoleBean> getRoleHashMap() {
		// Returns null if getRoleList has not loaded roles yet. Keys are role ids as strings, for
		// example roleId 3 gives the key "3".
		if (roleHashMap == null) {
			if(roleList!=null){
				roleHashMap = new HashMap<String, RoleBean>();
				for(RoleBean roleBean : roleList){
					roleHashMap.put(roleBean.getRoleId() + "", roleBean);
				}
			}
		}

		return roleHashMap;
	}
	/**
	 * 退出登录, 退出环信
	 */
	public void logoutHXservice() {
		// 退出环信的登陆
		EMChatManager.getInstance().logout();
	}

	/**
	 * 根据进程id获取进程名称
	 * 
	 * @param pID
	 * @return
	 */
	private String getAppName(int pID) {
		String processName = null;
		// Scans the running processes for the one with this pid and returns its name, or null if
		// none matches.
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					// The label is ignored, but getApplicationInfo throws for a process name that
					// is not a package, such as "com.ralreren.im:remote". The exception is caught,
					// so such a process gets null.
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));

					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * 小黑退出
	 */
	public void logoutToHome() {
		// Order: chat logout first, then the caches are cleared, then all activities in the stack
		// are finished.
		logoutHXservice();
		setNullData();
		ActivityStack.finishAllContext();
	}
	public void logoutAllApplication(){
		logoutHXservice();
		setNullData();
		ActivityStack.finishAllContext();
		// Also ends the whole process after the same steps as logoutToHome.
		System.exit(0);
	}
	/**
	 * 退出并置空
	 * 
	 */
	private void setNullData() {
		// The chat username is kept. The password is removed, the user becomes an empty stored
		// bean, and the friend caches reload from the database on the next call.
		setEmpassword(null);
		setUserInfo(null);
		setFriendsList(null);
		setFriendsHashMap(null);
	}
}
