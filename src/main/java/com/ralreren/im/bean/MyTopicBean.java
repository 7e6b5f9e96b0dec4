/*
 * An activity the user published or joined, with its time, place and counts. Two separate codes
 * apply: status is the review result, and activitystatus says whether the activity is running,
 * ended or closed, so both may need checking before showing it.
 */
package com.ralreren.im.bean;

/**
 * 我发布/参加的活动
 */
public class MyTopicBean {

	private int id;
	private String title;
	/** 图片路径(相对SERVER_URL) */
	private String path;
	/** 开始时间(秒) */
	private long startAt;
	private String address;
	private int readtotal;
	private int applynum;
	/** 审核 0 待审核, 1 通过, 2 未通过 */
	private int status;
	/** 1 进行中, 2 已结束, 3 已关闭 */
	private int activitystatus;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public long getStartAt() {
		return startAt;
	}

	public String getAddress() {
		return address;
	}

	public int getReadtotal() {
		return readtotal;
	}

	public int getApplynum() {
		return applynum;
	}

	public int getStatus() {
		return status;
	}

	public int getActivitystatus() {
		return activitystatus;
	}
}
