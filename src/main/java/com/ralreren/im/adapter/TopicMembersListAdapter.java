/*
 * Fills topic member rows with an avatar, true name, position, company and mobile number, reusing
 * rows through a holder kept in the view tag. The avatar URL is built from the member's uid with
 * size "middle" and loaded as a round image through HttpLoader, from cache or network.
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

public class TopicMembersListAdapter extends BaseAdapterExt<UserInfoBean> {

	/**
	 * Kept here for inflating rows and for the image loader's context.
	 */
	private Activity context;

	public TopicMembersListAdapter(List<UserInfoBean> list, Activity context) {
		super(list, context);
		this.context = context;
	}

	/**
	 * Caches the child lookups made when a row is first inflated.
	 */
	private class ViewHolderBoard {
		RelativeLayout itemRelativeLayout;
		ImageView head;
		TextView username;
		ImageView sex;
		TextView position;
		TextView corp;
		TextView mobile;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderBoard holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.topic_members_list_item, parent, false);
			holder = new ViewHolderBoard();
			holder.itemRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_relativeLayout);
			holder.head = (ImageView) convertView
					.findViewById(R.id.img_user_head);
			holder.username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.sex = (ImageView) convertView.findViewById(R.id.img_sex);
			holder.position = (TextView) convertView
					.findViewById(R.id.tv_position);
			holder.corp = (TextView) convertView.findViewById(R.id.tv_company);
			holder.mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderBoard) convertView.getTag();
		}
		UserInfoBean userInfoBean = getItem(position);
		// For uid 42 the URL is the prefix followed by "42&size=middle"; the size is fixed for
		// every row.
		final String personalImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
				+ userInfoBean.getUid() + "&size=" + "middle";
		HttpLoader.getInstance().loadImageRoundFromCacheAndNet(personalImageUrl,
				holder.head, context);
		// Every text is reassigned on each call because a recycled row still shows the previous
		// member's values.
		holder.username.setText(userInfoBean.getTruename());
		holder.position.setText(userInfoBean.getPosition());
		holder.corp.setText(userInfoBean.getCorp());
		holder.mobile.setText(userInfoBean.getMobile());
		return convertView;
	}
}
