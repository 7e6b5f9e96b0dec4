/*
 * A market tag whose id is kept as a String.
 */
package com.ralreren.im.bean;

/**
 * 市场标签(/dynamic/gettags)
 */
public class TagBean {

	private String tagid;
	private String name;

	public String getTagid() {
		return tagid;
	}

	public String getName() {
		return name;
	}
}
