/*
 * Serializable holders for a list of delivery addresses. The nested AddressBean is annotated for
 * the local t_address table, with _id marked as its key.
 */
package com.bellaria.bean;

import com.util.sqlite.annotation.Bean;
import com.util.sqlite.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收货地址列表
 */
public class AddressListBean implements Serializable {

	/**
	 * A fixed version id keeps serialized forms compatible for as long as the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public ArrayList<AddressBean> myCons;

	/**
	 * 收货地址，本地表 t_address：_id 为本地主键，id 为服务器编号
	 */
	@Bean(name = "t_address")
	public static class AddressBean implements Serializable {

		private static final long serialVersionUID = 1L;

		@Id
		private int _id;
		private String id;
		private String acceptName;
		private String mobilePhone;
		/**
		 * Province, city and area are numeric ids, while id and post are strings.
		 */
		private int province_id;
		private int city_id;
		private int area_id;
		private String post;
		private String address;
		/** 1: 默认收货地址 */
		private int isTradeAddress;

		/**
		 * Getters only: nothing in this class sets the fields.
		 */
		public int get_id() {
			return _id;
		}

		public String getId() {
			return id;
		}

		public String getAcceptName() {
			return acceptName;
		}

		public String getMobilePhone() {
			return mobilePhone;
		}

		public int getProvince_id() {
			return province_id;
		}

		public int getCity_id() {
			return city_id;
		}

		public int getArea_id() {
			return area_id;
		}

		public String getPost() {
			return post;
		}

		public String getAddress() {
			return address;
		}

		public int getIsTradeAddress() {
			return isTradeAddress;
		}
	}
}
