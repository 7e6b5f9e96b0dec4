/*
 * A province or city node read from a bundled asset; provinces hold their cities in child, so the
 * data forms a nested tree.
 */
package com.ralreren.im.bean;

import java.util.List;

/**
 * 省市(assets/ProvinceAndCityJson.txt)，child 为下级城市
 */
public class TopicCityBean {

	private int id;
	private String name;
	private List<TopicCityBean> child;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<TopicCityBean> getChild() {
		return child;
	}

	/** 滚轮显示名称 */
	@Override
	public String toString() {
		// Returns name unchanged, so a null name gives null.
		return name;
	}
}
