/*
 * Orders users by header, ignoring case; headers "b" and "A" compare positive, so "A" comes first.
 */
package com.ralreren.im.activity.compare;

import com.ralreren.im.bean.UserInfoBean;

import java.util.Comparator;

public class UserInfoBeanComparator implements Comparator<UserInfoBean> {
	
	@Override
	public int compare(UserInfoBean fo1, UserInfoBean fo2) {
		return fo1.getHeader().compareToIgnoreCase(fo2.getHeader());
	}

}
