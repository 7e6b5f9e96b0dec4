/*
 * Read-only shop profile made of an int id plus string name, promo text, address, postcode,
 * description, logo, contact and phone, with getters only.
 */
package com.bellaria.bean;

import java.io.Serializable;

/**
 * 店铺信息
 */
public class ShopInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is numeric here, while the id in AddressBean is a string.
	 */
	private int id;
	private String shopName;
	private String shopAdv;
	private String address;
	private String postCode;
	private String description;
	private String logo;
	private String linkMan;
	private String mobileNum;

	public int getId() {
		return id;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopAdv() {
		return shopAdv;
	}

	public String getAddress() {
		return address;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getDescription() {
		return description;
	}

	public String getLogo() {
		return logo;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getMobileNum() {
		return mobileNum;
	}
}
