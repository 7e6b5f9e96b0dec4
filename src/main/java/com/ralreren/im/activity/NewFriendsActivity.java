/*
 * Lists incoming friend requests and lets the user accept or ignore them. findViewById installs an
 * empty adapter and requests the list. mHandler replaces the list when the response arrives. A tap
 * on a row whose direction is 2 sends an agree request. A long press on such a row opens a
 * confirmation dialog, and a confirmed result sends an ignore request. Both actions record the row
 * in the static clickIndex. mHandler reads that index again when the server answers, to mark the
 * row as a friend and store it locally, or to remove it.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import coffee.frame.logic.AppData;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.compare.UserInfoBeanComparator;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.adapter.NewFriendListAdapter;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.Hanzi2Pinyin;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *   新朋友
 */
public class NewFriendsActivity extends BaseActivity {

	final int RIGHT = 0;
	final int LEFT = 1;
	private ListView mListView;
	/**
	 * Static counter of list responses received, used only for the log line.
	 */
	private static int count = 0;
	private List<UserInfoBean> memberBeanList;
	private NewFriendListAdapter mAdapter;
	/**
	 * Position of the row last tapped or long-pressed. Being static, it is shared by the click
	 * listeners, onActivityResult and the response handler, which reads it again when the server
	 * answers.
	 */
	private static int clickIndex = -1;
	/**
	 * Request code for the ignore confirmation dialog; onActivityResult acts on it only with
	 * RESULT_OK.
	 */
	private static final int RejectRequestCode = 171;

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 主线程Handler 用来处理子线程消息响应
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				//获取用户
				case AppReqID.get_new_friends_list:
					cancelLoadingBar();
					Log.i("time == ", count + "");
					count++;
					Integer status = (Integer) JsonUtils.get(
							((String) msg.obj), "status");
					String info = (String) JsonUtils.get(((String) msg.obj),
							"info");
					if (status != null && status == 1) {

						// The whole list is replaced and a new adapter built. Any row positions
						// held from before no longer apply.
						memberBeanList = JsonUtils.parseList(msg.obj + "",
								"res", UserInfoBean.class);
						if (memberBeanList == null || memberBeanList.size() == 0)
							memberBeanList = new ArrayList<UserInfoBean>();
						mAdapter = new NewFriendListAdapter(memberBeanList, getContext(), mListView);
						mListView.setAdapter(mAdapter);
					} else {
						Alert.toast(info);
					}
					break;
					
				// 同意好友请求
				case AppReqID.friends_agree:
					Integer friendAgreeStatus = (Integer) JsonUtils.get(
							((String) msg.obj), "status");
					String friendAgreeInfo = (String) JsonUtils.get(((String) msg.obj),
							"info");
					if (friendAgreeStatus != null && friendAgreeStatus == 1) {
						// After the server accepts, the tapped row is set to direction 3 and
						// marked as a friend, so it no longer reacts to taps.
						memberBeanList.get(clickIndex).setDirection(3);
						memberBeanList.get(clickIndex).setIsfriends(1);
						mAdapter = new NewFriendListAdapter(memberBeanList, getContext(), mListView);
						mListView.setAdapter(mAdapter);
						//数据库添加
						memberBeanList.get(clickIndex).setHeader(Hanzi2Pinyin.getHeader(memberBeanList.get(clickIndex).getUsername()));
						HeimaApp.getInstance().getFriendsList().add(memberBeanList.get(clickIndex));
						AppData.getInstance().friendsInsert(memberBeanList.subList(clickIndex, clickIndex + 1));

						Alert.toast(friendAgreeInfo);
					} else {
						Alert.toast(friendAgreeInfo);
					}
					break;
					
				case AppReqID.friends_ignore: // 忽略朋友
					Integer friendIgoreStatus = (Integer) JsonUtils.get(
							((String) msg.obj), "status");
					String friendIgoreInfo = (String) JsonUtils.get(((String) msg.obj),
							"info");
					if (friendIgoreStatus != null && friendIgoreStatus == 1) {
						// Removes the ignored row, shifting every later row up by one, then
						// rebuilds the adapter.
						memberBeanList.remove(clickIndex);
						mAdapter = new NewFriendListAdapter(memberBeanList, getContext(), mListView);
						mListView.setAdapter(mAdapter);
					} else {
						Alert.toast(friendIgoreInfo);
					}
				
					break;
				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.new_friend_list);
		super.findViewById();
		// 以下set标题头部显示
		BaseActivity.TitleRes left = new BaseActivity.TitleRes(R.drawable.title_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		
		BaseActivity.TitleRes middle = new BaseActivity.TitleRes(0, "新朋友", null);
		
		setTitle(left, middle, null);

		showLoadingBar();
		// The request is sent before the list view is looked up. The list is shown once the
		// response reaches mHandler.
		AppHttp.getInstance().getGetUserList(1, 0, null, AppReqID.get_new_friends_list, 1, 1000);
		
		
		mListView = (ListView) findViewById(R.id.listview);
		
		 // An empty list and adapter are installed at once, so the list has an adapter before the
		 // response arrives.
		 memberBeanList = new ArrayList<UserInfoBean>();
		 mAdapter = new NewFriendListAdapter(memberBeanList, getContext(), mListView);
		 mListView.setAdapter(mAdapter);
		 
		 
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserInfoBean currentIndex = mAdapter.getItem(position);
				// Only rows with direction 2 react to a tap; other values fall through and do
				// nothing.
				switch (currentIndex.getDirection()) {
					case  2:
					// 同意好友请求
						clickIndex = position;
						AppHttp.getInstance().friendsAddAgree(currentIndex.getUid()+"", "agree", AppReqID.friends_agree, "");
						break;
				}
			}
		});
		
		//b)忽略请求
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserInfoBean currentIndex = mAdapter.getItem(position);
				// Returns true only for direction-2 rows, consuming the long press there. Other
				// rows report it as unhandled.
				boolean returnFlag = false;
				switch (currentIndex.getDirection()) {
					case  2:
						returnFlag = true;
						clickIndex = position;
						Intent intent = new Intent(NewFriendsActivity.this, AlertDialogActivity.class);
						intent.putExtra("msg", "忽略请求");
						startActivityForResult(intent, RejectRequestCode);
						break;
				}
				return returnFlag;
			}
		});
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RejectRequestCode://"确定"拒绝该好友请求

				// Sends the ignore request for the long-pressed row. The result arrives in
				// mHandler under friends_ignore, which removes the row at the same clickIndex.
				AppHttp.getInstance()
						.friendsDeleteIgnore(	// 忽略该好友请求
								mAdapter.getItem(clickIndex).getUid() + "",
								"ignore", AppReqID.friends_ignore);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<UserInfoBean> filterDateList = new ArrayList<UserInfoBean>();


		if (TextUtils.isEmpty(filterStr)) {
			// With an empty filter, the member list itself is used, so the sort below reorders
			// memberBeanList in place rather than a copy.
			filterDateList = memberBeanList;
		} else {

			filterDateList.clear();

			for (UserInfoBean member : memberBeanList) {

				// 简介或名字包含筛选输入的字符串就入列
				if (member.getIntroduce().indexOf(filterStr.toString()) != -1
						|| member.getUsername().indexOf(filterStr) != -1) {
					filterDateList.add(member);
				}
			}

		}
		Collections.sort(filterDateList, new UserInfoBeanComparator());
		mAdapter.setItems(filterDateList, true);
	}
}
