// Stand-in for the Easemob chat SDK's message: type, direction, status, body, ids, time, attributes.
package com.easemob.chat;

import java.util.Hashtable;
import java.util.UUID;

public class EMMessage {
	/**
	 * This stub lacks the FILE and CMD message types that the Easemob SDK's EMMessage.Type also
	 * offers.
	 */
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public Direct direct;
	public Status status;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	private Hashtable<String, Object> attributes = new Hashtable<String, Object>();

	/** 新建一条待发送的消息，发送者为当前登录用户 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage();
		m.type = type;
		m.direct = Direct.SEND;
		m.status = Status.CREATE;
		m.msgId = UUID.randomUUID().toString();
		m.from = EMChatManager.getInstance().getCurrentUser();
		m.msgTime = System.currentTimeMillis();
		return m;
	}

	/** 接收方的副本 */
	EMMessage copyForReceiver() {
		EMMessage m = new EMMessage();
		m.type = type;
		m.chatType = chatType;
		m.body = body;
		m.msgId = msgId;
		m.from = from;
		m.to = to;
		m.msgTime = msgTime;
		m.attributes = new Hashtable<String, Object>(attributes);
		m.direct = Direct.RECEIVE;
		m.status = Status.SUCCESS;
		return m;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	/** 发送者，默认为当前登录用户 */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	/** 接收者：单聊为对方id，群聊为群id */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String def) {
		Object v = attributes.get(key);
		return v instanceof String ? (String) v : def;
	}

	public int getIntAttribute(String key, int def) {
		Object v = attributes.get(key);
		return v instanceof Integer ? (Integer) v : def;
	}
}
