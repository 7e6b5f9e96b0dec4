/*
 * Lists users found by interest search. Each row shows a round avatar fetched by uid, a VIP badge,
 * the name, a sex icon and the role name. Tapping a row opens the person detail screen for that
 * user. Row views are cached in a holder kept in the view's tag, and each bind overwrites every
 * field and the click listener so recycled rows show only the current user.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coffee.frame.adapter.BaseAdapterExt;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.activity.PersonDetailActivity;
import com.ralreren.im.bean.UserInfoBean;
import com.util.image.HttpLoader;

import java.util.List;

/**
 * 联系人：朋友--添加朋友--兴趣搜索--列表
 */
public class FriendsAddInterestListAdapter extends BaseAdapterExt<UserInfoBean> {

	/**
	 * Declared as an Activity, so starting the detail screen runs from this screen's own context.
	 * Inside this class it hides the inherited field of the same name.
	 */
	private Activity context;

	public FriendsAddInterestListAdapter(List<UserInfoBean> items,
			Activity context) {
		super(items, context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderBoard viewHolderBoard;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_interest_search_list_item, parent, false);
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
			viewHolderBoard.identity = (TextView) convertView
					.findViewById(R.id.tv_identity);

			convertView.setTag(viewHolderBoard);
		} else {
			viewHolderBoard = (ViewHolderBoard) convertView.getTag();
		}

		final UserInfoBean item = getItem(position);

		/**
		 * 头像处理
		 */
		String imgUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
				+ item.getUid() + "&size=" + "middle";
		// The URL is the person-image prefix plus the uid and "&size=middle". The loader fills the
		// head view from its cache or the network. In the block below, the VIP badge is hidden
		// only when hmroleId is 0 and viproleId is not "20". If either check fails the badge
		// shows.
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
		// Calling equals on the literal means a null sex does not throw. Null and every value
		// other than "0" get the male icon.
		if ("0".equals(item.getSex()))// 0为女
			viewHolderBoard.sex.setImageResource(R.drawable.sex_female);
		else
			viewHolderBoard.sex.setImageResource(R.drawable.sex_male);

		viewHolderBoard.identity.setText(item.getRoleName());

		// The listener is attached again on each bind so that a recycled row opens the user it now
		// shows. The detail screen receives uid, username and emusername as extras, and the whole
		// bean serialized under "UserInfoBean".
		viewHolderBoard.itemRelativeLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PersonDetailActivity.class);
						intent.putExtra("inputUid", item.getUid());
						intent.putExtra("username", item.getUsername());
						intent.putExtra("emusername", item.getEmusername());
						Bundle bundle = new Bundle();
						bundle.putSerializable("UserInfoBean", item);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});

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
		TextView identity;
	}
}
