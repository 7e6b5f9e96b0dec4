/*
 * Lets the user tick friends from the app's friend list and returns the ticked ones to the caller
 * under "membersBeanList". When the intent says an existing group is being edited, the uids of the
 * members passed in "exitingMembersBean" are kept as strings. Tapping such a member only shows a
 * toast, and save leaves them out again. Checked state is kept in the adapter's isCheckedArray,
 * indexed by list position, so it must stay aligned with allFriendBeanList.
 */
package com.ralreren.im.activity.fromhx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchActivity;
import com.ralreren.im.activity.compare.UserInfoBeanComparator;
import com.ralreren.im.adapter.PickContactAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.widget.Sidebar;
import com.util.framework.Alert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组选人
 * 
 */
public class GroupPickContactsActivity extends BaseSearchActivity{
	private ListView listView;
	private PickContactAdapter pickContactAdapter;
	protected boolean  isCreatingNewGroup;
	private boolean isSignleChecked;
	private List<UserInfoBean> allFriendBeanList;
	private List<UserInfoBean> exitingMembersBean;
	private List<String> exitingMembers;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				int what = msg.what;
			}

		};
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_group_pick_contacts);
		super.findViewById();
		TitleRes titleLeft = new TitleRes(R.drawable.title_back, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		TitleRes middleTitle = new TitleRes(0, "添加", null);
		TitleRes titleRight = new TitleRes(0, "确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		setTitle(titleLeft, middleTitle, titleRight);
		
		// Defaults to true, so a caller that passes nothing gets new-group mode with no
		// exclusions.
		isCreatingNewGroup = getIntent().getBooleanExtra("isCreatingNewGroup", true);
		if (!isCreatingNewGroup){
			exitingMembersBean = getIntent().getParcelableArrayListExtra("exitingMembersBean");
			exitingMembers = new ArrayList<String>();
			if(exitingMembersBean != null && exitingMembersBean.size() > 0){
				for (UserInfoBean userInfoBean : exitingMembersBean) {
					// Stored as strings so they match the String.valueOf(uid) lookups in the click
					// handler and getToBeAddMembers.
					exitingMembers.add(userInfoBean.getUid()+"");
				}
			}else{
				// A missing or empty list leaves both fields null, which the later checks treat as
				// no one excluded.
				exitingMembersBean = null;
				exitingMembers = null;
			}
		}		
		allFriendBeanList = HeimaApp.getInstance().getFriendsList();
		// Collections.sort reorders the list instance returned by getFriendsList by header.
		Collections.sort(allFriendBeanList, new UserInfoBeanComparator());
		allFriendBeanList = HeimaApp.getInstance().getFriendsList();
		listView = (ListView) findViewById(R.id.list);
		// isSignleChecked is passed at its default value of false.
		pickContactAdapter = new PickContactAdapter(allFriendBeanList, isCreatingNewGroup, exitingMembers, getContext(), listView, isSignleChecked);
		listView.setAdapter(pickContactAdapter);
		final Sidebar sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(!isCreatingNewGroup){
					// position indexes allFriendBeanList and isCheckedArray alike; a uid found in
					// exitingMembers blocks the toggle.
					if (exitingMembers == null || !exitingMembers.contains(String.valueOf(allFriendBeanList.get(position).getUid()))) {
						// The adapter flag and the row's checkbox are flipped together. The image
						// is set for the state the checkbox is about to take: a checked box gets
						// the default image, then toggle unchecks it.
						boolean value =  pickContactAdapter.isCheckedArray[position];
						pickContactAdapter.isCheckedArray[position] = value ? false : true;
						CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
						ImageView imageCheck = ((ImageView) view.findViewById(R.id.image_check));
						if(checkBox.isChecked()){
							imageCheck.setImageResource(R.drawable.img_button_default);
						}else{
							imageCheck.setImageResource(R.drawable.img_button_select);
						}
						checkBox.toggle();
					}else{
						Alert.toast("此人已经是群里的成员");
					}
				}else{
					boolean value =  pickContactAdapter.isCheckedArray[position];
					pickContactAdapter.isCheckedArray[position]= value ? false : true;
					CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
					ImageView imageCheck = ((ImageView) view.findViewById(R.id.image_check));
					if(checkBox.isChecked()){
						imageCheck.setImageResource(R.drawable.img_button_default);
					}else{
						imageCheck.setImageResource(R.drawable.img_button_select);
					}
					checkBox.toggle();
				}
			}
		});
	}
	
	public void save() {
		ArrayList<UserInfoBean> membersBeanList = getToBeAddMembers();
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("membersBeanList", membersBeanList);
		// RESULT_OK is returned even when nothing was ticked, in which case the list is empty.
		setResult(RESULT_OK,intent );
		finish();
	}
	
	private ArrayList<UserInfoBean> getToBeAddMembers() {
		ArrayList<UserInfoBean> members = new ArrayList<UserInfoBean>();
		// Walks every adapter position, taking the item at each index whose flag is set.
		int length = pickContactAdapter.isCheckedArray.length;

		for (int i = 0; i < length; i++) {
			UserInfoBean userInfoBean = pickContactAdapter.getItem(i);
			int uid = pickContactAdapter.getItem(i).getUid();
			if (pickContactAdapter.isCheckedArray[i]) {
				// When editing, ticked existing members are dropped; for example, with existing
				// "7" and "12" and ticked uids 7 and 9, only uid 9 is returned.
				if (!isCreatingNewGroup) {
					if (exitingMembers != null && exitingMembers.size() > 0) {
						if (!exitingMembers.contains(String.valueOf(uid))) {
							members.add(userInfoBean);
						}
					} else {
						members.add(userInfoBean);
					}
				} else {
					members.add(userInfoBean);
				}
			}
		}
		return members;
	}

}
