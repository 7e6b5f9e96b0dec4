package com.bellaria.bean;

import com.util.sqlite.annotation.Bean;
import com.util.sqlite.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收货地址列表
 */
public class AddressListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<AddressBean> myCons;

	public ArrayList<AddressBean> getMyCons() {
		return myCons;
	}

	public void setMyCons(ArrayList<AddressBean> myCons) {
		this.myCons = myCons;
	}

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
		private int province_id;
		private int city_id;
		private int area_id;
		private String post;
		private String address;
		/** 1: 默认收货地址 */
		private int isTradeAddress;

		public int get_id() {
			return _id;
		}

		public void set_id(int _id) {
			this._id = _id;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getAcceptName() {
			return acceptName;
		}

		public void setAcceptName(String acceptName) {
			this.acceptName = acceptName;
		}

		public String getMobilePhone() {
			return mobilePhone;
		}

		public void setMobilePhone(String mobilePhone) {
			this.mobilePhone = mobilePhone;
		}

		public int getProvince_id() {
			return province_id;
		}

		public void setProvince_id(int province_id) {
			this.province_id = province_id;
		}

		public int getCity_id() {
			return city_id;
		}

		public void setCity_id(int city_id) {
			this.city_id = city_id;
		}

		public int getArea_id() {
			return area_id;
		}

		public void setArea_id(int area_id) {
			this.area_id = area_id;
		}

		public String getPost() {
			return post;
		}

		public void setPost(String post) {
			this.post = post;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getIsTradeAddress() {
			return isTradeAddress;
		}

		public void setIsTradeAddress(int isTradeAddress) {
			this.isTradeAddress = isTradeAddress;
		}
	}
}
