/*
 * Keeps the logged-in user's contacts in the users table, one row per UserInfoBean, with one
 * column per bean field. All instances share one static DbHelper, which the first constructor call
 * sets, and every method asks it for a writable database. Writes either replace the whole table
 * from a list or map, or append or delete single rows. Reads select only the rows whose friendUid
 * equals the current login uid and rebuild beans from them, keyed by uid. Adding a field means
 * changing the constant, AllSQL's CREATE TABLE, every values.put block and the cursor reads
 * together.
 */
package com.ralreren.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.bean.UserInfoBean;
import com.util.sqlite.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * These column names are shared with AllSQL's CREATE TABLE. A new constant needs a matching column
 * there and matching put and get calls below.
 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_UID = "uid";
	/**
	 * getContactsHashMap selects rows whose value here equals the login uid, so this column
	 * decides which logged-in user a row belongs to.
	 */
	public static final String COLUMN_FRIEND_UID = "friendUid";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_EMUSERNAME = "emusername";
	public static final String COLUMN_EMPASSWORD = "empassword";
	public static final String COLUMN_HEADER = "header";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_MOBILE = "mobile";
	public static final String COLUMN_WEICHAT_NUMBER = "weiChatNumber";
	public static final String COLUMN_SEX = "sex";
	public static final String COLUMN_ROLEID = "roleId"; 
	public static final String COLUMN_ROLENAME = "roleName";
	public static final String COLUMN_PROVINCEID = "provinceId"; 
	public static final String COLUMN_PROVINCENAME = "provinceName";
	public static final String COLUMN_CITYID = "cityId";
	public static final String COLUMN_CITYNAME = "cityName";
	public static final String COLUMN_TRADEID = "tradeId";
	public static final String COLUMN_TRADENAME = "tradeName";
	public static final String COLUMN_CORP = "corp"; 
	public static final String COLUMN_CORPPROFILE = "corpprofile";
	public static final String COLUMN_FINANCINGID = "financingId";
	public static final String COLUMN_FINANCINGNAME = "financingName";
	public static final String COLUMN_SCALEID = "scaleId";
	public static final String COLUMN_SCALENAME = "scaleName";
	public static final String COLUMN_POSITION = "position";
	public static final String COLUMN_INTRODUCE = "introduce";
	public static final String COLUMN_HMROLEID = "hmroleId";
	public static final String COLUMN_HMROLENAME = "hmroleName";
	public static final String COLUMN_VIPROLEID= "viproleId";
	public static final String COLUMN_VIPROLENAME = "viproleName";
	public static final String COLUMN_DIRECTION = "direction";

	/**
	 * dbHelper is static, so only the context passed to the first UserDao is used. Contexts passed
	 * to later instances are ignored.
	 */
	public UserDao(Context context) {
		if (dbHelper == null) {
			dbHelper = DbHelper.getInstance(context);
		}
	}

	/**
	 * 保存此次请求的好友集合数据
	 * 
	 * @param friendsListItems
	 */
	private void saveContactsList(List<UserInfoBean> friendsListItems) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// When the database is not open, nothing is deleted or written, and the call returns
		// without any signal.
		if (db.isOpen()) {
			// A null whereClause removes every row, whatever its friendUid, so the table
			// afterwards holds exactly the beans in the list. An empty list leaves the table
			// empty. A null list throws in the loop after this delete has already run.
			db.delete(TABLE_NAME, null, null);
			for (UserInfoBean userInfoBean : friendsListItems) {
					ContentValues values = new ContentValues();

					values.put(COLUMN_UID, userInfoBean.getUid());
					values.put(COLUMN_FRIEND_UID, userInfoBean.getFriendUid());
					values.put(COLUMN_USERNAME, userInfoBean.getUsername());
					values.put(COLUMN_EMUSERNAME, userInfoBean.getEmusername());
					values.put(COLUMN_EMPASSWORD, userInfoBean.getEmpassword());
					values.put(COLUMN_HEADER, userInfoBean.getHeader());
					values.put(COLUMN_EMAIL, userInfoBean.getEmail());
					values.put(COLUMN_MOBILE, userInfoBean.getMobile());
					values.put(COLUMN_WEICHAT_NUMBER, userInfoBean.getWeiChatNumber());
					values.put(COLUMN_SEX, userInfoBean.getSex());
					values.put(COLUMN_ROLEID,userInfoBean.getRoleId());
					values.put(COLUMN_ROLENAME,userInfoBean.getRoleName());
					values.put(COLUMN_PROVINCEID,userInfoBean.getProvinceId());
					values.put(COLUMN_PROVINCENAME,userInfoBean.getProvinceName());
					values.put(COLUMN_CITYID,userInfoBean.getCityId());
					values.put(COLUMN_CITYNAME,userInfoBean.getCityName());
					values.put(COLUMN_TRADEID,userInfoBean.getTradeId());
					values.put(COLUMN_TRADENAME,userInfoBean.getTradeName());
					values.put(COLUMN_CORP,userInfoBean.getCorp());
					values.put(COLUMN_CORPPROFILE,userInfoBean.getCorpprofile());
					values.put(COLUMN_FINANCINGID,userInfoBean.getFinancingId());
					values.put(COLUMN_FINANCINGNAME,userInfoBean.getFinancingName());
					values.put(COLUMN_SCALEID,userInfoBean.getScaleId());
					values.put(COLUMN_SCALENAME,userInfoBean.getScaleName());
					values.put(COLUMN_POSITION,userInfoBean.getPosition());
					values.put(COLUMN_INTRODUCE,userInfoBean.getIntroduce());
					values.put(COLUMN_HMROLEID,userInfoBean.getHmroleId());
					values.put(COLUMN_HMROLENAME,userInfoBean.getHmroleName());
					values.put(COLUMN_VIPROLEID,userInfoBean.getViproleId());
					values.put(COLUMN_VIPROLENAME,userInfoBean.getViproleName());
					values.put(COLUMN_DIRECTION, userInfoBean.getDirection());
					// db.insert reports a failed row by returning -1 rather than throwing, and the
					// loop goes on with the next bean either way.
					db.insert(TABLE_NAME, null, values);
			}
		}

	}

	/**
	 * 保存好友集合数据
	 * 
	 * @param contactsHashMap
	 */
	private void saveContactsHashMap(Map<String, UserInfoBean> contactsHashMap) {
		// Only the map's values are kept and the keys are dropped, so each entry becomes one row,
		// even when two entries hold the same uid.
		List<UserInfoBean> friendsListItems = new ArrayList<UserInfoBean>(contactsHashMap.values());
		saveContactsList(friendsListItems);
	}

	/**
	 * 获取当前登录用户的所有好友数据
	 * 
	 * @return
	 */
	private HashMap<String, UserInfoBean> getContactsHashMap() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// HeimaApp.getUserInfo() must return a logged-in user here, or this line throws before any
		// query runs.
		int loginUserUid = HeimaApp.getUserInfo().getUid();

		HashMap<String, UserInfoBean> usersHashMap = new HashMap<String, UserInfoBean>();

		if (db.isOpen()) {
			String sql = "select * from " + TABLE_NAME;
			// The uid is an int, so only digits are concatenated into the SQL. For example, login
			// uid 42 gives "select * from users where friendUid = 42".
			sql += " where " + UserDao.COLUMN_FRIEND_UID + " = " + loginUserUid;
			Cursor cursor = db.rawQuery(sql, null);

			// Columns are looked up by name on every row. A name missing from the table makes
			// getColumnIndex return -1, and the following get call then fails.
			while (cursor.moveToNext()) {
				int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_UID));
				int friendUid = cursor.getInt(cursor.getColumnIndex(COLUMN_FRIEND_UID));
				String username = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
				String emusername = cursor.getString(cursor.getColumnIndex(COLUMN_EMUSERNAME));
				String empassword = cursor.getString(cursor.getColumnIndex(COLUMN_EMPASSWORD));
				String header = cursor.getString(cursor.getColumnIndex(COLUMN_HEADER));
				String email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
				String mobile = cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE));
				String weiChatNumber = cursor.getString(cursor.getColumnIndex(COLUMN_WEICHAT_NUMBER));
				String sex = cursor.getString(cursor.getColumnIndex(COLUMN_SEX));
				int roleId = cursor.getInt(cursor.getColumnIndex(COLUMN_ROLEID));
				String roleName = cursor.getString(cursor.getColumnIndex(COLUMN_ROLENAME));
				int provinceId = cursor.getInt(cursor.getColumnIndex(COLUMN_PROVINCEID));
				String provinceName = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCENAME));
				int cityId = cursor.getInt(cursor.getColumnIndex(COLUMN_CITYID));
				String cityName = cursor.getString(cursor.getColumnIndex(COLUMN_CITYNAME));
				int tradeId = cursor.getInt(cursor.getColumnIndex(COLUMN_TRADEID));
				String tradeName = cursor.getString(cursor.getColumnIndex(COLUMN_TRADENAME));
				String corp = cursor.getString(cursor.getColumnIndex(COLUMN_CORP));
				String corpprofile = cursor.getString(cursor.getColumnIndex(COLUMN_CORPPROFILE));
				int financingId = cursor.getInt(cursor.getColumnIndex(COLUMN_FINANCINGID));
				String financingName = cursor.getString(cursor.getColumnIndex(COLUMN_FINANCINGNAME));
				int scaleId = cursor.getInt(cursor.getColumnIndex(COLUMN_SCALEID));
				String scaleName = cursor.getString(cursor.getColumnIndex(COLUMN_SCALENAME));
				String position = cursor.getString(cursor.getColumnIndex(COLUMN_POSITION));
				String introduce = cursor.getString(cursor.getColumnIndex(COLUMN_INTRODUCE));
				int hmroleId = cursor.getInt(cursor.getColumnIndex(COLUMN_HMROLEID));
				String hmroleName = cursor.getString(cursor.getColumnIndex(COLUMN_HMROLENAME));
				// viproleId is stored as TEXT and read back as a String, unlike the other id
				// columns, which are read with getInt.
				String viproleId = cursor.getString(cursor.getColumnIndex(COLUMN_VIPROLEID));
				String viproleName = cursor.getString(cursor.getColumnIndex(COLUMN_VIPROLENAME));
				// direction sits in a TEXT column but is read with getInt. SQLite converts the
				// stored text back to a number, so a direction of 1 is written as '1' and read as
				// 1.
				int direction = cursor.getInt(cursor.getColumnIndex(COLUMN_DIRECTION));

				UserInfoBean userInfoBean = new UserInfoBean();
				userInfoBean.setUid(uid);
				userInfoBean.setFriendUid(friendUid);
				userInfoBean.setUsername(username);
				userInfoBean.setEmusername(emusername);
				userInfoBean.setEmpassword(empassword);
				userInfoBean.setHeader(header);
				userInfoBean.setEmail(email);
				userInfoBean.setMobile(mobile);
				userInfoBean.setWeiChatNumber(weiChatNumber);
				userInfoBean.setSex(sex);
				userInfoBean.setRoleId(roleId);
				userInfoBean.setRoleName(roleName);
				userInfoBean.setProvinceId(provinceId);
				userInfoBean.setProvinceName(provinceName);
				userInfoBean.setCityId(cityId);
				userInfoBean.setCityName(cityName);
				userInfoBean.setTradeId(tradeId);
				userInfoBean.setTradeName(tradeName);
				userInfoBean.setCorp(corp);
				userInfoBean.setCorpprofile(corpprofile);
				userInfoBean.setFinancingId(financingId);
				userInfoBean.setFinancingName(financingName);
				userInfoBean.setScaleId(scaleId);
				userInfoBean.setScaleName(scaleName);
				userInfoBean.setPosition(position);
				userInfoBean.setIntroduce(introduce);
				userInfoBean.setHmroleId(hmroleId);
				userInfoBean.setHmroleName(hmroleName);
				userInfoBean.setViproleId(viproleId);
				userInfoBean.setViproleName(viproleName);
				userInfoBean.setDirection(direction);

				// The key is the contact's uid as a decimal string. Rows sharing a uid overwrite
				// each other, so the last row read wins: two rows with uid 7 leave one entry, "7".
				usersHashMap.put(userInfoBean.getUid() + "", userInfoBean);
			}
			cursor.close();
		}
		// The map is empty when the database is not open or when no row matches the login uid.
		return usersHashMap;
	}

	/**
	 * 获取当前登录用户的所有好友数据
	 * 
	 * @return
	 */
	private List<UserInfoBean> getContactsList() {
		// The list follows HashMap iteration order, not database order. Callers that need a stable
		// order must sort it, for example with UserUtil.sortFriends.
		HashMap<String, UserInfoBean> hashMap = getContactsHashMap();
		List<UserInfoBean> list = new ArrayList<UserInfoBean>();
		Set<String> keys = hashMap.keySet();
		for (String key : keys) {
			list.add(hashMap.get(key));
		}
		return list;
	}

	/**
	 * 删除一个好友记录
	 * 
	 * @param uid
	 */
	private void deleteContact(String uid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Every row with this uid is removed, whichever login user owns it. The uid column has
			// INTEGER affinity, so the string argument "7" still matches a stored 7.
			db.delete(TABLE_NAME, COLUMN_UID + " = ?", new String[] { uid });
		}
	}

	/**
	 * 保存一个好友记录
	 * 
	 * @param userInfoBean
	 */
	public void saveContact(UserInfoBean userInfoBean) {
		// Always appends a new row with no check for an existing uid, so saving twice gives two
		// rows. Unlike the other writers, this does not check db.isOpen(). Direction is written
		// along with the other fields.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_UID, userInfoBean.getUid());
		values.put(COLUMN_FRIEND_UID, userInfoBean.getFriendUid());
		values.put(COLUMN_USERNAME, userInfoBean.getUsername());
		values.put(COLUMN_EMUSERNAME, userInfoBean.getEmusername());
		values.put(COLUMN_EMPASSWORD, userInfoBean.getEmpassword());
		values.put(COLUMN_HEADER, userInfoBean.getHeader());
		values.put(COLUMN_EMAIL, userInfoBean.getEmail());
		values.put(COLUMN_MOBILE, userInfoBean.getMobile());
		values.put(COLUMN_WEICHAT_NUMBER, userInfoBean.getWeiChatNumber());
		values.put(COLUMN_SEX, userInfoBean.getSex());
		values.put(COLUMN_ROLEID,userInfoBean.getRoleId());
		values.put(COLUMN_ROLENAME,userInfoBean.getRoleName());
		values.put(COLUMN_PROVINCEID,userInfoBean.getProvinceId());
		values.put(COLUMN_PROVINCENAME,userInfoBean.getProvinceName());
		values.put(COLUMN_CITYID,userInfoBean.getCityId());
		values.put(COLUMN_CITYNAME,userInfoBean.getCityName());
		values.put(COLUMN_TRADEID,userInfoBean.getTradeId());
		values.put(COLUMN_TRADENAME,userInfoBean.getTradeName());
		values.put(COLUMN_CORP,userInfoBean.getCorp());
		values.put(COLUMN_CORPPROFILE,userInfoBean.getCorpprofile());
		values.put(COLUMN_FINANCINGID,userInfoBean.getFinancingId());
		values.put(COLUMN_FINANCINGNAME,userInfoBean.getFinancingName());
		values.put(COLUMN_SCALEID,userInfoBean.getScaleId());
		values.put(COLUMN_SCALENAME,userInfoBean.getScaleName());
		values.put(COLUMN_POSITION,userInfoBean.getPosition());
		values.put(COLUMN_INTRODUCE,userInfoBean.getIntroduce());
		values.put(COLUMN_HMROLEID,userInfoBean.getHmroleId());
		values.put(COLUMN_HMROLENAME,userInfoBean.getHmroleName());
		values.put(COLUMN_VIPROLEID,userInfoBean.getViproleId());
		values.put(COLUMN_VIPROLENAME,userInfoBean.getViproleName());
		values.put(COLUMN_DIRECTION, userInfoBean.getDirection());
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * dbHelper is shared by all UserDao instances and is never reset once the first constructor
	 * has set it.
	 */
	private static DbHelper dbHelper;
}
