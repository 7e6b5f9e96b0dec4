/*
 * Orders groups by ascending distance; for example, distances 120 and 45 give 1, so the group at
 * 45 sorts first.
 */
package com.ralreren.im.activity.compare;

import com.ralreren.im.bean.GroupInfoBean;

import java.util.Comparator;

public class GroupInfoBeanComparatorByDistance implements Comparator<GroupInfoBean> {


	@Override
	public int compare(GroupInfoBean group1, GroupInfoBean group2) {
		int distance1 = group1.getDistance();
		int distance2 = group2.getDistance();
		return (distance1 == distance2) ? 0: (distance1 > distance2) ? 1 : -1;

	}

}
