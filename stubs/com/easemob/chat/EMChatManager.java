// Stand-in for the Easemob chat SDK's chat manager: in-process sign-in and message store (per user id).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** 用户id -> (对方id或群id -> 会话) */
	private static final Map<String, Hashtable<String, EMConversation>> store = new HashMap<String, Hashtable<String, EMConversation>>();
	private final EMChatOptions options = new EMChatOptions();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Accepts any non-empty user and password and calls back at once on the caller's thread,
	 * unlike the SDK, which checks them with the server.
	 */
	public void login(String user, String pwd, EMCallBack callback) {
		if (user == null || user.length() == 0 || pwd == null || pwd.length() == 0) {
			callback.onError(-1005, "invalid user or password");
			return;
		}
		currentUser = user;
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** 会话只在内存中 */
	public void loadAllConversations() {
	}

	/**
	 * Listeners are only kept; this stub never calls them, while the SDK reports connection
	 * changes to them.
	 */
	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void activityResumed() {
	}

	private static synchronized Hashtable<String, EMConversation> conversationsOf(String user) {
		String key = user == null ? "" : user;
		Hashtable<String, EMConversation> t = store.get(key);
		if (t == null) {
			t = new Hashtable<String, EMConversation>();
			store.put(key, t);
		}
		return t;
	}

	private static synchronized EMConversation conversationOf(String user, String id) {
		Hashtable<String, EMConversation> t = conversationsOf(user);
		EMConversation c = t.get(id);
		if (c == null) {
			c = new EMConversation();
			t.put(id, c);
		}
		return c;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	/** 不会返回null；id为null时返回一个不保存的空会话 */
	public EMConversation getConversation(String id) {
		return id == null ? new EMConversation() : conversationOf(currentUser, id);
	}

	public boolean clearConversation(String id) {
		getConversation(id).clear();
		return true;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : getAllConversations().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * 发送：发送方会话(对方id或群id)里存为SEND/SUCCESS；单聊投递给对方(会话键为发送者id)，
	 * 群聊投递给群里除发送者外的每个成员(会话键为群id)，计为未读；接收者为当前用户时发新消息广播。
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		// This stub delivers in process before returning, where the SDK sends over the network and
		// calls back on the server's answer.
		String from = message.getFrom();
		String to = message.getTo();
		if (from == null || to == null) {
			message.status = EMMessage.Status.FAIL;
			callback.onError(-1, "no sender or receiver");
			return;
		}
		message.direct = EMMessage.Direct.SEND;
		message.status = EMMessage.Status.SUCCESS;
		conversationOf(from, to).addMessage(message, false);
		List<String> receivers = new ArrayList<String>();
		String key = from;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			key = to;
			EMGroup group = EMGroupManager.getInstance().getGroup(to);
			if (group != null) {
				receivers.addAll(group.getMembers());
			}
			receivers.remove(from);
		} else {
			receivers.add(to);
		}
		for (String receiver : receivers) {
			conversationOf(receiver, key).addMessage(message.copyForReceiver(), true);
			Context context = EMChat.getInstance().getAppContext();
			if (receiver.equals(currentUser) && context != null) {
				Intent intent = new Intent(getNewMessageBroadcastAction());
				intent.setPackage(context.getPackageName());
				intent.putExtra("msgid", message.getMsgId());
				intent.putExtra("from", from);
				context.sendOrderedBroadcast(intent, null);
			}
		}
		callback.onSuccess();
	}
}
