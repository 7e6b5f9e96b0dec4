/*
 * Holds a list of member coupons, each with its expiry time, required value, status and value, all
 * kept as strings.
 */
package com.bellaria.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberCouponListBean implements Serializable {

	public ArrayList<CouponInfoBean> coupons;
	
	/**
	 * Declared non-static, so each coupon belongs to an enclosing list instance.
	 */
	public class CouponInfoBean implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String expireDateTime;
		public String needValue;
		public String status;
		public String value;
	}
}
