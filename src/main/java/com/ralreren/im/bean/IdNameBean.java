/*
 * A pick-list option pairing a numeric id with its display name.
 */
package com.ralreren.im.bean;

/**
 * 公司融资/规模选项
 */
public class IdNameBean {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
