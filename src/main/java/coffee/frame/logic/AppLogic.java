/*
 * Stores and reads small settings as strings through SharedPref: the saved login name and
 * password, login, vibrate and voice flags, the last add-friend message, the last version-check
 * time and the last known location. Each getter rebuilds the same key string that its setter
 * writes, so any change to a key format must be made in both. Booleans are written with
 * String.valueOf and read back by comparing with "true", so a missing key reads as false.
 */
package coffee.frame.logic;

import com.ralreren.im.utils.StringUtils;
import com.util.framework.SharedPref;

public class AppLogic {
	public static String getLastAddFriendMsg(int userId) {
		return SharedPref.get(ADD_FRIEND_MSG + userId);
	}

	/**
	 * A null message is saved as an empty string, so after this call the key always holds a
	 * string.
	 */
	public static void saveLastAddFriendMsg(int userId, String msg) {
		if(msg == null) {
			SharedPref.put(ADD_FRIEND_MSG + userId,  "");
		}else {
			SharedPref.put(ADD_FRIEND_MSG + userId,  msg);
		}
	}

	/**
	 * 登录界面默认的用户名
	 */
	public static String getLoginDefaultUserName() {

		return SharedPref.get(USERNAME);
	}

	/**
	 * 登录界面默认的密码
	 */
	public static String getLoginDefaultUserPassword() {

		return SharedPref.get(PASSWORD);
	}

	/**
	 * These are compile-time constants, so the methods above can use them before they are
	 * declared.
	 */
	public static final String ADD_FRIEND_MSG = "add_friend_msg";
	public static final String USERNAME = "login_username";
	public static final String PASSWORD = "login_password";

	/**
	 * 保存用户名
	 */
	public static void saveLoginUserName(String userName) {

		SharedPref.put(USERNAME, userName);

	}

	/**
	 * 上次检查新版本的时间
	 */
	public static Long getLastCheckNewVersionTime(String username) {

		// A key that was never written, or was saved empty, yields 0L; any other text must parse
		// as a long, or Long.valueOf throws.
		String lastTime = SharedPref.get("LastCheckNewVersionTime_" + username);

		if (lastTime == null || lastTime.equals(""))

			return 0L;
		else
			return Long.valueOf(lastTime);
	}

	/**
	 * 保存上次检查新版本的时间
	 */
	public static void saveLastCheckNewVersionTime(String username, Long time) {

		// time must not be null, because toString is called on it.
		SharedPref.put("LastCheckNewVersionTime_" + username, time.toString());
	}

	/**
	 * 保存密码
	 */
	public static void saveLoginUserPassword(String userPassword) {
		SharedPref.put(PASSWORD, userPassword);

	}

	/**
	 * 获取登录状态
	 */
	public static boolean getLoginStatus(String currentUserName) {
		String loginStatus = SharedPref.get("login_" + currentUserName);
		return "true".equals(loginStatus);
	}

	/**
	 * 保存登录状态
	 */
	public static void saveLoginStatus(String currentUserName, boolean formLogin) {

		SharedPref.put("login_" + currentUserName, String.valueOf(formLogin));

	}

	/**
	 * 获取震动状态
	 */
	public static boolean getVibrateStatus(int uid) {

		// For uid 42 the key is login_42_isVibrate, the same key that saveVibrateStatus writes.
		String status = SharedPref.get("login_"+uid+"_isVibrate");

		return "true".equals(status);
	}

	/**
	 * 保存震动状态
	 */
	public static void saveVibrateStatus(int uid, boolean value) {

		SharedPref.put("login_"+uid+"_isVibrate", String.valueOf(value));
	}

	/**
	 * 获取声音状态
	 */
	public static boolean getVoiceStatus(int uid) {

		String status = SharedPref.get("login_"+uid+"_isVoice");

		return "true".equals(status);
	}

	/**
	 * 保存声音状态
	 */
	public static void saveVoiceStatus(int uid, boolean value) {

		SharedPref.put("login_"+uid+"_isVoice", String.valueOf(value));
	}

	/**
	 * 上次位置的纬度
	 */
	public static Double getLastLatitude(int uid) {

		String value = SharedPref.get("login_"+uid+"_last_latitude");
		// This fixed default is returned when nothing was saved or the saved text is empty;
		// otherwise the text must parse as a double.
		Double result = 39.984081;
		if (!StringUtils.isEmpty(value)) {
			result = Double.valueOf(value);
		}
		return result;
	}

	/**
	 * 保存上次位置的纬度
	 */
	public static void saveLastLatitude(int uid, double lastLatitudeVlue) {
		SharedPref.put("login_"+uid+"_last_latitude", String.valueOf(lastLatitudeVlue));
	}

	/**
	 * 上次位置的经度
	 */
	public static Double getLastLongitude(int uid) {

		String value = SharedPref.get("login_"+uid+"_last_longitude");
		Double result = 116.306909;
		if (!StringUtils.isEmpty(value)) {
			result = Double.valueOf(value);
		}
		return result;

	}

	/**
	 * 保存上次位置的经度
	 */
	public static void saveLastLongitude(int uid, double lastLongitudeVlue) {
		SharedPref.put("login_"+uid+"_last_longitude",
				String.valueOf(lastLongitudeVlue));
	}

	/**
	 * 上次位置的地址
	 */
	public static String getLastAddress(int uid) {

		String value = SharedPref.get("login_"+uid+"_last_address");

		// Falls back to a fixed address when nothing non-empty is stored.
		return StringUtils.isEmpty(value)?"示例市示例区示例路1号示例大厦":value;

	}

	/**
	 * 保存上次位置的地址
	 */
	public static void saveLastAddress(int uid, String addressValue) {

		SharedPref.put("login_"+uid+"_last_address", addressValue);

	}

}
