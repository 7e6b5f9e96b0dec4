/*
 * Cart entry stored in table t_order. Its key _id is marked non-auto, so the key is whatever setId
 * supplies.
 */
package com.bellaria.bean;

import com.util.sqlite.annotation.Bean;
import com.util.sqlite.annotation.Id;

import java.io.Serializable;

/**
 * 购物车中的商品，表 t_order，_id 为商品id
 */
@Bean(name = "t_order")
public class OrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id(isAuto = false)
	private int _id;
	private String name;
	private String url;
	private String attr;
	private String point;
	private String price;
	private String salePrice;
	private String saleNum;
	/**
	 * num is the only quantity kept as an int; saleNum and the prices stay strings.
	 */
	private int num;
	private String canBuyAmount;
	/** 1: 会员商品 */
	private int isVip;

	/**
	 * Only _id and num can be read back here; the other fields have setters only.
	 */
	public int getId() {
		return _id;
	}

	/**
	 * Takes an Integer that is unboxed into the int field, so passing null throws
	 * NullPointerException.
	 */
	public void setId(Integer id) {
		this._id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setCanBuyAmount(String canBuyAmount) {
		this.canBuyAmount = canBuyAmount;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}
}
