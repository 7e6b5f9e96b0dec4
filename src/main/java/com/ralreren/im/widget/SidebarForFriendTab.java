package com.ralreren.im.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 好友页的字母索引条(FriendsListAdapter 的分组)
 */
public class SidebarForFriendTab extends Sidebar {

	public SidebarForFriendTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
