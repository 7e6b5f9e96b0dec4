/*
 * Serializable holder with one public field, the account balance, kept as a string.
 */
package com.bellaria.bean;

import java.io.Serializable;

/**
 * 商城用户信息(JSON键 userInfo)
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 账户余额 */
	public String userMoney;
}
