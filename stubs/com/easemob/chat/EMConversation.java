// Stand-in for the Easemob chat SDK's conversation: messages in time order and an unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	synchronized void addMessage(EMMessage m, boolean unreadMsg) {
		int i = messages.size();
		while (i > 0 && messages.get(i - 1).getMsgTime() > m.getMsgTime()) {
			i--;
		}
		messages.add(i, m);
		if (unreadMsg) {
			unread++;
		}
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void resetUnsetMsgCount() {
		unread = 0;
	}

	public synchronized void clear() {
		messages.clear();
		unread = 0;
	}
}
