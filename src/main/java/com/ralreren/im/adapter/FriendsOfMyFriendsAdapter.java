/*
 * Lists friends of the user's friends. Each row shows a round avatar fetched by uid, a VIP badge,
 * the name, a sex icon, the number of common friends and the role name. Row views are cached in a
 * holder kept in the view's tag, and each bind sets every displayed field so recycled rows hold no
 * stale data.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coffee.frame.adapter.BaseAdapterExt;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.bean.UserInfoBean;
import com.util.image.HttpLoader;

import java.util.List;

/**
 * 我的朋友的朋友适配器
 */
public class FriendsOfMyFriendsAdapter extends BaseAdapterExt<UserInfoBean> {

	/**
	 * Declared as an Activity and handed to the image loader. Inside this class it hides the
	 * inherited field of the same name.
	 */
	private Activity context;

	public FriendsOfMyFriendsAdapter(List<UserInfoBean> items, Activity context) {
		super(items, context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderBoard viewHolderBoard;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_of_my_friend_item, parent, false);
			viewHolderBoard = new ViewHolderBoard();
			viewHolderBoard.itemRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_relativeLayout);
			viewHolderBoard.head = (ImageView) convertView
					.findViewById(R.id.img_head);
			viewHolderBoard.imgVip = (ImageView) convertView
					.findViewById(R.id.img_vip);
			viewHolderBoard.username = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolderBoard.sex = (ImageView) convertView
					.findViewById(R.id.img_sex);
			viewHolderBoard.commonFriendNumber = (TextView) convertView
					.findViewById(R.id.tv_common_friend_number);
			viewHolderBoard.identity = (TextView) convertView
					.findViewById(R.id.tv_identity);

			convertView.setTag(viewHolderBoard);
		} else {
			viewHolderBoard = (ViewHolderBoard) convertView.getTag();
		}

		// Positions map straight to list indexes, because this list has no header or footer rows.
		final UserInfoBean item = getItem(position);

		/**
		 * 头像处理
		 */
		String imgUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
				+ item.getUid() + "&size=" + "middle";
		// The URL is the person-image prefix plus the uid and "&size=middle", and the loader fills
		// the view from cache or network. In the block below, the VIP badge is hidden only when
		// hmroleId is 0 and viproleId is not "20".
		HttpLoader.getInstance().loadImageRoundFromCacheAndNet(imgUrl,
				viewHolderBoard.head, context);
		
		/**
		 * VIP图标显示处理
		 */
		if ((item.getHmroleId() == 0)
				&& (!item.getViproleId().equals("20")))
			viewHolderBoard.imgVip.setVisibility(View.GONE);
		else
			viewHolderBoard.imgVip.setVisibility(View.VISIBLE);

		viewHolderBoard.username.setText(item.getUsername());
		// Only "0" and "1" set an icon. Any other value clears the image.
		if (item.getSex().equals("0"))// 0为女
			viewHolderBoard.sex.setImageResource(R.drawable.sex_female);
		else if (item.getSex().equals("1"))
			viewHolderBoard.sex.setImageResource(R.drawable.sex_male);
		else
			viewHolderBoard.sex.setImageDrawable(null);
		// The common-friend count is wrapped in a fixed phrase: totalfriends 3 gives "有3个共同好友".
		viewHolderBoard.commonFriendNumber.setText("有"
				+ item.getTotalfriends() + "个共同好友");
		viewHolderBoard.identity.setText(item.getRoleName());

		return convertView;
	}

	/**
	 * Caches the row's child views between binds.
	 */
	private class ViewHolderBoard {
		RelativeLayout itemRelativeLayout;
		ImageView head;
		ImageView imgVip;
		TextView username;
		ImageView sex;
		TextView commonFriendNumber;
		TextView identity;
	}
}
