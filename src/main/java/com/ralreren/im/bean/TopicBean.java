/*
 * One activity in the list: title, image paths, whether it is running or ended, whether the user
 * marked it as a favorite, time, place, counts and a pin weight.
 */
package com.ralreren.im.bean;

/**
 * 活动列表项
 */
public class TopicBean {

	private int id;
	private String title;
	/** 图片路径(相对SERVER_URL) */
	private String[] image;
	/** 1 进行中, 2 已结束 */
	private int timeline;
	private int isFaved;
	/** 开始时间(秒) */
	private long startAt;
	private String address;
	private int readtotal;
	private int applynum;
	/** "0" 未置顶 */
	private String weight;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the array itself, so changes the caller makes show in this bean.
	 */
	public String[] getImage() {
		return image;
	}

	public int getTimeline() {
		return timeline;
	}

	public int getIsFaved() {
		return isFaved;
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

	public String getWeight() {
		return weight;
	}
}
