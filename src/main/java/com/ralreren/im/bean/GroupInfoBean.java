/*
 * Describes a chat group as the server sends it: the chat-service group id, owner uid, member
 * count, distance and place names. It extends EMContact so it can stand where the chat SDK expects
 * a contact. It crosses component boundaries through a Parcel, which here only wraps Java
 * serialization of the whole object, and the CREATOR reads that object back.
 */
package com.ralreren.im.bean;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMContact;

/**
 * 群组信息；username(环信群组id)继承自 EMContact
 */
public class GroupInfoBean extends EMContact implements Serializable, Parcelable {

	/**
	 * Keep this fixed: serialized copies, including those inside a Parcel, are read back against
	 * it, and changing it makes earlier copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/** 环信群组id */
	private String egroupId;
	/** 群主uid */
	private int uid;
	private String name;
	private String description;
	private int currentMemberCount;
	/** 距离(米) */
	private int distance;
	private String provinceName;
	private String cityName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEgroupId() {
		return egroupId;
	}

	public void setEgroupId(String egroupId) {
		this.egroupId = egroupId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public int getCurrentMemberCount() {
		return currentMemberCount;
	}

	public int getDistance() {
		return distance;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<GroupInfoBean> CREATOR = new Parcelable.Creator<GroupInfoBean>() {
		@Override
		public GroupInfoBean createFromParcel(Parcel source) {
			return (GroupInfoBean) source.readSerializable();
		}

		@Override
		public GroupInfoBean[] newArray(int size) {
			return new GroupInfoBean[size];
		}
	};
}
