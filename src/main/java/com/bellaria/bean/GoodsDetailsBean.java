/*
 * Read-only product detail record with string fields for title, image, attributes, points, prices
 * and amounts, plus an int flag. There are no setters, so this class never assigns its fields.
 */
package com.bellaria.bean;

import java.io.Serializable;

/**
 * 商品详情
 */
public class GoodsDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String articleId;
	private String articleTitle;
	private String imgUrl;
	private String attrs;
	private String point; //积分
	private String price; //价格
	/**
	 * bPrice and bAmount stay strings like the other amounts, so callers parse them themselves.
	 */
	private String bPrice;
	private String bAmount;
	private String canBuyAmount;
	/** 0: 会员商品 */
	private int isCommon;

	public String getArticleId() {
		return articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getAttrs() {
		return attrs;
	}

	public String getPoint() {
		return point;
	}

	public String getPrice() {
		return price;
	}

	public String getBPrice() {
		return bPrice;
	}

	public String getBAmount() {
		return bAmount;
	}

	public String getCanBuyAmount() {
		return canBuyAmount;
	}

	public int getIsCommon() {
		return isCommon;
	}
}
