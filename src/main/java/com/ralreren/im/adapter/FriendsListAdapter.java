/*
 * Backs the friends tab. Three fixed entry rows come first, then the sorted friends, then a footer
 * that shows the friend count. getView picks the layout by position: 0–2 are entries, the last
 * position is the footer, and every other position p shows friend p - 3. As a SectionIndexer,
 * getSections builds two maps between letter sections and list positions, and the two lookup
 * methods read those maps. getSections must therefore run before either lookup. The list is sorted
 * in the constructor and on every setItems, so the offsets and section letters follow the sorted
 * order.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.activity.FriendsNetFromHeimaActivity;
import com.ralreren.im.activity.FriendsOfMyFriendsActivity;
import com.ralreren.im.activity.fromhx.GroupsActivity;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.common.activity.PopDialogActivity;
import com.ralreren.im.db.UserUtil;
import com.ralreren.im.utils.Hanzi2Pinyin;
import com.ralreren.im.utils.StringUtils;
import com.util.image.HttpLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人:朋友适配器
 */
public class FriendsListAdapter extends AppBaseAdapter<UserInfoBean> implements
		SectionIndexer {

	/**
	 * Kept as an Activity because the phone-call dialog is started with startActivityForResult.
	 */
	private Activity context;

	/**
	 * Maps a section index to the list position where that section starts. Built only in
	 * getSections.
	 */
	private SparseIntArray positionOfSection;
	/**
	 * Maps a list position to its section index. Built only in getSections.
	 */
	private SparseIntArray sectionOfPosition;

	public FriendsListAdapter(List<UserInfoBean> items, Activity context,
			AbsListView listView) {
		super(items, context, listView);
		this.context = context;
		// The sort runs after the base class has stored the list, so it reorders the list the
		// adapter actually uses.
		sortItems();
	}

	@Override
	public void setItems(List<UserInfoBean> items, boolean isNotify) {
		super.setItems(items, isNotify);
		// Each new list is re-sorted, so the position arithmetic in getView and getSections
		// matches the sorted order.
		sortItems();
	}

	private void sortItems() {
		// Lists with fewer than two friends are left as they are, because there is nothing to
		// reorder.
		if (items != null && items.size() >= 2) {
			UserUtil.sortFriends(items);
		}
	}

	@Override
	public int getCount() {
		// For example, 10 friends give 14 rows: entries at 0–2, friends at 3–12, and the footer at
		// 13.
		return (items.size() + 4);// 3个顶部入口(黑马人脉、好友推荐、群组)及底部统计栏
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The entries share type 0. The footer and friend rows share type 1, so a view recycled
		// for a friend row may be a footer view with no holder in its tag.
		return position == 0 || position == 1 || position == 2 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The footer always takes the last position.
		final int lastIndex = getCount() - 1;

		switch (position) {
		// All three entry cases use the same layout and the same steps; only the icon, title and
		// target screen differ. Because the entries share one view type, any of them can be
		// recycled into another slot, so each case rebinds the icon, the title, the hidden index
		// header and the click listener.
		case 0: {
			// 黑马人脉
			ViewHolderFriend viewHolder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.friends_tab_top_item, parent, false);
				viewHolder = new ViewHolderFriend();
				viewHolder.header = (TextView) convertView
						.findViewById(R.id.tv_index);
				viewHolder.head = (ImageView) convertView
						.findViewById(R.id.img_head);
				viewHolder.username = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderFriend) convertView.getTag();
			}

			viewHolder.header.setText("");
			viewHolder.header.setVisibility(View.GONE);

			viewHolder.head.setImageResource(R.drawable.circle_darkhorseuser);

			viewHolder.username.setText("黑马人脉");

			convertView.findViewById(R.id.linearLayout_friend_list_item)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context,
									FriendsNetFromHeimaActivity.class));
						}
					});
		}
			break;
		case 1: {
			// 好友推荐
			ViewHolderFriend viewHolder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.friends_tab_top_item, parent, false);
				viewHolder = new ViewHolderFriend();
				viewHolder.header = (TextView) convertView
						.findViewById(R.id.tv_index);
				viewHolder.head = (ImageView) convertView
						.findViewById(R.id.img_head);
				viewHolder.username = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderFriend) convertView.getTag();
			}

			viewHolder.header.setText("");
			viewHolder.header.setVisibility(View.GONE);

			viewHolder.head.setImageResource(R.drawable.circle_recommend);

			viewHolder.username.setText("好友推荐");

			convertView.findViewById(R.id.linearLayout_friend_list_item)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							context.startActivity(new Intent(context,
									FriendsOfMyFriendsActivity.class));
						}
					});
		}
			break;
		case 2: {
			// 群组
			ViewHolderFriend viewHolder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.friends_tab_top_item, parent, false);
				viewHolder = new ViewHolderFriend();
				viewHolder.header = (TextView) convertView
						.findViewById(R.id.tv_index);
				viewHolder.head = (ImageView) convertView
						.findViewById(R.id.img_head);
				viewHolder.username = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderFriend) convertView.getTag();
			}

			viewHolder.header.setText("");
			viewHolder.header.setVisibility(View.GONE);

			viewHolder.head.setImageResource(R.drawable.circle_group);

			viewHolder.username.setText("群组");

			convertView.findViewById(R.id.linearLayout_friend_list_item)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context,
									GroupsActivity.class));
						}
					});
		}
			break;
		default:
			// The footer is inflated fresh each time and never tagged. Its number is position - 3,
			// which equals the friend count: position 13 gives "10个联系人".
			if (position == lastIndex) {
				// 底部栏item
				convertView = LayoutInflater.from(context).inflate(
						R.layout.friends_tab_bottom_item, parent, false);
				TextView tv_count_no = (TextView) convertView
						.findViewById(R.id.tv_count_no);
				tv_count_no.setText(position - 3 + "个联系人");
			} else {

				ViewHolderFriend viewHolderFriend;

				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.friend_list_item, parent, false);
					viewHolderFriend = new ViewHolderFriend();
					viewHolderFriend.header = (TextView) convertView
							.findViewById(R.id.friend_index);
					viewHolderFriend.head = (ImageView) convertView
							.findViewById(R.id.friend_head);
					viewHolderFriend.imgVip = (ImageView) convertView
							.findViewById(R.id.img_vip);
					viewHolderFriend.username = (TextView) convertView
							.findViewById(R.id.friend_username);
					viewHolderFriend.mobile = (TextView) convertView
							.findViewById(R.id.friend_mobile);
					viewHolderFriend.intro = (TextView) convertView
							.findViewById(R.id.friend_intro);
					convertView.setTag(viewHolderFriend);
				} else {
					viewHolderFriend = (ViewHolderFriend) convertView.getTag();
					// 复用的可能是没有ViewHolder的底部栏视图
					if (viewHolderFriend == null) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.friend_list_item, parent, false);
						viewHolderFriend = new ViewHolderFriend();
						viewHolderFriend.header = (TextView) convertView
								.findViewById(R.id.friend_index);
						viewHolderFriend.head = (ImageView) convertView
								.findViewById(R.id.friend_head);
						viewHolderFriend.imgVip = (ImageView) convertView
								.findViewById(R.id.img_vip);
						viewHolderFriend.username = (TextView) convertView
								.findViewById(R.id.friend_username);
						viewHolderFriend.mobile = (TextView) convertView
								.findViewById(R.id.friend_mobile);
						viewHolderFriend.intro = (TextView) convertView
								.findViewById(R.id.friend_intro);

						convertView.setTag(viewHolderFriend);
					}
				}

				Log.i("position + lastIndex = ", position + "===" + lastIndex);

				// List position p holds friend p - 3, so position 3 is the first friend.
				final UserInfoBean item = getItem(position - 3);

				// The letter shown is derived from the username. The visibility check below
				// instead compares the item's stored header with the letter derived from the
				// previous friend's username.
				viewHolderFriend.header.setText(Hanzi2Pinyin.getHeader(item
						.getUsername()));
				String header = item.getHeader();
				String preHeader = "";
				// The first friend has no predecessor, so preHeader stays "" for position 3.
				if (position >= 4)
					preHeader = Hanzi2Pinyin
							.getHeader(getItem(position - 4).getUsername());

				// When the first friend's emusername is "17477_dkgd", that row's index letter is
				// hidden.
				if (position == 3 && item.getEmusername().equals("17477_dkgd")) {
					viewHolderFriend.header.setVisibility(View.GONE);
				} else if (position == 3
						&& item.getEmusername().equals("17477_dkgd")
						&& position == 4) {
					viewHolderFriend.header.setVisibility(View.VISIBLE);
				} else if (header != null && header.equals(preHeader)) {
					viewHolderFriend.header.setVisibility(View.GONE);
				} else {
					viewHolderFriend.header.setVisibility(View.VISIBLE);
				}

				/**
				 * 头像
				 */
				String imgUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
						+ item.getUid() + "&size="
						+ "middle";
				// The avatar uses the same prefix + uid + "&size=middle" URL and round loading as
				// the other lists. In the block below, the VIP badge is hidden only when hmroleId
				// is 0 and viproleId is not "20".
				HttpLoader.getInstance().loadImageRoundFromCacheAndNet(imgUrl,
						viewHolderFriend.head, context);

				/**
				 * VIP图标显示处理
				 */
				if ((item.getHmroleId() == 0)
						&& (!item.getViproleId().equals("20")))
					viewHolderFriend.imgVip.setVisibility(View.GONE);
				else
					viewHolderFriend.imgVip.setVisibility(View.VISIBLE);

				viewHolderFriend.username.setText(item.getUsername());
				// A number that is not empty is underlined and clickable. A tap opens
				// PopDialogActivity to confirm the call, passing the number as "arg0". The result
				// returns to this Activity with request code 110.
				if (StringUtils.isNotEmpty(item.getMobile())) {
					viewHolderFriend.mobile.setText(item.getMobile());
					viewHolderFriend.mobile.getPaint().setFlags(
							Paint.UNDERLINE_TEXT_FLAG);
					viewHolderFriend.mobile
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											PopDialogActivity.class);
									intent.putExtra("isMsgShow", true);
									intent.putExtra("msg", "您是否呼叫:"
											+ item.getMobile());
									intent.putExtra("isBottomLinearLayoutShow",
											true);
									intent.putExtra("isPositiveButtonShow",
											true);
									intent.putExtra("isNegativeButtonShow",
											true);
									intent.putExtra("arg0", item.getMobile());
									context.startActivityForResult(intent, 110);

								}
							});
				} else {
					// This branch clears the text, removes only the underline bit from the paint
					// flags and drops the listener, so a recycled row does not keep the previous
					// friend's number or call action.
					viewHolderFriend.mobile.setText("");
					viewHolderFriend.mobile.getPaint().setFlags(
							viewHolderFriend.mobile.getPaint().getFlags()
									& ~Paint.UNDERLINE_TEXT_FLAG);
					viewHolderFriend.mobile.setOnClickListener(null);
				}
				// A non-empty introduction passes through toCurtail with a limit of 16. An empty
				// one shows a fixed placeholder line.
				if (StringUtils.isNotEmpty(item.getIntroduce())) {
					viewHolderFriend.intro.setText(StringUtils.toCurtail(
							item.getIntroduce(), 16));
				} else {
					viewHolderFriend.intro.setText("这家伙很懒~没写个性签名");
				}
			}
			break;
		}

		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// SparseIntArray.get returns 0 for a missing key, so an unknown section maps to position
		// 0. The map exists only after getSections has run.
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Only position 0 and friend positions are stored. The other entry rows and the footer
		// fall back to 0, which is the search-header section.
		return sectionOfPosition.get(position);
	}

	@Override
	public Object[] getSections() {
		// Both maps are rebuilt on every call, so they reflect the current sorted list.
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		// count is items.size(); friend i sits at list position i + 3.
		int count = getCount() - 4;
		List<String> list = new ArrayList<String>();
		// Section 0 is the search-header string, tied to position 0.
		list.add(context.getString(R.string.search_header));
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		// Here i indexes the friend list directly, and the list position is i + 3. For headers A,
		// A, B the sections are [search, A, B], positionOfSection is {0:0, 1:3, 2:5} and
		// sectionOfPosition is {0:0, 3:1, 4:1, 5:2}.
		for (int i = 0; i < count; i++) {
			String letter = this.getItem(i).getHeader();
			System.err
					.println("FriendsListAdapter getsection getHeader:"
							+ letter
							+ " name:"
							+ this.getItem(i).getUsername());
			int section = list.size() - 1;
			// A new section starts only when the letter differs from the last section's title. A
			// letter that reappears after a different one starts another section.
			if (list.get(section) != null && !list.get(section).equals(letter)) {
				list.add(letter);
				section++;
				positionOfSection.put(section, i + 3);
			}
			sectionOfPosition.put(i + 3, section);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Holds the child views for both the entry rows and the friend rows. Entry rows fill only
	 * header, head and username.
	 */
	private class ViewHolderFriend {
		TextView header;
		ImageView head;
		ImageView imgVip;
		TextView username;
		TextView mobile;
		TextView intro;
	}
}
