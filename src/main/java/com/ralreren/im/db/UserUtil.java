/*
 * Looks up, refreshes and orders the friends that HeimaApp keeps in memory, scanning its friend
 * list or map from the start on each call. The lookups match on uid or on chat user name and
 * return the first hit, or false or null when nothing matches. refreshThisBeanToLocal puts a
 * changed bean from the network into the shared list and rewrites its stored row through AppData.
 * sortFriends orders a list with the comparator, then moves one fixed uid to the front.
 */
package com.ralreren.im.db;

import coffee.frame.logic.AppData;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.activity.compare.UserInfoBeanComparator;
import com.ralreren.im.bean.UserInfoBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserUtil {

	/**
	 * 判断这个 uid的用户 是否是自己的好友
	 * 
	 * @param uid
	 * @return
	 */
	public static boolean isFriendByUid2(int uid) {
		boolean result = false;
		Map<String, UserInfoBean> hashMap = HeimaApp.getInstance().getFriendsHashMap();
		// The map is keyed by chat user name, so the uid is matched against its values.
		for (UserInfoBean userInfoBean : hashMap.values()) {
			// There is no break, so the whole map is scanned even after a match. The result is the
			// same, only the work differs.
			if (userInfoBean.getUid() == uid) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断这个 uid的用户 是否是自己的好友
	 * 
	 * @param uid
	 * @return
	 */
	public static boolean isFriendByUid(int uid) {
		boolean result = false;

		List<UserInfoBean> list = HeimaApp.getInstance().getFriendsList();
		// A null or empty list gives false without scanning.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				UserInfoBean currentUserInfoBean = list.get(i);
				if (uid == currentUserInfoBean.getUid()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 根据uid获取一个好友
	 * 
	 * @param uid
	 * @return
	 */
	public static UserInfoBean getFriendByUid(int uid) {
		List<UserInfoBean> list = HeimaApp.getInstance().getFriendsList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				UserInfoBean currentUserInfoBean = list.get(i);
				if (uid == currentUserInfoBean.getUid()) {
					return currentUserInfoBean;
				}
			}
		}
		return null;
	}

	/**
	 * 根据emusername获取一个好友
	 * 
	 * @param emusername
	 * @return
	 */
	public static UserInfoBean getFriendByEmusername(String emusername) {
		List<UserInfoBean> list = HeimaApp.getInstance().getFriendsList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				UserInfoBean currentUserInfoBean = list.get(i);
				// emusername must be non-null whenever the list has entries, because equals is
				// called on it.
				if (emusername.equals(currentUserInfoBean.getEmusername())) {
					return currentUserInfoBean;
				}
			}
		}
		return null;
	}

	/**
	 * 获取网络获取到的一个好友，判断在本地有没有，如果有的话，判断内容是否有变化
	 * 
	 * 如果有变化的，更新到本地
	 * 
	 * @param netUserInfoBean
	 */
	public static void refreshThisBeanToLocal(UserInfoBean netUserInfoBean) {
		List<UserInfoBean> list = HeimaApp.getInstance().getFriendsList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				UserInfoBean currentUserInfoBean = list.get(i);
				// 如果uid相同，并且详细内容不同
				if (netUserInfoBean.getUid() == currentUserInfoBean.getUid() && !netUserInfoBean.equals(currentUserInfoBean)) {
					// 如果有变化，刷新一个好友的内容
					netUserInfoBean.setHeader(currentUserInfoBean.getHeader());// 首字母是本地算的，服务器的没有
					// The shared in-memory list now holds the network bean object itself. The loop
					// keeps going after this, so every entry with this uid that differs from the
					// network bean is replaced.
					list.set(i, netUserInfoBean);
					// 更新到本地
					int delete = AppData.getInstance().friendDelete(netUserInfoBean.getUid());
					// The new row is written only when the delete removed at least one row. A
					// friend that has no stored row is therefore updated in memory only.
					if (delete > 0) {
						AppData.getInstance().friendInsert(netUserInfoBean);
					}
				}
			}
		}
	}

	/**
	 * 排序一个newList
	 *  
	 */
	public static void sortFriends(List<UserInfoBean> newList) {
		// 用Comparator排序

		if (newList != null && newList.size() > 1) {

			// Lists with zero or one element skip both the sort and the move below, so the header
			// is not set in that case.
			Collections.sort(newList, new UserInfoBeanComparator());

			// 获取客服这个人的位置，并放到第一位
			for (int i = 0; i < newList.size(); i++) {
				UserInfoBean tempBean = newList.get(i);
				// Only the first bean with uid 17477 is handled. It gets header "a" and is moved
				// to index 0, so [x, y, 17477] becomes [17477, x, y].
				if (tempBean.getUid() == 17477) {
					tempBean.setHeader("a");
					newList.remove(i);
					newList.add(0, tempBean);
					break;
				}
			}
		}

	}
}
