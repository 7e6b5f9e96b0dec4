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
	private String bPrice;
	private String bAmount;
	private String canBuyAmount;
	/** 0: 会员商品 */
	private int isCommon;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAttrs() {
		return attrs;
	}

	public void setAttrs(String attrs) {
		this.attrs = attrs;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBPrice() {
		return bPrice;
	}

	public void setBPrice(String bPrice) {
		this.bPrice = bPrice;
	}

	public String getBAmount() {
		return bAmount;
	}

	public void setBAmount(String bAmount) {
		this.bAmount = bAmount;
	}

	public String getCanBuyAmount() {
		return canBuyAmount;
	}

	public void setCanBuyAmount(String canBuyAmount) {
		this.canBuyAmount = canBuyAmount;
	}

	public int getIsCommon() {
		return isCommon;
	}

	public void setIsCommon(int isCommon) {
		this.isCommon = isCommon;
	}
}
