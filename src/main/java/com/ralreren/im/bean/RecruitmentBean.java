/*
 * A market post with its author's identity fields, place, tags and a pin weight.
 */
package com.ralreren.im.bean;

import java.util.List;

/**
 * 集市帖子
 */
public class RecruitmentBean {

	private int id;
	private int uid;
	private String username;
	private String emusername;
	/**
	 * UserInfoBean's field comments give hmroleId 0 as not a member and viproleId "20" as VIP;
	 * viproleId is a String here too, so compare it with equals, not ==.
	 */
	private int hmroleId;
	private String viproleId;
	private String sex;
	private String rolename;
	/** 发布时间(秒) */
	private long createTime;
	private String content;
	private String provinceName;
	private String cityName;
	/**
	 * Each entry carries a String tag id and a name, as TagBean defines.
	 */
	private List<TagBean> tags;
	/**
	 * Kept as a String, like TopicBean's weight.
	 */
	private String weight;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getEmusername() {
		return emusername;
	}

	public int getHmroleId() {
		return hmroleId;
	}

	public String getViproleId() {
		return viproleId;
	}

	public String getSex() {
		return sex;
	}

	public String getRolename() {
		return rolename;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public List<TagBean> getTags() {
		return tags;
	}

	public String getWeight() {
		return weight;
	}
}
