/*
 * Binds each friend-request entry to a row of new_friend_list_item, filling in the avatar, VIP
 * badge, name, sex icon, role name, request message and a status icon chosen by the request
 * direction. A new row looks up its child views once and stores them in a ViewHolderBoard kept as
 * the view tag, so a recycled row only rebinds data. Tapping the avatar opens PersonDetailActivity
 * for that row's user.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.activity.PersonDetailActivity;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.util.image.HttpLoader;

import java.util.List;

public class NewFriendListAdapter extends AppBaseAdapter<UserInfoBean> {
	/**
	 * Kept as an Activity because the avatar click calls startActivity on it and the image loader
	 * takes it as an argument.
	 */
	private Activity context;
	public NewFriendListAdapter(List<UserInfoBean> items, Activity context, AbsListView listView) {
		super(items, context, listView);
		this.context=context;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfoBean item=getItem(position);
		final ViewHolderBoard viewHolderBoard;
		// A null convertView means there is no row to reuse. The row is inflated with attachToRoot
		// false because the list attaches it itself, and its children are cached in the holder
		// tag.
		if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.new_friend_list_item, parent, false);
                viewHolderBoard = new ViewHolderBoard();
                viewHolderBoard.itemRelativeLayout=(RelativeLayout) convertView.findViewById(R.id.item_relativeLayout);
                viewHolderBoard.head=(ImageView) convertView.findViewById(R.id.img_user_head);
				viewHolderBoard.imgVip=(ImageView) convertView.findViewById(R.id.img_vip);
                viewHolderBoard.username=(TextView) convertView.findViewById(R.id.tv_username);
    			viewHolderBoard.imgSex=(ImageView) convertView.findViewById(R.id.img_sex);
    			viewHolderBoard.rolename=(TextView) convertView.findViewById(R.id.tv_rolename);
    			viewHolderBoard.fuyan=(TextView) convertView.findViewById(R.id.tv_fuyan);
    			viewHolderBoard.imgHandle=(ImageView) convertView.findViewById(R.id.img_handle);
                convertView.setTag(viewHolderBoard);
            }
            else {
                viewHolderBoard = (ViewHolderBoard) convertView.getTag();
            }
			//头像，点击后进去个人主页
    		String personalImageUrl=GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE+item.getUid()+"&size="+"middle";
			HttpLoader.getInstance().loadImageRoundFromCacheAndNet(personalImageUrl, viewHolderBoard.head,context);
			// The listener is replaced on every bind, so a recycled row opens the person it now
			// shows rather than the one it was first built for.
			viewHolderBoard.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, PersonDetailActivity.class);
					intent.putExtra("inputUid", item.getUid());
					intent.putExtra("username", item.getUsername());
					intent.putExtra("emusername", item.getEmusername());
					// Besides the three separate extras, the whole bean is serialized into the
					// bundle under the key UserInfoBean.
					Bundle bundle=new Bundle();
					bundle.putSerializable("UserInfoBean", item);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			//vip
			if(item.getHmroleId()==0 && !item.getViproleId().equals("20")){
				viewHolderBoard.imgVip.setVisibility(View.GONE);
			}else{
				viewHolderBoard.imgVip.setVisibility(View.VISIBLE);
			}
			//username
			viewHolderBoard.username.setText(item.getUsername());
			//sex
			if(item.getSex().equals("0")){
				viewHolderBoard.imgSex.setImageResource(R.drawable.sex_female);
			}else if(item.getSex().equals("1")){
				viewHolderBoard.imgSex.setImageResource(R.drawable.sex_male);
			}else{
				// A sex value other than "0" or "1" clears the icon, so a reused row does not keep
				// the previous user's symbol.
				viewHolderBoard.imgSex.setImageDrawable(null);
			}
			viewHolderBoard.rolename.setText(item.getRoleName());
			viewHolderBoard.fuyan.setText(item.getApplyinfo());
			//根据好友申请状态显示图标
			switch (item.getDirection()) {
			case 1://待验证
				viewHolderBoard.imgHandle.setImageResource(R.drawable.new_friend_waiting);
				break;
			case 2://已通过
				viewHolderBoard.imgHandle.setImageResource(R.drawable.new_friend_accept);
				break;
			case 3://已添加
				viewHolderBoard.imgHandle.setImageResource(R.drawable.new_friend_added);
				break;
			// Direction values other than 1, 2 and 3 set no status image.
			default:
				break;
			}
			
			return convertView;
	}
	
	/**
	 * Holds the child views found once at inflation and is stored as the row's tag.
	 */
	private class ViewHolderBoard {
		RelativeLayout itemRelativeLayout;
		ImageView head;
		ImageView imgVip;
		TextView username;
		ImageView imgSex;
		TextView rolename;
		TextView fuyan;
		ImageView imgHandle;
    }

}
