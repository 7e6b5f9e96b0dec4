/*
 * One chat message; the codes in the field comments choose text or image, sent or received, and
 * the delivery state. Its time is in milliseconds, while the other beans keep seconds.
 */
package com.ralreren.im.bean;

/**
 * 聊天消息
 */
public class MessageBean {

	private int id;
	/** 0 文本, 1 图片 */
	private int type;
	private String content;
	/** 0 发送, 1 接收 */
	private int sendOrRecv;
	/** 毫秒 */
	private long time;
	/** 1 失败, 2 发送中, 3 完成 */
	private int failed;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public int getSendOrRecv() {
		return sendOrRecv;
	}

	public long getTime() {
		return time;
	}

	public int getFailed() {
		return failed;
	}
}
