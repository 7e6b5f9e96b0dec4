/*
 * Shows the group list. Row 0 is a group-recommendation entry and row 1 is a "我的群组" divider; both
 * are inflated fresh on every call. From position 2 on, each row shows group p - 2 with its
 * avatar, shortened name, member count and shortened description, using a holder kept in the
 * view's tag. The data can be swapped with reSetData, which does not redraw, or with refresh,
 * which notifies the list.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.utils.StringUtils;
import com.util.image.HttpLoader;

import java.util.List;

/**
 * Every row count and index here is shifted by the two fixed rows at the top.
 */
public class GroupAdapter extends AppBaseAdapter<GroupInfoBean> {
	private Activity context;

	public GroupAdapter(List<GroupInfoBean> items, Activity context,
			AbsListView listView) {
		super(items, context, listView);
		this.context = context;
		// The list passed in is assigned again after the base constructor has run.
		this.items = items;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows 0 and 1 use different layouts under the same type 0, and both inflate a new view
		// without reading convertView. Group rows are type 1.
		return position == 0 || position == 1 ? 0 : 1;
	}

	/**
	 * Replaces the list without notifying the view, so the caller has to call notifyDataSetChanged
	 * before the list shows the new groups.
	 */
	public void reSetData(List<GroupInfoBean> groups) {
		this.items = groups;
	}

	/**
	 * Replaces the list and redraws it in one step.
	 */
	public void refresh(List<GroupInfoBean> groups) {
		this.items = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 另加"群推荐"和"我的群组"分隔栏两行
		return super.getCount() + 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (position) {
		case 0:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_command_group, parent, false);
			((ImageView) convertView.findViewById(R.id.avatar))
					.setImageResource(R.drawable.public_group);
			((TextView) convertView.findViewById(R.id.name)).setText("群推荐");
			break;
		case 1:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.text_row_divider, parent, false);
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_message);
			textView.setText("我的群组");
			textView.setBackgroundResource(R.color.my_group_bg_color);
			break;
		default:
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.group_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.itemRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_relativeLayout);
				viewHolder.head = (ImageView) convertView
						.findViewById(R.id.img_group_head);
				viewHolder.imgVip = (ImageView) convertView
						.findViewById(R.id.img_vip);
				viewHolder.groupname = (TextView) convertView
						.findViewById(R.id.tv_groupname);
				viewHolder.tvMember = (TextView) convertView
						.findViewById(R.id.tv_member);
				viewHolder.tvMemberNo = (TextView) convertView
						.findViewById(R.id.tv_member_no);
				viewHolder.tvWelcome = (TextView) convertView
						.findViewById(R.id.tv_welcome);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// List position p holds group p - 2.
			final GroupInfoBean item = getItem(position - 2);

			// The avatar is fetched from the person-image URL using the group's uid.
			String imgUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
					+ item.getUid() + "&size=" + "middle";
			HttpLoader.getInstance().loadImageRoundFromCacheAndNet(imgUrl,
					viewHolder.head, context);
			// The name is cut with toCurtail at 16 and the description at 20. The member count
			// gets the "人" suffix.
			viewHolder.groupname.setText(StringUtils.toCurtail(
					item.getName(), 16));
			viewHolder.tvMemberNo.setText(item.getCurrentMemberCount() + "人");
			viewHolder.tvWelcome.setText(StringUtils.toCurtail(
					item.getDescription(), 20));

			break;
		}

		return convertView;
	}

	/**
	 * Caches the group row's child views between binds.
	 */
	private class ViewHolder {
		RelativeLayout itemRelativeLayout;
		ImageView head;
		ImageView imgVip;
		TextView groupname;
		TextView tvMember;
		TextView tvMemberNo;
		TextView tvWelcome;
	}
}
