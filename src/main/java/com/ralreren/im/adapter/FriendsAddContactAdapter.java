/*
 * Shows phone-contact users as rows with their name and mobile number, plus either an add action
 * or an invite action chosen by the user's status. Each row's child views are looked up once, kept
 * in a holder stored as the view's tag, and reused when the list recycles the row.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coffee.frame.adapter.BaseAdapterExt;

import com.ralreren.im.R;
import com.ralreren.im.bean.UserInfoBean;

import java.util.List;

/**
 * 添加手机通讯录好友适配器
 */
public class FriendsAddContactAdapter extends BaseAdapterExt<UserInfoBean> {

	/**
	 * The list goes to the base class before the context, which is the order this base constructor
	 * takes.
	 */
	public FriendsAddContactAdapter(Activity context, List<UserInfoBean> items) {
		super(items, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderFriend viewHolderFriend;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_contact_item, parent, false);
			viewHolderFriend = new ViewHolderFriend();
			viewHolderFriend.username = (TextView) convertView
					.findViewById(R.id.friend_username);
			viewHolderFriend.phone = (TextView) convertView
					.findViewById(R.id.friend_phone);
			viewHolderFriend.actionAdd = (TextView) convertView
					.findViewById(R.id.friend_action_add);
			viewHolderFriend.actionInvite = (TextView) convertView
					.findViewById(R.id.friend_action_invite);

			convertView.setTag(viewHolderFriend);
		} else {
			viewHolderFriend = (ViewHolderFriend) convertView.getTag();
		}

		final UserInfoBean item = getItem(position);

		viewHolderFriend.username.setText(item.getUsername());
		viewHolderFriend.phone.setText(item.getMobile());
		// Status 1 shows the add action and any other status shows invite. Both visibilities are
		// set on every bind, so a recycled row never keeps the button from the user it showed
		// before.
		if (1 == item.getStatus()) {
			viewHolderFriend.actionAdd.setVisibility(View.VISIBLE);
			viewHolderFriend.actionInvite.setVisibility(View.GONE);
		} else {
			viewHolderFriend.actionInvite.setVisibility(View.VISIBLE);
			viewHolderFriend.actionAdd.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the four child views found when the row is inflated, so rebinding a recycled row needs
	 * no further view lookups.
	 */
	private class ViewHolderFriend {
		TextView username;
		TextView phone;
		TextView actionAdd;
		TextView actionInvite;
	}
}
