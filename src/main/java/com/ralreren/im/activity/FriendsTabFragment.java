/*
 * Shows the user's friends in a ListView with a letter sidebar and a quick-filter box, and lets
 * the user open a friend's detail page or delete a friend with a long press. initail, run from
 * onActivityCreated, fills the list from the app-wide cache in HeimaApp and sends a friend-list
 * request. The handler built in onCreate takes each response, rebuilds the adapter, and writes the
 * new list to HeimaApp and AppData. A long press saves the row position and opens a confirmation
 * dialog; onActivityResult then sends the delete request, and its response removes the friend and
 * filters the list again. Both the click path and the delete path subtract 3 from a row position
 * to index the adapter's items.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import coffee.frame.activity.MainActivity;
import coffee.frame.logic.AppData;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchFragmentActivity;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.adapter.FriendsListAdapter;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.db.UserUtil;
import com.ralreren.im.utils.Hanzi2Pinyin;
import com.ralreren.im.widget.SidebarForFriendTab;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendsTabFragment extends BaseSearchFragmentActivity
		implements View.OnClickListener, Handler.Callback {
	/**
	 * 第一页的数值
	 */
	private static final int pageNum = 100000;
	/**
	 * 删除好友的请求码
	 */
	private static final int DeleteFriendRequestCode = 721;

	/**
	 * 人脉列表适配器
	 */
	private FriendsListAdapter mAdapter;

	/**
	 * 人脉列表
	 */
	private ListView mListView;

	/**
	 * 好友列表
	 */
	private List<UserInfoBean> friendsList;

	/**
	 * 筛选输入框的监听
	 */
	private TextWatcher mFilterWatcher;

	/**
	 * 长按列表的索引
	 */
	private int longClickIndex = -1;

	/**
	 * 字母索引侧边栏
	 */

	private SidebarForFriendTab sidebar;

	/**
	 * In onActivityResult, this code makes the result's "arg0" extra be dialled as a phone number.
	 */
	private static final int PopDialogActivityrequestCode = 110;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs. msg.what is the request id, and msg.obj holds that
		// request's JSON response as a string.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case AppReqID.get_friends_list:
					Integer getFriendStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					// Only status 1 counts as success. A missing status or any other value leaves
					// the current list and adapter unchanged.
					if (getFriendStatus != null && getFriendStatus == 1) {
						List<UserInfoBean> parsedList = JsonUtils.parseList("" + msg.obj, "res",
								UserInfoBean.class);
						// A null or empty "res" array also keeps the previous list, so an empty
						// server reply never clears the screen.
						if (parsedList != null && parsedList.size() > 0) {
							friendsList = parsedList;
							for (UserInfoBean p : friendsList) {
								// Each friend gets a header computed from its username by
								// Hanzi2Pinyin before the list is cached or shown.
								p.setHeader(Hanzi2Pinyin.getHeader(p.getUsername()));
							}
							HeimaApp.getInstance().setFriendsList(friendsList);
							// A new adapter replaces the old one, and any text already in the
							// search box is not applied to it here.
							mAdapter = new FriendsListAdapter(friendsList,
									getActivity(), mListView);
							mListView.setAdapter(mAdapter);
							// The local store is emptied and then refilled, so it holds exactly
							// the list the server returned.
							AppData.getInstance().friendsRemoveAll();
							AppData.getInstance().friendsInsert(friendsList);
						}
					}
					break;
				case AppReqID.friends_delete:
					// The loading bar is dismissed whether or not the delete succeeded.
					cancelLoadingBar();
					Integer deleteStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					String deleteInfo = (String) JsonUtils.get(
							(String) msg.obj, "info");
					if (deleteStatus != null && deleteStatus == 1) {
						// longClickIndex still holds the position saved at the long press; the
						// adapter's list (maybe filtered) is what that position indexes.
						UserInfoBean item = mAdapter.getItem(longClickIndex - 3);
						// The friend is removed from the local store and then from friendsList by
						// object. The list is then filtered again with the current search text, so
						// the adapter shows the change.
						AppData.getInstance().friendDelete(item.getUid());
						friendsList.remove(item);
						HeimaApp.getInstance().setFriendsList(friendsList);
						filterData(mSearchEdit.getText().toString());
					} else {
						// On failure, the server's "info" text is shown as a toast and nothing is
						// removed.
						Alert.toast(deleteInfo);
					}
					break;
				// 请求群组列表成功后
				case AppReqID.get_group_list:
					cancelLoadingBar();
					Integer getGroupStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					if (getGroupStatus != null && getGroupStatus == 1) {
						List<GroupInfoBean> myGroupsList = JsonUtils.parseList(
								"" + msg.obj, "res", GroupInfoBean.class);
						Log.i("MainActivity-AppReqID.get_group_list。size",
								(myGroupsList == null ? 0 : myGroupsList.size()) + "");
						// Groups are cached only if the parse gave a list. A failed status keeps
						// the previously cached groups.
						if (myGroupsList != null) {
							HeimaApp.getInstance().setMyGroupsList(myGroupsList);
						}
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivityScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivityScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.friends_tab, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initail();
	}

	public void onStart() {
		super.onStart();
		mSearchEdit.setHint("快速筛选");

		// onStart can run many times, so the previous watcher is removed first to keep only one
		// attached.
		if (mFilterWatcher != null) {
			mSearchEdit.removeTextChangedListener(mFilterWatcher);
		}
		mFilterWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The sidebar is hidden while filter text is present and shown again once the box
				// is empty.
				if (s.length() > 0) {
					if (sidebar != null)
						sidebar.setVisibility(View.GONE);
				} else {
					if (sidebar != null)
						sidebar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		mSearchEdit.addTextChangedListener(mFilterWatcher);
		// Picks up the cached list again on every start, for example after a delete elsewhere. The
		// adapter is then reset to the unfiltered cached list, even if filter text remains.
		if (HeimaApp.getInstance().getFriendsList() != null) {
			friendsList = HeimaApp.getInstance().getFriendsList();
		}
		mAdapter.setItems(HeimaApp.getInstance().getFriendsList(), true);
	}

	/**
	 * 初始布局
	 * */
	public void initail() {
		mTitleViewLeft = findViewById(R.id.title_left_text);
		mTitleViewLeft.setVisibility(View.GONE);

		mTitleViewCenter = findViewById(R.id.title_middle);
		mTitleViewCenter.setVisibility(View.VISIBLE);
		((TextView) mTitleViewCenter).setText("人脉");

		mTitleViewRight = findViewById(R.id.title_right_text);
		mTitleViewRight.setVisibility(View.VISIBLE);
		((TextView) mTitleViewRight).setText("添加好友");
		mTitleViewRight.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.friend_list);
		// An empty or missing cache is replaced with a new list, so the adapter and filterData
		// always get a list.
		friendsList = HeimaApp.getInstance().getFriendsList();
		if (friendsList == null || friendsList.size() == 0) {
			friendsList = new ArrayList<UserInfoBean>();
		}

		// A fresh request is sent every time the layout is set up. Its response is handled by the
		// get_friends_list case.
		AppHttp.getInstance().getGetUserList(1, 3, "", AppReqID.get_friends_list,
				1, pageNum);

		if (mAdapter == null) {
			mAdapter = new FriendsListAdapter(friendsList, getActivity(),
					mListView);
			mListView.setAdapter(mAdapter);
		} else
			mAdapter.setItems(friendsList, true);

		// 事件处理
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last adapter row is ignored. Other positions are shifted by 3, so tapping
				// position 5 opens the item at position 2.
				int lastIndex = parent.getAdapter().getCount() - 1;
				if (position != lastIndex) {
					UserInfoBean item = (UserInfoBean) parent.getItemAtPosition(position - 3);
					Intent intent = new Intent(getActivity(),
							PersonDetailActivity.class);
					intent.putExtra("inputUid",
							item.getUid());
					intent.putExtra("username",
							item.getUsername());
					intent.putExtra("emusername",
							item.getEmusername());
					Bundle bundle = new Bundle();
					bundle.putSerializable("UserInfoBean", item);
					intent.putExtras(bundle);
					MainActivity.getInstance().startActivity(intent);
				}
			}
		});
		// 长按事件
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean flag = false;
				int lastIndex = parent.getAdapter().getCount() - 1;
				// A long press on the last row is consumed with no action. Positions 0 to 2 return
				// false, which lets the event pass on.
				if (position == lastIndex) {
					flag = true;
				}
				else if(position>=3){
					// Saved for the dialog result and the later 20204 response, which both index
					// the adapter's list with longClickIndex - 3.
					longClickIndex = position;
					
					Intent intent = new Intent(getActivity(),AlertDialogActivity.class);
					intent.putExtra("msg", "确定要删除该好友吗？");
					startActivityForResult(intent, DeleteFriendRequestCode);
					flag = true;
				}
				return flag;
			}
		});

		// Linking the sidebar to the list lets the sidebar act on this ListView.
		sidebar = (SidebarForFriendTab) findViewById(R.id.sidebar);
		sidebar.setListView(mListView);
	}

	/**
	 * 按钮事件监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			Intent intent_text = new Intent(getActivity(),
					FriendsAddMainActivity.class);
			MainActivity.getInstance().startActivity(intent_text);
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// Runs after the base class has handled the change, so the list is filtered on every edit.
		filterData(s.toString());
	}

	private void filterData(String filterStr) {
		List<UserInfoBean> filterDateList = new ArrayList<UserInfoBean>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter uses friendsList itself, not a copy, which is then passed to
			// sortFriends.
			filterDateList = friendsList;
		} else {
			filterDateList.clear();
			// A friend matches when the text appears in the introduction, the username or the
			// mobile number, using case-sensitive indexOf. For example, "138" matches the mobile
			// "13800001111".
			for (UserInfoBean sortModel : friendsList) {
				if (sortModel.getIntroduce().indexOf(filterStr.toString()) != -1
						|| sortModel.getUsername().indexOf(filterStr) != -1
						|| sortModel.getMobile().indexOf(filterStr) != -1) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		UserUtil.sortFriends(filterDateList);
		mAdapter.setItems(filterDateList, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled dialog does nothing. longClickIndex keeps its value until the next long
		// press.
		if(resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
		case DeleteFriendRequestCode:
			// The request is sent only for a saved position of 3 or more whose adapter item
			// exists.
			if (longClickIndex >= 3
					&& mAdapter.getItem(longClickIndex - 3) != null) {
				String inputUid = String.valueOf(mAdapter
						.getItem(longClickIndex - 3).getUid());
				// The uid is sent with "del". The reply arrives in the friends_delete case of the
				// handler.
				AppHttp.getInstance().friendsDeleteIgnore(inputUid, "del",
						AppReqID.friends_delete);
			}

			break;
		case PopDialogActivityrequestCode:
			// The returned "arg0" extra becomes a tel: URI that is dialled directly with
			// ACTION_CALL.
			String mobile = data.getStringExtra("arg0");
			Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mobile));
			startActivity(intentPhone);
			break;
		default:
			break;
		}
	}
}
