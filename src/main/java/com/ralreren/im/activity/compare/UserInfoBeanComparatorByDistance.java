/*
 * Orders users by ascending distance; for example, distances 30 and 30 give 0, and 80 against 30
 * gives 1.
 */
package com.ralreren.im.activity.compare;

import com.ralreren.im.bean.UserInfoBean;

import java.util.Comparator;

public class UserInfoBeanComparatorByDistance implements Comparator<UserInfoBean> {

	@Override
	public int compare(UserInfoBean user1, UserInfoBean user2) {
		int distance1 = user1.getDistance();
		int distance2 = user2.getDistance();
		return (distance1 == distance2) ? 0: (distance1 > distance2) ? 1 : -1;
	}

}
