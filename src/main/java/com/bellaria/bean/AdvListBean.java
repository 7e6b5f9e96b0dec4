/*
 * Holds advertisements grouped by placement, ready to be serialized. getAdvs picks one placement's
 * adverts by its numeric slot. Each AdvPlaceBean pairs a slot number with its adverts, and each
 * AdvBean carries one advert's images, target, ids, title and price.
 */
package com.bellaria.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvListBean implements Serializable {

	public String ret;
	public ArrayList<AdvPlaceBean> advPlaces;
	
	/**
	 * Scans the placements in list order and returns the adverts of the first one whose advPlace
	 * equals position, so a later duplicate slot is never reached. For example, with slots 1 and
	 * 3, getAdvs(3) returns the second list. It returns null when advPlaces is null or no slot
	 * matches, so callers must check for null.
	 */
	public List<AdvPlaceBean.AdvBean> getAdvs(int position) {
		if(advPlaces != null) {
			for(AdvPlaceBean advPlaceBean : advPlaces) {
				if(advPlaceBean.getAdvPlace() == position) {
					return advPlaceBean.getAdvs();
				}
			}
		}
		return null;
	}
	
	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}
	
	public ArrayList<AdvPlaceBean> getAdvPlaces() {
		return advPlaces;
	}

	public void setAdvPlaces(ArrayList<AdvPlaceBean> advPlaces) {
		this.advPlaces = advPlaces;
	}

	/**
	 * One placement slot: advPlace is the number getAdvs matches against, and advs may itself be
	 * null.
	 */
	public static class AdvPlaceBean implements Serializable {
		public int advPlace;
		public ArrayList<AdvBean> advs;
		
		public int getAdvPlace() {
			return advPlace;
		}
		public void setAdvPlace(int advPlace) {
			this.advPlace = advPlace;
		}
		public ArrayList<AdvBean> getAdvs() {
			return advs;
		}
		public void setAdvs(ArrayList<AdvBean> advs) {
			this.advs = advs;
		}
		
		/**
		 * One advert. Every field except objId is a string, so price is not parsed here.
		 */
		public static class AdvBean implements Serializable {
			public String imgUrl;
			public String clickImageUrl;
			
			public String target;
			public int objId;
			public String title;
			public String price;
			public String msgId;
			
			public String getImgUrl() {
				return imgUrl;
			}
			public void setImgUrl(String imgUrl) {
				this.imgUrl = imgUrl;
			}
			public String getClickImageUrl() {
				return clickImageUrl;
			}
			public void setClickImageUrl(String clickImageUrl) {
				this.clickImageUrl = clickImageUrl;
			}
			public String getTarget() {
				return target;
			}
			public void setTarget(String target) {
				this.target = target;
			}
			public int getObjId() {
				return objId;
			}
			public void setObjId(int objId) {
				this.objId = objId;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getPrice() {
				return price;
			}
			public void setPrice(String price) {
				this.price = price;
			}
			public String getMsgId() {
				return msgId;
			}
			public void setMsgId(String msgId) {
				this.msgId = msgId;
			}
		}
	}
}
