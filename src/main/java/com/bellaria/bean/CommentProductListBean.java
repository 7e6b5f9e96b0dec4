/*
 * Holds the list of purchased products that can be commented on, ready to be serialized. Each
 * ProductBean describes one product from an order: its picture, price, purchase time, title, order
 * id, product id, comment id and goodCount. Every value is kept as a string, ids and price
 * included, so any parsing is left to the code that reads them.
 */
package com.bellaria.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentProductListBean implements Serializable {

	/**
	 * May be null when no list was set; no accessor replaces it with an empty list.
	 */
	public ArrayList<ProductBean> proList;

	public ArrayList<ProductBean> getProList() {
		return proList;
	}
	public void setProList(ArrayList<ProductBean> proList) {
		this.proList = proList;
	}

	/**
	 * One product row, with public fields and matching accessors that only read or write those
	 * fields.
	 */
	public static class ProductBean implements Serializable {
		public String picPath; // 图片地址
		public String price; // 价格
		public String buyTime; // 购买时间
		public String articleTitle; // 标题
		public String orderId; // 订单号
		public String articleId; // 产品id
		public String remarkId; // 评论id
		/**
		 * Has no note of its own and, like the fields above, is stored and returned without
		 * checks.
		 */
		public String goodCount;
		
		public String getPicPath() {
			return picPath;
		}
		public void setPicPath(String picPath) {
			this.picPath = picPath;
		}
		public String getGoodCount() {
			return goodCount;
		}
		public void setGoodCount(String goodCount) {
			this.goodCount = goodCount;
		}
		public String getRemarkId() {
			return remarkId;
		}
		public void setRemarkId(String remarkId) {
			this.remarkId = remarkId;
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
		public String getBuyTime() {
			return buyTime;
		}
		public void setBuyTime(String buyTime) {
			this.buyTime = buyTime;
		}
		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		public String getArticleId() {
			return articleId;
		}
		public void setArticleId(String articleId) {
			this.articleId = articleId;
		}
	}
}
