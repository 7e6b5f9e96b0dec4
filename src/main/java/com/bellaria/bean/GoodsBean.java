/*
 * Holds one product's listing data, ready to be serialized: id, link, picture, points, several
 * prices, title, sales figures and share link. getShowPrice chooses which price to display. The
 * remaining methods only read or write their fields.
 */
package com.bellaria.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable {
	private String pubshType;
  	/**
  	 * The only numeric field; every other value, the prices included, is a string.
  	 */
  	private int articleId;
  	private String url;
  	private String picPath; //图片地址
  	private String point; //积分
  	private String price; //价格
  	/**
  	 * Preferred over price by getShowPrice whenever it holds non-blank text.
  	 */
  	private String bPrice;
	private String mPrice;
  	private String articleTitle; //标题
  	
	private String buyAmount;
  	private String sellCount;
  	
  	private String isCommon;
	private String shareUrl;
	
	/**
	 * Returns bPrice unless it is null or only whitespace, and price otherwise. For example,
	 * bPrice "9.90" gives "9.90", while bPrice "  " trims to length 0 and gives price. The result
	 * can be null when both fields are null.
	 */
	public String getShowPrice() {
		if(bPrice != null && bPrice.trim().length() > 0) {
			return bPrice;
		}
		return price;
	}
	public String getIsCommon() {
		return isCommon;
	}
	public void setIsCommon(String isCommon) {
		this.isCommon = isCommon;
	}
	public String getPubshType() {
		return pubshType;
	}
	public void setPubshType(String pubshType) {
		this.pubshType = pubshType;
	}
	public String getMPrice() {
		return mPrice;
	}
	/**
	 * Writes mPrice, the value getMPrice returns.
	 */
	public void setMPrice(String pPrice) {
		this.mPrice = pPrice;
	}
	public String getBPrice() {
		return bPrice;
	}
	public void setBPrice(String bPrice) {
		this.bPrice = bPrice;
	}
	public int getArticleId() {
		return articleId;
	}
	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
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
	public String getArticleTitle() {
		return articleTitle;
	}
	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getSellCount() {
		return sellCount;
	}
	public void setSellCount(String sellCount) {
		this.sellCount = sellCount;
	}

	public String getBuyAmount() {
		return buyAmount;
	}

	public void setBuyAmount(String buyAmount) {
		this.buyAmount = buyAmount;
	}
}
