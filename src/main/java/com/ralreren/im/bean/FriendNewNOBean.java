/*
 * Carries one number: how many new friend requests are waiting.
 */
package com.ralreren.im.bean;

/**
 * 新朋友请求数
 */
public class FriendNewNOBean {

	private int total;

	public int getTotal() {
		return total;
	}
}
