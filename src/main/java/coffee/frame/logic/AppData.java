/*
 * Reads and writes the friend rows of the local users table for whichever account HeimaApp reports
 * as signed in. Callers go through one lazily created instance. Every method opens its own
 * DbHelper with the true flag, runs one insert, delete or query, and closes the helper before
 * returning, so no connection stays open between calls. A row belongs to the current user's list
 * when its friendUid equals that user's uid.
 */
package coffee.frame.logic;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.db.UserDao;
import com.util.sqlite.DbHelper;

import java.util.HashMap;
import java.util.List;

/** 朋友 **/
public class AppData {
	
	private AppData() {
		
	}

	private static AppData instance;

	public static AppData getInstance() {
		if(instance == null) {
			instance = new AppData();
		}
		return instance;
	}

	/**
	 * Inserts rows one at a time through a single helper; an empty list still opens and closes it.
	 */
	public void friendsInsert(List<UserInfoBean> uibList) {
		DbHelper helper = new DbHelper(true);
		for (UserInfoBean ui : uibList) {
			helper.insert(ui);
		}
		helper.close();
	}
	
	public void friendInsert(UserInfoBean uib) {
		DbHelper helper = new DbHelper(true);
		helper.insert(uib);
		helper.close();
	}
	
	public void friendsRemoveAll() {
		DbHelper helper = new DbHelper(true);
		// AllSQL.DETELE_ALL_FRIENDS keeps the uid of whoever was signed in when AllSQL loaded
		helper.getWritableDatabase().delete(UserDao.TABLE_NAME, UserDao.COLUMN_FRIEND_UID + " = ?",
				new String[] { String.valueOf(HeimaApp.getUserInfo().getUid()) });
		helper.close();
	}
	
	public List<UserInfoBean> friendsQueryList() {
		DbHelper helper = new DbHelper(true);
		List<UserInfoBean> users = helper.queryForList(UserInfoBean.class, null, "friendUid = "+HeimaApp.getUserInfo().getUid(), null);
		helper.close();
		return users;
	}
	/**
	 * True only when a row has friendUid equal to the signed-in uid and uid equal to the argument;
	 * for example, signed-in uid 7 and argument 12 match only the row with uid 12 and friendUid 7.
	 */
	public boolean isFriends(int uid){
		DbHelper helper = new DbHelper(true);
		List<UserInfoBean> users = helper.queryForList(UserInfoBean.class, null, "friendUid = "+HeimaApp.getUserInfo().getUid()+" and "+"uid = "+uid, null);
		helper.close();
		return (users!=null && users.size()>0);
	}
			
	//按环信用户名索引
	public HashMap<String,UserInfoBean> friendsQueryMap2() {
		// Unlike friendsQueryList, this reads rows for every friendUid; when two rows share an
		// emusername, the later one in the result replaces the earlier one in the map.
		DbHelper helper = new DbHelper(true);
		List<UserInfoBean> users = helper.queryForList(UserInfoBean.class, null, null, null);
		helper.close();
		HashMap<String,UserInfoBean> result = new HashMap<String, UserInfoBean>();
		for (UserInfoBean u : users) {
			result.put(u.getEmusername(), u);
		}
		return result;
	}
	
	public HashMap<String, UserInfoBean> friendsQueryMap() {
		DbHelper helper = new DbHelper(true);
		List<UserInfoBean> users = helper.queryForList(UserInfoBean.class, null, null, null);
		helper.close();
		HashMap<String,UserInfoBean> result = new HashMap<String, UserInfoBean>();
		for (UserInfoBean u : users) {
			// Keys are the uid as text, e.g. "12", so callers must look up with a string rather
			// than the int.
			result.put(u.getUid()+"", u);
		}
		return result;
	}
	
	public int friendDelete(int uid) {
		DbHelper helper = new DbHelper(true);
		int count = helper.delete(UserInfoBean.class, uid);
		helper.close();
		return count;
	}
}
