/*
 * Shows the recent-chat list for the signed-in user: one row per person or group whose chat
 * history holds at least one message, newest first, with a name filter and a new-friends entry
 * with a pending-request badge. refresh() builds the list from local chat SDK conversations. Rows
 * that cannot be resolved locally trigger server requests, and mHandler adds their results to
 * resultList when they arrive. A broadcast receiver rebuilds the list on each new-message or
 * tab-refresh broadcast. Long-pressing a row records its chat id in longClickEmusernameOrGroupId,
 * and onActivityResult later reads it to mark that chat read or delete it.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import coffee.frame.activity.MainActivity;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lanvivo.buhin.ContextMenuSelectorActivity;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.base.BaseSearchFragmentActivity;
import com.ralreren.im.activity.fromhx.ChatActivity;
import com.ralreren.im.adapter.ChatHistoryAdapter;
import com.ralreren.im.bean.FriendNewNOBean;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.UserInfoBean;
import com.bellaria.activity.FrameBaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 消息界面
 * 
 */
public class MessageTabFragment extends BaseSearchFragmentActivity implements
		View.OnClickListener, Handler.Callback {

	/**
	 * 我的群对象
	 */
	private Map<String, GroupInfoBean> myGroupsHashMap = null;

	private RelativeLayout newFriendRelativeLayout = null;

	/**
	 * Badge on the new-friends row: hidden in initail(), shown when the server reports a non-zero
	 * pending count, hidden again when the row is tapped.
	 */
	private TextView undoRequestNumber;

	private ChatHistoryAdapter mAdapter = null;
	private ListView mListView = null;

	/**
	 * Rows backing the adapter, mixing UserInfoBean and GroupInfoBean entries. refresh() replaces
	 * the whole list, mHandler appends to it, and deleting a chat removes entries from it.
	 */
	private List<EMContact> resultList = null;
	/**
	 * Both codes are passed to startActivityForResult so that onActivityResult can tell which
	 * launched screen is returning.
	 */
	private static final int NewFriendRequestCode = 151;
	private static final int HandleConversationRequestCode = 161;
	/**
	 * 新消息广播接收者
	 */
	private NewMessageBroadcastReceiver msgReceiver;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the handler exists before the base class's onCreate
		// runs. Each case parses a JSON reply whose "status" of 1 means success, with the payload
		// under "res".
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// Reply to getGroupBeanByEmgroupId, sent for group chats whose last message has no
				// groupId attribute.
				case AppReqID.get_groupBean_by_emgroupId:// 由环信群id换取群对象返回
					Integer getGroupbeanStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					String getGroupbeaninfo = (String) JsonUtils.get(
							(String) msg.obj, "info");
					if (getGroupbeanStatus != null && getGroupbeanStatus == 1) {
						// 解析
						GroupInfoBean groupInfoBean = JsonUtils.parse(msg.obj
								+ "", "res", GroupInfoBean.class);
						if (groupInfoBean != null) {
							HeimaApp.getInstance().getMyGroupsList()
									.add(groupInfoBean);
							// 如果消息为空，纯粹创建，不加入消息列表
							EMConversation conversation = EMChatManager
									.getInstance().getConversation(
											groupInfoBean.getEgroupId());
							// The group is always cached in the app's group list, but it becomes a
							// row only if its conversation already holds messages. It is appended
							// without re-sorting.
							if (conversation.getAllMessages().size() != 0) {
								resultList.add(groupInfoBean);
								mAdapter.notifyDataSetChanged();
							}
						}
					} else {
						Alert.toast(getGroupbeaninfo);
					}
					break;

				// Reply to getUserInfoByEmusername, sent for one-to-one chats whose last message
				// lacks uid attributes. On a failed status nothing is shown.
				case AppReqID.get_UserInfoBean_by_emusername:
					// 请求聊天对象中由环信id群聊天id等换取的用户对象返回
					Integer getUserInfoBeanStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					if (getUserInfoBeanStatus != null && getUserInfoBeanStatus == 1) {
						List<UserInfoBean> userInfoBeanList = JsonUtils
								.parseList(msg.obj + "", "res",
										UserInfoBean.class);
						if (userInfoBeanList != null
								&& userInfoBeanList.size() > 0) {
							// The users are appended and the whole list is re-sorted. A new
							// adapter is then set so the list shows the new order.
							resultList.addAll(userInfoBeanList);
							// 对resultList进行排序
							sortUserByLastChatTime(resultList);
							// 刷新resultList中的项
							mAdapter = new ChatHistoryAdapter(getActivity(),
									mListView, resultList);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					}
					break;

				// Reply to the pending friend-request count. The badge shows only when total is
				// non-zero. It is never hidden here, so a zero count leaves it as it was.
				case AppReqID.get_want_to_add_me_number:// 加我为好友的请求数返回
					Integer getRequestStatus = (Integer) JsonUtils.get(
							(String) msg.obj, "status");
					String getRequestInfo = (String) JsonUtils.get(
							(String) msg.obj, "info");
					if (getRequestStatus != null && getRequestStatus == 1) {
						// 解析
						FriendNewNOBean friendNewNOBean = JsonUtils.parse(msg
								.obj + "", "res", FriendNewNOBean.class);
						if (friendNewNOBean != null
								&& friendNewNOBean.getTotal() != 0) {
							undoRequestNumber.setVisibility(View.VISIBLE);
						}
					} else {// 其他
						Alert.toast(getRequestInfo);
					}

					break;

				default:
					break;
				}

			}
		};

		super.onCreate(savedInstanceState);

		// A single receiver listens for two actions: the chat SDK's new-message action and the
		// app's own "messageTabRefreshAction".
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.addAction("messageTabRefreshAction");
		// Priority only matters for ordered broadcasts. Receivers with a higher value get the
		// intent first.
		intentFilter.setPriority(3);
		getActivity().registerReceiver(msgReceiver, intentFilter);
	}

	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive this fragment.
		getActivity().unregisterReceiver(msgReceiver);
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Starts analytics page timing. The matching onPageEnd call is in onPause.
	    MobclickAgent.onPageStart("MainActivityScreen"); 
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("MainActivityScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message_tab, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initail() must run first because it looks up mListView and the other views that
		// refresh() uses.
		initail();
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		mSearchEdit.setHint("按照姓名筛选");
	}

	/**
	 * 初始化，为各个对象赋值
	 */
	public void initail() {

		mTitleViewLeft = findViewById(R.id.title_left_text);
		mTitleViewLeft.setVisibility(View.GONE);
		mTitleViewRight = findViewById(R.id.title_right_text);
		mTitleViewRight.setVisibility(View.GONE);
		mTitleViewCenter = findViewById(R.id.title_middle);
		((TextView) mTitleViewCenter).setText("消息");

		undoRequestNumber = (TextView) findViewById(R.id.undo_request_number);
		undoRequestNumber.setVisibility(View.GONE);

		newFriendRelativeLayout = (RelativeLayout) findViewById(R.id.item_relativeLayout);
		newFriendRelativeLayout.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);

		// 初始化对话列表对象方式==================
		// 等待服务器数据
		if (resultList == null) {
			resultList = new ArrayList<EMContact>();
		}
		mAdapter = new ChatHistoryAdapter(getActivity(), mListView, resultList);

		// Fire-and-forget request. Its reply comes back through mHandler's
		// get_want_to_add_me_number case.
		AppHttp.getInstance().getWantToAddMeRequestNumber();

		// 初始化对话列表对象方式结束==================

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				EMContact emContact = mAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// User rows open a one-to-one chat, unless the row's uid equals the signed-in
				// user's uid, in which case only a toast is shown.
				if (emContact instanceof UserInfoBean) {
					UserInfoBean currentIndexUserInfoBean = (UserInfoBean) emContact;
					if (currentIndexUserInfoBean.getUid() == HeimaApp
							.getUserInfo().getUid()) {
						intent = null;
						Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT)
                                .show();
						return;
					}
					String emusername = currentIndexUserInfoBean.getEmusername();
					// 清空unreadMsgCount
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(emusername);
					// Zeroes the unread count before opening the chat, so the row's badge is
					// cleared when the user comes back.
					conversation.resetUnsetMsgCount();

					// 单聊
					intent.putExtra("chatType", 1);
					intent.putExtra("uid", currentIndexUserInfoBean.getUid());
					intent.putExtra("emusername", emusername);
					intent.putExtra("username",
							currentIndexUserInfoBean.getUsername());
					// toIsVip is "0" only when hmroleId is 0 and viproleId is not "20". For
					// example, hmroleId 0 with viproleId "0" gives "0", while hmroleId 0 with
					// viproleId "20" gives "1".
					if (currentIndexUserInfoBean.getHmroleId() == 0
							&& !currentIndexUserInfoBean.getViproleId().equals(
                                    "20")) {
						intent.putExtra("toIsVip", "0");
					} else {
						intent.putExtra("toIsVip", "1");
					}

					getActivity().startActivity(intent);
				}
				// Group rows open a group chat (chatType 2). The chat id goes in "emusername", and
				// the whole bean is passed as a serializable extra.
				if (emContact instanceof GroupInfoBean) {
					GroupInfoBean groupInfoBean = (GroupInfoBean) emContact;
					String emgroupId = groupInfoBean.getEgroupId();

					// 清空unreadMsgCount
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(emgroupId);
					conversation.resetUnsetMsgCount();

					// 群聊
					intent.putExtra("chatType", 2);

					intent.putExtra("uid", groupInfoBean.getUid());
					intent.putExtra("groupID", groupInfoBean.getId());
					intent.putExtra("emusername", emgroupId);
					intent.putExtra("username", groupInfoBean.getName());
					// 传递GroupInfoBean
					Bundle bundle = new Bundle();
					bundle.putSerializable("GroupInfoBean", groupInfoBean);
					intent.putExtras(bundle);

					getActivity().startActivity(intent);
				}

			}

		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				EMContact emContact = mAdapter.getItem(position);
				String title = "";


                if (emContact instanceof UserInfoBean) {

					// The id is kept in a field because the menu's result arrives later in
					// onActivityResult, which uses it to find the conversation.
					longClickEmusernameOrGroupId = ((UserInfoBean) emContact)
							.getEmusername();
                    title = ((UserInfoBean) emContact).getUsername();
				}
				if (emContact instanceof GroupInfoBean) {
					longClickEmusernameOrGroupId = ((GroupInfoBean) emContact)
							.getEgroupId();
                    title = ((GroupInfoBean) emContact).getName();
				}

				// The order of these entries defines the indexes onActivityResult handles: 0 marks
				// the chat read, 1 deletes it.
				String[] content = { "标为已读", "删除该聊天" };
                getContext().startActivityForResult(new Intent(getContext(),
                        ContextMenuSelectorActivity.class)
                        .putExtra("title", title).putExtra("content", content),
                        HandleConversationRequestCode);
				return true;
			}
		});

		registerForContextMenu(mListView);

		// Main中的searchView对象 滑动列表触发
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((FrameBaseFragmentActivity) MessageTabFragment.this
						.getActivity()).hideKeyboard();
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// handles clicks after the keyboard is hidden.
				return false;
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);

		// Re-filters resultList on every edit of the search box.
		filterData(s.toString());

	}

	public void refresh() {
		// Rebuilds the rows from local conversations and sets a fresh adapter. Server lookups
		// started inside will append to this new list when they return.
		resultList = loadUsersWithRecentChat();

		mAdapter = new ChatHistoryAdapter(getActivity(), mListView,
                resultList);
		mListView.setAdapter(mAdapter);

		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Friends keyed by chat user name. Only one sender id is looked up in this map.
	 */
	private Map<String, UserInfoBean> friendsHashMap;

	/**
	 * 获取有消息记录的，与程序中登陆用户有关的好友 包括（自己向对方发送消息，和对方向自己发送消息）
	 *
	 * @return 最近聊天的用户和群
	 */
	private List<EMContact> loadUsersWithRecentChat() {
		friendsHashMap = HeimaApp.getInstance().getFriendsHashMap();
		friendsHashMap.size();
		myGroupsHashMap = HeimaApp.getInstance().getMyGroupsHashMap();
		myGroupsHashMap.size();

		List<EMContact> returnList = new ArrayList<EMContact>();
		Hashtable<String, EMConversation> EMConversations = EMChatManager
				.getInstance().getAllConversations();
		if (EMConversations != null && EMConversations.size() > 0) {
			// Each conversation yields at most one row, decided from its last message alone.
			for (EMConversation conversation : EMConversations.values()) {
				// Conversations with no messages are skipped, so cleared chats drop out of the
				// list.
				if (conversation.getAllMessages().size() <= 0) {

					continue;
				}
				EMMessage.ChatType chatType = conversation.getLastMessage()
						.getChatType();
				// 单聊
				if (chatType == EMMessage.ChatType.Chat) {
					String fromEmusername = conversation.getLastMessage()
							.getFrom();
					// -1 marks a missing uid attribute, and the branches below use it to choose
					// how the other party is resolved.
					int fromUid = conversation.getLastMessage().getIntAttribute(
                            "uid", -1);
					String fromUsername = conversation.getLastMessage()
							.getStringAttribute("username", "陌生人");
					String fromIsVip = conversation.getLastMessage()
							.getStringAttribute("isVip", "0");

					String toEmusername = conversation.getLastMessage().getTo();
					int toUid = conversation.getLastMessage().getIntAttribute(
                            "toUid", -1);
					String toUsername = conversation.getLastMessage()
							.getStringAttribute("toUsername", "陌生人");
					String toIsVip = conversation.getLastMessage()
							.getStringAttribute("toIsVip", "0");

					UserInfoBean userInfoBean = null;
					String emusernameString = "";
					// This one sender is taken from the friends map instead of being built from
					// message attributes. If it is not a friend, no row is added.
					if (fromEmusername.equals("17477_dkgd")) {
						userInfoBean = friendsHashMap.get(fromEmusername);
					} else if (fromUid != -1 && toUid != -1) {
						// Both uids are known, so the bean is built from whichever side is not the
						// signed-in user. If neither side matches, an empty bean is still added.
						userInfoBean = new UserInfoBean();
						if (fromEmusername.equalsIgnoreCase(HeimaApp.getUserInfo()
								.getEmusername())) {
							userInfoBean.setUid(toUid);
							userInfoBean.setUsername(toUsername);
							userInfoBean.setEmusername(toEmusername);
							// The flag maps "1" to viproleId "20" and "0" to "0". Any other value
							// leaves viproleId unset.
							if (toIsVip.equals("1")) {
								userInfoBean.setViproleId("20");
							} else if (toIsVip.equals("0")) {
								userInfoBean.setViproleId("0");
							}
						} else if (toEmusername.equalsIgnoreCase(HeimaApp.getUserInfo()
								.getEmusername())) {
							userInfoBean.setUid(fromUid);
							userInfoBean.setUsername(fromUsername);
							userInfoBean.setEmusername(fromEmusername);
							if (fromIsVip.equals("1")) {
								userInfoBean.setViproleId("20");
							} else if (fromIsVip.equals("0")) {
								userInfoBean.setViproleId("0");
							}
						}

					} else if (fromUid != -1
							&& !fromEmusername.equalsIgnoreCase(HeimaApp.getUserInfo()
									.getEmusername())) {
						// Only the sender's uid is known. This applies only to incoming messages
						// from someone else.
						userInfoBean = new UserInfoBean();
						userInfoBean.setUid(fromUid);
						userInfoBean.setUsername(fromUsername);
						userInfoBean.setEmusername(fromEmusername);
						if (fromIsVip.equals("1")) {
							userInfoBean.setViproleId("20");
						} else if (fromIsVip.equals("0")) {
							userInfoBean.setViproleId("0");
						}
					} else if (fromEmusername.equalsIgnoreCase(HeimaApp.getUserInfo()
							.getEmusername())) {
						// No uid attributes at all. The other party's chat name is collected, and
						// the user info is fetched from the server instead.
						if (emusernameString.equals("")) {
							emusernameString = toEmusername;
						} else {
							if (emusernameString.indexOf(toEmusername) == -1) {
								emusernameString = emusernameString + ","
										+ toEmusername;
							}
						}
					} else if (toEmusername.equalsIgnoreCase(HeimaApp.getUserInfo()
							.getEmusername())) {
						if (emusernameString.equals("")) {
							emusernameString = fromEmusername;
						} else {
							if (emusernameString.indexOf(fromEmusername) == -1) {
								emusernameString = emusernameString + ","
										+ fromEmusername;
							}
						}

					}

					if (userInfoBean != null) {
						returnList.add(userInfoBean);
					}
					// emusernameString is declared inside this loop, so each request here carries
					// the name from this conversation only.
					if (emusernameString != null
							&& !emusernameString.equals("")) {// 可以加入新的聊天者
						// 加入网络请求
						AppHttp.getInstance().getUserInfoByEmusername(
                                emusernameString);

					}

				} else if (chatType == EMMessage.ChatType.GroupChat) {// 群聊
					String emGroupId = conversation.getLastMessage().getTo();
					// Groups already in the app's group map are reused directly.
					if (myGroupsHashMap.containsKey(emGroupId)) {
						returnList.add(myGroupsHashMap.get(emGroupId));
					} else {
						String fromEmusername = conversation.getLastMessage()
								.getFrom();
						int fromUid = conversation.getLastMessage()
								.getIntAttribute("uid", -1);
						String fromUsername = conversation.getLastMessage()
								.getStringAttribute("username", "陌生人");
						String fromIsVip = conversation.getLastMessage()
								.getStringAttribute("isVip", "0");

						int groupId = conversation.getLastMessage()
								.getIntAttribute("groupId", -1);
						String egroupId = conversation.getLastMessage().getTo();
						int groupOwnerUid = conversation.getLastMessage()
								.getIntAttribute("groupOwnerUid", -1);
						String groupName = conversation.getLastMessage()
								.getStringAttribute("groupName", "陌生群");

						// A groupId attribute is enough to build the row from message attributes.
						// Without it, the group is requested from the server and added later by
						// mHandler.
						if (groupId != -1) {
							GroupInfoBean groupInfoBean = new GroupInfoBean();
							groupInfoBean.setId(groupId);
							groupInfoBean.setEgroupId(egroupId);
							groupInfoBean.setUid(groupOwnerUid);
							groupInfoBean.setName(groupName);
							returnList.add(groupInfoBean);
						} else {// 还未构建群
								// 加入网络请求
							AppHttp
									.getInstance()
									.getGroupBeanByEmgroupId(emGroupId);

						}

					}
				}

			}
		}
		// A list with one element is already in order, so sorting only happens for two or more
		// rows.
		if (returnList != null && returnList.size() > 1) {
			sortUserByLastChatTime(returnList);

		} else if (returnList.isEmpty()) {// 没有会话时清除未读消息
			// With no rows, the unread counts of empty conversations are reset.
			for (EMConversation conversation : EMConversations.values()) {
				if (conversation.getAllMessages().size() <= 0) {
					conversation.resetUnsetMsgCount();
				}
			}
		}

		return returnList;

	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param contactList
	 */
	private void sortUserByLastChatTime(List<EMContact> contactList) {
		// Sorts newest first by each entry's last message time. The conversation is looked up by
		// emusername for users and by egroupId for groups.
		Collections.sort(contactList, new Comparator<EMContact>() {
			@SuppressWarnings("null")
			@Override
			public int compare(EMContact user1, EMContact user2) {
				EMConversation conversation1 = null;
				EMConversation conversation2 = null;

				if (user1 instanceof UserInfoBean) {
					UserInfoBean userInfoBean = (UserInfoBean) user1;
					conversation1 = EMChatManager.getInstance()
							.getConversation(userInfoBean.getEmusername());
				} else if (user1 instanceof GroupInfoBean) {
					GroupInfoBean groupInfoBean = (GroupInfoBean) user1;
					conversation1 = EMChatManager.getInstance()
							.getConversation(groupInfoBean.getEgroupId());
				}

				if (user2 instanceof UserInfoBean) {
					UserInfoBean userInfoBean = (UserInfoBean) user2;
					conversation2 = EMChatManager.getInstance()
							.getConversation(userInfoBean.getEmusername());
				} else if (user2 instanceof GroupInfoBean) {
					GroupInfoBean groupInfoBean = (GroupInfoBean) user2;
					conversation2 = EMChatManager.getInstance()
							.getConversation(groupInfoBean.getEgroupId());
				}

				EMMessage user1LastMessage = conversation1.getLastMessage();
				EMMessage user2LastMessage = conversation2.getLastMessage();

				// For example, times 100 for user1 and 200 for user2 return 1, which places user2
				// before user1.
				if (user2LastMessage.getMsgTime() == user1LastMessage
						.getMsgTime()) {
					return 0;
				} else
					return user2LastMessage.getMsgTime() > user1LastMessage
							.getMsgTime() ? 1 : -1;

			};
		});
	}

	/**
	 * 根据输入的关键字，过滤返回数据
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<EMContact> filterDateList = new ArrayList<EMContact>();

		// An empty filter reuses resultList itself, so the sort below reorders resultList in
		// place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = resultList;
		} else {
			filterDateList.clear();
			for (int i = 0; i < resultList.size(); i++) {
				EMContact emContact = resultList.get(i);

				if (emContact instanceof UserInfoBean) {
					UserInfoBean userInfoBean = (UserInfoBean) emContact;
					// Plain case-sensitive substring match on the display name. For example, "li"
					// matches "Alice" but not "LI".
					if (userInfoBean.getUsername().indexOf(filterStr) != -1) {
						filterDateList.add(userInfoBean);
					}
				}
				if (emContact instanceof GroupInfoBean) {
					GroupInfoBean groupInfoBean = (GroupInfoBean) emContact;
					if (groupInfoBean.getName().indexOf(filterStr) != -1) {
						filterDateList.add(groupInfoBean);
					}
				}

			}
		}
		// 对filterDateList进行排序
		if (filterDateList != null && filterDateList.size() > 1) {
			// Matches are copied in list order, but the list is re-sorted anyway so the filtered
			// view stays newest first.
			sortUserByLastChatTime(filterDateList);
		}

		// Hands the filtered list to the existing adapter instead of creating a new one.
		mAdapter.setItems((List) filterDateList, true);
	}

	/**
	 * 消息广播接收者
	 * 
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// refresh() already sets a new adapter, so this notify call only repeats the redraw.
			refresh();
			mAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the new-friends row hides the badge before opening the screen. The count is
		// fetched again only the next time initail() runs.
		case R.id.item_relativeLayout:// 新朋友
			undoRequestNumber.setVisibility(View.GONE);
            getActivity().startActivityForResult(new Intent(this.getActivity(),
                    NewFriendsActivity.class), NewFriendRequestCode);

			break;

		default:
			break;
		}
	}

	/**
	 * Set on long-press and read only in onActivityResult. It holds a user chat name or a group
	 * chat id.
	 */
	private String longClickEmusernameOrGroupId;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a dismissed menu, are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case HandleConversationRequestCode:
				int index = data.getIntExtra("index", -1);
				// Marks the chat read without touching its messages, then refreshes the unread tab
				// badge in MainActivity.
				if (index == 0) {// 标为已读
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(longClickEmusernameOrGroupId);
					conversation.resetUnsetMsgCount();
					MainActivity.refreshUnreadMsgTab();
				}
				// Deletes the chat: its unread count and local history are cleared, then every row
				// with the same id is removed from resultList.
				if (index == 1) {// 删除该聊天
					// 清空unreadMsgCount
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(longClickEmusernameOrGroupId);
					conversation.resetUnsetMsgCount();
					// 清空chatHistory
					conversation.clear();
					// 删除该列表中的tag对象
					for (int i = 0; i < resultList.size(); i++) {
						String emusernameOrGroupId = "";
						EMContact emContact = resultList.get(i);
						if (emContact instanceof UserInfoBean) {
							emusernameOrGroupId = ((UserInfoBean) emContact)
									.getEmusername();

						}
						if (emContact instanceof GroupInfoBean) {
							emusernameOrGroupId = ((GroupInfoBean) emContact)
									.getEgroupId();
						}

						if (longClickEmusernameOrGroupId
								.equals(emusernameOrGroupId)) {
							// Stepping i back after a removal makes the next element, which has
							// shifted into slot i, get checked too. For example, removing A from
							// [A, A, B] at i=0 leaves i at 0 for the second A.
							resultList.remove(i);
							i--;
						}
					}
					// 刷新resultList中的项
					mAdapter = new ChatHistoryAdapter(
							getActivity(), mListView, resultList);
					// A new adapter is set over the pruned list so the deleted row disappears
					// right away.
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					// The unread total changes once the chat is cleared, so MainActivity's tab
					// badge is refreshed as well.
					MainActivity.refreshUnreadMsgTab();

				}
				break;
			default:
				break;
			}
		}
	}
}
