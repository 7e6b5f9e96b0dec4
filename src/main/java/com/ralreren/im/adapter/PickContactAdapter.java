/*
 * Shows contacts with a checkbox on each row for picking group members, and draws a letter header
 * above the first contact of each letter. Selection state lives in the public isCheckedArray,
 * which is indexed by list position and sized once from allItems in the constructor, so positions
 * must match that list as it was then. When adding to an existing group, contacts whose uid is in
 * existItemsUids are forced to checked while binding. When creating a new group, each row only
 * mirrors the array.
 */
package com.ralreren.im.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.Hanzi2Pinyin;
import com.util.image.HttpLoader;

import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class PickContactAdapter extends ContactAdapter {

	private Activity context;
	private List<UserInfoBean> allItems;
	/**
	 * Holds uids as strings, and getView matches String.valueOf of each item's uid against it. A
	 * null list means there are no existing members.
	 */
	private List<String> existItemsUids;//已经添加了的
    /**
     * true创建新的群组
     */
    private boolean isCreatingNewGroup;  
	/**
	 * Holds one flag per position. getView copies it into both the check image and the checkbox,
	 * and writes true into it for existing members.
	 */
	public boolean[] isCheckedArray;

	public PickContactAdapter(List<UserInfoBean> allItems, boolean isCreatingNewGroup, List<String> existItemsUids, Activity context, AbsListView listView, boolean isSignleChecked) {		
		super(context, R.layout.row_contact_with_checkbox, allItems, null);
		this.allItems = allItems;
		this.context = context;
		this.existItemsUids = existItemsUids;
		this.isCreatingNewGroup = isCreatingNewGroup;
		isCheckedArray = new boolean[allItems.size()];
	}


	/**
	 * Count and item lookups both read allItems, the same list used to size isCheckedArray.
	 */
	@Override
	public int getCount() {
		return allItems.size();
	}

	@Override
	public UserInfoBean getItem(int position) {
		return allItems.get(position);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolderFriend holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_contact_with_checkbox, parent, false);
			holder = new ViewHolderFriend();
			holder.itemLinearLayout = (LinearLayout) convertView.findViewById(R.id.item_linearLayout);
			holder.header = (TextView) convertView.findViewById(R.id.friend_index);
			holder.head = (ImageView) convertView.findViewById(R.id.friend_user_head);
			holder.imageCheck = (ImageView) convertView.findViewById(R.id.image_check);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.username = (TextView) convertView.findViewById(R.id.friend_username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderFriend) convertView.getTag();
		}
		final UserInfoBean item = getItem(position);
		// The header is upper-cased with Locale.ENGLISH so the result does not depend on the
		// device locale.
		holder.header.setText(item.getHeader().toUpperCase(Locale.ENGLISH));
		//head
		String previousHeader = "";
        // The header shows at position 0, or when this item's header differs from the one
        // Hanzi2Pinyin derives from the previous row's username. For example, a "B" row after an
        // "A" row shows its header, and a "B" row after another "B" row hides it.
        if (position >= 1) {
        	previousHeader = Hanzi2Pinyin.getHeader(getItem(position - 1).getUsername());
        }
        String header = item.getHeader();
        if (position == 0 || (header != null && !header.equals(previousHeader))) {
			holder.header.setVisibility(View.VISIBLE);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		//头像
		String personalImageUrl=GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE+item.getUid()+"&size="+"middle";
		HttpLoader.getInstance().loadImageRoundFromCache(personalImageUrl, holder.head);
		//根据新的群组还是已有的群组来设置默认选项
		if (!isCreatingNewGroup) {
			//添加新的成员组
			if (existItemsUids != null && existItemsUids.contains(String.valueOf(item.getUid()))) {//说明群组里面有这个成员
				// Writing true here keeps existing members marked in the array, so any later
				// reader of isCheckedArray sees them as selected.
				isCheckedArray[position]=true;
				holder.imageCheck.setImageResource(R.drawable.img_button_select);
				holder.checkBox.setChecked(true);
			} else {
				holder.imageCheck.setImageResource(isCheckedArray[position] ? R.drawable.img_button_select : R.drawable.img_button_default);
				holder.checkBox.setChecked(isCheckedArray[position]);
			}
		} else {
			//创建新的成员组
			boolean value = isCheckedArray[position];
			// Nothing is preselected when a new group is being created, so the image and the box
			// both follow the stored flag.
			if (value) {
				holder.imageCheck.setImageResource(R.drawable.img_button_select);
				holder.checkBox.setChecked(true);
			}else{
				holder.imageCheck.setImageResource(R.drawable.img_button_default);
				holder.checkBox.setChecked(false);
			}
		}
		holder.username.setText(item.getUsername());
		return convertView;
	}
	
	public class ViewHolderFriend {
		LinearLayout itemLinearLayout;
		TextView header;
		ImageView head;
		ImageView imageCheck;
		CheckBox checkBox;
		TextView username;
    }

}
