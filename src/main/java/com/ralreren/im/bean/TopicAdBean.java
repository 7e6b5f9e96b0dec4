/*
 * An activity-page banner: a full image address to show and a url that goes with it.
 */
package com.ralreren.im.bean;

/**
 * 活动页广告
 */
public class TopicAdBean {

	private int id;
	/** 图片完整地址 */
	private String path;
	private String url;

	public int getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}
}
