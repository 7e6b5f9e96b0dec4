/*
 * An industry option read from a bundled asset, Serializable so a chosen one can be passed whole.
 */
package com.ralreren.im.bean;

import java.io.Serializable;

/**
 * 行业(assets/IndustryJson.txt)
 */
public class TopicIndustryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
