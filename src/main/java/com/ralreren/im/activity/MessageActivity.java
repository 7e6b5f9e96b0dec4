package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchActivity;
import com.ralreren.im.activity.fromhx.ChatActivity;
import com.ralreren.im.adapter.ChatHistoryAdapter;
import com.ralreren.im.bean.FriendNewNOBean;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.UserInfoBean;
import com.bellaria.activity.FrameBaseActivity;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the anonymous Handler subclass created in onCreate().
 */
@SuppressLint("HandlerLeak")
public class MessageActivity extends BaseSearchActivity {

	private ListView mListView;
	private ChatHistoryAdapter mAdapter;
	private List<EMContact> resultList = new ArrayList<EMContact>();
	private NewMessageBroadcastReceiver msgReceiver;
	private Map<String, UserInfoBean> friendsHashMap;// 本地仓库记录的以emusername为key值的好友列表
	private Map<String, GroupInfoBean> myGroupsHashMap;// 本地仓库记录的以环信 emgroupId为key值的群列表
	private TextView undoRequestNumber;

	private RelativeLayout newFriendRelativeLayout;

	private static final int NewFriendRequestCode = 0x97;

	protected void onCreate(Bundle savedInstanceState) {
		msgReceiver = new NewMessageBroadcastReceiver();
		// mHandler is assigned before super.onCreate() so that it already exists when the base
		// setup runs.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// This is the reply to getGroupBeanByEmgroupId(). Only status 1 is parsed as a
				// group under "res". It is added to the app's group list and the list is rebuilt.
				// Any other status shows the server's info text.
				case AppReqID.get_groupBean_by_emgroupId:// 获取群对象，加入本地群列表
					Integer status6 = JsonUtils.get((String) msg.obj, "status");
					String info6 = JsonUtils.get((String) msg.obj, "info");
					if (1 == status6) {
						GroupInfoBean mGroupInfoBean = JsonUtils.parse("" + msg.obj, "res", GroupInfoBean.class);
						if (mGroupInfoBean != null) {
							HeimaApp.getInstance().getMyGroupsList().add(mGroupInfoBean);
							refresh();
						}
					} else {
						Alert.toast(info6);
					}
					break;
				// Only status 1 carries a count under "res". Other statuses show the info text.
				case AppReqID.get_want_to_add_me_number:// 获取添加好友的，对我请求的总数
					Integer getRequestStatus = JsonUtils.get((String) msg.obj, "status");
					String getRequestInfo = JsonUtils.get((String) msg.obj, "info");
					if (1 == getRequestStatus) {
						FriendNewNOBean mFriendNewNOBean = JsonUtils.parse("" + msg.obj, "res", FriendNewNOBean.class);
						if (mFriendNewNOBean != null) {
							// A total of 0 leaves the badge as it was (hidden by initail() or
							// onClick()). A total of 3 shows the text "3".
							if (0 != mFriendNewNOBean.getTotal()) {
								undoRequestNumber.setText(mFriendNewNOBean.getTotal() + "");
								undoRequestNumber.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Alert.toast(getRequestInfo);
					}
					break;
				default:
					break;

				}
			}

		};

		super.onCreate(savedInstanceState);

		// The receiver listens both for the chat SDK's new-message action and for the local
		// "messageTabRefreshAction". Either one rebuilds the list.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.addAction("messageTabRefreshAction");
		// Priority 3 orders this receiver among others for ordered broadcasts of the same action.
		intentFilter.setPriority(3);

		// This registration is paired with unregisterReceiver() in onDestroy().
		getContext().registerReceiver(msgReceiver, intentFilter);
	}

	// 对重新的收信息列表刷新
	private void resetMessageTabData() {
		// 获取有聊天记录的朋友
		resultList = loadUsersWithRecentChat();
		mAdapter = new ChatHistoryAdapter(getContext(), mListView, resultList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContext().unregisterReceiver(msgReceiver);
	}

	protected void onResume() {
		super.onResume();
		refresh();
		MobclickAgent.onPageStart("MainActivityScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivityScreen");
	}

	@Override
	protected void findViewById() {
		// The layout must be set before super.findViewById() and initail(), because they look up
		// views such as mSearchEdit in it.
		setContentView(R.layout.message_tab);
		super.findViewById();

		initail();
	}

	public void initail() {
		BaseActivity.TitleRes left = new BaseActivity.TitleRes(R.drawable.title_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		BaseActivity.TitleRes middle = new BaseActivity.TitleRes(0, "消息", null);
		BaseActivity.TitleRes right = null;
		setTitle(left, middle, right);
		mSearchEdit.setHint("按照名称搜索");
		// 新的好友或群的对我提出请求的数字
		undoRequestNumber = (TextView) findViewById(R.id.undo_request_number);
		undoRequestNumber.setVisibility(View.GONE);
		// 进入新的好友或群对我提出申请的界面
		newFriendRelativeLayout = (RelativeLayout) findViewById(R.id.item_relativeLayout);
		newFriendRelativeLayout.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		resultList = new ArrayList<EMContact>();

		mAdapter = new ChatHistoryAdapter(getContext(), mListView, resultList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				EMContact emContact = mAdapter.getItem(position);
				Intent intent = new Intent(getContext(), ChatActivity.class);

				if (emContact instanceof UserInfoBean) {
					UserInfoBean currentIndexUserInfoBean = (UserInfoBean) emContact;
					// Tapping your own user entry only shows a toast. The intent is dropped and no
					// chat opens.
					if (currentIndexUserInfoBean.getUid() == HeimaApp.getUserInfo().getUid()) {
						intent = null;
						Toast.makeText(getContext(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
					} else {
						String emusername = currentIndexUserInfoBean.getEmusername();
						// 进入聊天页面
						EMConversation conversation = EMChatManager.getInstance().getConversation(emusername);
						// The unread count is cleared before the chat opens.
						conversation.resetUnsetMsgCount();
						// chatType 1 marks a one-to-one chat. For groups it is 2, and "emusername"
						// then carries the group id.
						intent.putExtra("chatType", 1);
						intent.putExtra("uid", currentIndexUserInfoBean.getUid());
						intent.putExtra("emusername", emusername);
						// 暂时以账户名暂代昵称
						intent.putExtra("username", currentIndexUserInfoBean.getUsername());
						Bundle bundle = new Bundle();
						bundle.putSerializable("UserInfoBean", currentIndexUserInfoBean);
						intent.putExtras(bundle);
						getContext().startActivity(intent);
					}

				}

				if (emContact instanceof GroupInfoBean) {
					GroupInfoBean groupInfoBean = (GroupInfoBean) emContact;
					String egroupId = groupInfoBean.getEgroupId();
					// 进入聊天页面
					EMConversation conversation = EMChatManager.getInstance().getConversation(egroupId);
					conversation.resetUnsetMsgCount();
					intent.putExtra("chatType", 2);
					// 记录当前群组的uid
					intent.putExtra("uid", groupInfoBean.getUid());
					// 记录当前群组的id
					intent.putExtra("groupID", groupInfoBean.getId());

					intent.putExtra("emusername", egroupId);
					// 暂时以群组名暂代昵称
					intent.putExtra("username", groupInfoBean.getName());
					Bundle bundle = new Bundle();
					bundle.putSerializable("GroupInfoBean", groupInfoBean);
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}
			}
		});
		registerForContextMenu(mListView);

		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				FrameBaseActivity frameBaseActivity = (FrameBaseActivity) getContext();
				frameBaseActivity.hideKeyboard();
				// Returning false lets the list still scroll and receive item clicks after the
				// keyboard is hidden.
				return false;
			}
		});
	}

	// 简易搜索需要此变化
	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// The filter re-runs on every edit. Empty text restores the unfiltered list.
		filterData(s.toString());
	}

	/**
	 * The friend-request count is fetched asynchronously. The list is rebuilt right away, with a
	 * new adapter set on the ListView each time.
	 */
	public void refresh() {
		// 后台请求添加好友的数量消息
		AppHttp.getInstance().getWantToAddMeRequestNumber();
		// 获取有聊天记录的朋友
		resultList = loadUsersWithRecentChat();
		mAdapter = new ChatHistoryAdapter(getContext(), mListView, resultList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取有聊天记录的朋友
	 * 
	 * @return
	 */
	private List<EMContact> loadUsersWithRecentChat() {
		// 从本地仓库获取用户好友表和自己的群表
		friendsHashMap = HeimaApp.getInstance().getFriendsHashMap();
		friendsHashMap.size();
		myGroupsHashMap = HeimaApp.getInstance().getMyGroupsHashMap();
		myGroupsHashMap.size();
		// 获取有聊天记录的朋友
		List<EMContact> returnList = new ArrayList<EMContact>();
		// 遍历每个好友对应的会话类
		if (null != friendsHashMap && 0 < friendsHashMap.size()) {
			if (null != EMChatManager.getInstance().getAllConversations()
					&& 0 < EMChatManager.getInstance().getAllConversations().size()) {
				for (UserInfoBean userInfoBean : friendsHashMap.values()) {
					EMConversation conversation = EMChatManager.getInstance().getConversation(
							userInfoBean.getEmusername()); // 获取用户username或者群组groupid
					// 接收消息过程中 聊天记录也是 msgCount+1
					if (0 < conversation.getMsgCount()) {
						returnList.add(userInfoBean);
					}
				}
			}
		}

		// 遍历环信群列表，本地仓库中有该群且有聊天记录的话，则将群加入Message列表
		if (null != myGroupsHashMap) {
			if (null != EMGroupManager.getInstance().getAllGroups()
					&& 0 < EMGroupManager.getInstance().getAllGroups().size()) {
				List<EMGroup> EMGroups = EMGroupManager.getInstance().getAllGroups();

				for (int i = 0; i < EMGroups.size(); i++) {
					String emGroupId = EMGroups.get(i).getGroupId();
					// 此处如果仓库中含有该群的key值的话，则说明该群对象有效
					if (myGroupsHashMap.containsKey(emGroupId)) {
						EMConversation conversation = EMChatManager.getInstance().getConversation(emGroupId); // 获取用户username或者群组groupid
						// 接收消息过程中 聊天记录也是 msgCount+1
						if (0 < conversation.getMsgCount()) {
							returnList.add(myGroupsHashMap.get(emGroupId));
						}
					} else {
						// 如果该群不再群list中，则请求群缓存
						EMConversation conversation = EMChatManager.getInstance().getConversation(emGroupId); // 获取用户username或者群组groupid
						// 接收消息过程中 聊天记录也是 msgCount+1
						if (0 < conversation.getMsgCount()) {
							// A group with messages that is missing from the local map is fetched
							// from the server. It appears after the reply adds it and refreshes.
							AppHttp.getInstance().getGroupBeanByEmgroupId(emGroupId);
						}
					}
				}
			}
		}
		// 按聊天内容的最晚时间进行排序
		if (null != returnList && 1 < returnList.size()) {
			sortUserByLastChatTime(returnList);
		}
		return returnList;
	}

	/**
	 * 根据上次聊天内容的时间给聊天用户排序，最近的在前
	 * 
	 * @param contactList
	 */
	private void sortUserByLastChatTime(List<EMContact> contactList) {
		// The sort is newest first, by the time of each conversation's last message. For example,
		// items whose last messages are at 2000 and 1000 end up in the order 2000, then 1000.
		Collections.sort(contactList, new Comparator<EMContact>() {
			@Override
			public int compare(EMContact user1, EMContact user2) {

				EMConversation conversation1 = null;
				EMConversation conversation2 = null;

				if (user1 instanceof UserInfoBean) {
					UserInfoBean userInfoBean1 = (UserInfoBean) user1;
					conversation1 = EMChatManager.getInstance().getConversation(userInfoBean1.getEmusername());
				} else if (user1 instanceof GroupInfoBean) {
					GroupInfoBean groupInfoBean1 = (GroupInfoBean) user1;
					conversation1 = EMChatManager.getInstance().getConversation(groupInfoBean1.getEgroupId());
				}

				if (user2 instanceof UserInfoBean) {
					UserInfoBean userInfoBean2 = (UserInfoBean) user2;
					conversation2 = EMChatManager.getInstance().getConversation(userInfoBean2.getEmusername());
				} else if (user2 instanceof GroupInfoBean) {
					GroupInfoBean groupInfoBean2 = (GroupInfoBean) user2;
					conversation2 = EMChatManager.getInstance().getConversation(groupInfoBean2.getEgroupId());
				}

				EMMessage user1LastMessage = conversation1.getLastMessage(); // user1最后聊天内容
				EMMessage user2LastMessage = conversation2.getLastMessage(); // user2最后聊天内容

				// Returning 1 when user2's message is newer puts user2 first. Equal times keep
				// their relative order, because Collections.sort is stable.
				return user2LastMessage.getMsgTime() == user1LastMessage.getMsgTime() ? 0 : user2LastMessage
						.getMsgTime() > user1LastMessage.getMsgTime() ? 1 : -1;
			}
		});
	}

	/**
	 * 根据环信username（唯一）关键字过滤对应内容的用户对象集合
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<EMContact> filterDateList = new ArrayList<EMContact>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = resultList;
		} else {
			filterDateList.clear();
			// 遍历好友列表
			if (null != friendsHashMap) {
				for (UserInfoBean user : friendsHashMap.values()) {
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(user.getEmusername()); // 获取用户username或者群组groupid
					// 接收消息过程中 聊天记录也是 msgCount+1
					if (0 < conversation.getMsgCount() && -1 != user.getUsername().indexOf(filterStr)) {
						filterDateList.add(user);
					}
				}
			}
			// 遍历群列表
			if (null != EMGroupManager.getInstance().getAllGroups()) {
				// Groups here come from the SDK list and are shown as their local-map beans, as in
				// resultList. They match on nick or username.
				for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
					EMConversation conversation = EMChatManager.getInstance().getConversation(group.getGroupId()); // 获取用户username或者群组groupid
					// 接收消息过程中 聊天记录也是 msgCount+1
					if (0 < conversation.getMsgCount()
							&& (-1 != group.getNick().indexOf(filterStr.toString()) || -1 != group.getUsername()
									.indexOf(filterStr))) {
						if (null != myGroupsHashMap && myGroupsHashMap.containsKey(group.getGroupId())) {
							filterDateList.add(myGroupsHashMap.get(group.getGroupId()));
						}
					}
				}
			}
		}
		// 按聊天内容的最晚时间进行排序
		if (null != filterDateList && 1 < filterDateList.size()) {
			sortUserByLastChatTime(filterDateList);
		}
		// Only the adapter's items change. resultList stays intact so that clearing the search can
		// restore it.
		mAdapter.setItems(filterDateList, true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_relativeLayout:
			// The badge is hidden as soon as the new-requests screen opens.
			undoRequestNumber.setVisibility(View.GONE);
			Intent intent = new Intent(getContext(), NewFriendsActivity.class);
			getContext().startActivityForResult(intent, NewFriendRequestCode);
			break;
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新聊天列表
			refresh();
			// refresh() has already set a new, notified adapter, so this notify only repeats that.
			mAdapter.notifyDataSetChanged();
		}
	}

}
