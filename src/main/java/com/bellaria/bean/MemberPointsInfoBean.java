/*
 * Holds a member's current score together with the log of point changes, each with its time,
 * amount, direction and transaction id and state.
 */
package com.bellaria.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberPointsInfoBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public ArrayList<PointLogInfo> pointLogList;
	public String userScore;
	
	/**
	 * Non-static inner class, so each entry belongs to an enclosing MemberPointsInfoBean.
	 */
	public class PointLogInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String applyTime;
		public String changeAmount;
		public String direction;
		public String transactionId;
		public String transactionState;
	}
}
