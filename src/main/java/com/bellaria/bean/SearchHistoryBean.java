/*
 * Holds one search keyword string, read through getKeywords; nothing in this class sets it.
 */
package com.bellaria.bean;

import java.io.Serializable;

/**
 * 搜索历史
 */
public class SearchHistoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keywords;

	public String getKeywords() {
		return keywords;
	}
}
