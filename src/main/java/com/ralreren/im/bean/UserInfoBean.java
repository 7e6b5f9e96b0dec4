/*
 * Holds one user as the server sends it and as the local users table stores it, for the logged-in
 * user, friends and list entries alike. Fields without @Transient become table columns. The
 * @Transient ones, such as the friend flag, session, passwords and distance, live only in memory
 * and in serialized copies. equals compares only the stored columns, so a refreshed friend can be
 * checked for changes, and hashCode uses uid, which is one of those columns. Passing through a
 * Parcel uses Java serialization of the whole object.
 */
package com.ralreren.im.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMContact;
import com.util.sqlite.annotation.Bean;
import com.util.sqlite.annotation.Id;
import com.util.sqlite.annotation.Transient;

/**
 * 用户信息(登录用户、好友、列表中的用户)，本地表 users：成员名即列名与JSON键；
 * 带 @Transient 的成员不存表
 */
@Bean(name = "users")
public class UserInfoBean extends EMContact implements Serializable, Parcelable {

	/**
	 * Keep this fixed: parcelled and other serialized copies are read back against this value.
	 */
	private static final long serialVersionUID = 1L;

	@Id(isAuto = false)
	private int uid;
	/** 所属用户(好友列表的主人) */
	private int friendUid;
	private String username;
	private String emusername;
	private String empassword;
	/** 拼音首字母(本地) */
	private String header;
	private String email;
	private String mobile;
	private String weiChatNumber;
	/** 0 女, 1 男 */
	private String sex;
	private int roleId;
	private String roleName;
	private int provinceId;
	private String provinceName;
	private int cityId;
	private String cityName;
	private int tradeId;
	private String tradeName;
	private String corp;
	private String corpprofile;
	private int financingId;
	private String financingName;
	private int scaleId;
	private String scaleName;
	private String position;
	private String introduce;
	/** 0 非黑马会员 */
	private int hmroleId;
	private String hmroleName;
	/** "20" 为VIP */
	private String viproleId;
	private String viproleName;
	/** 1 等待验证, 2 待处理, 3 已添加 */
	private int direction;
	/** 1 已是好友 */
	@Transient
	private int isfriends;
	/** 1 已注册 */
	@Transient
	private int status;
	/** 距离(米) */
	@Transient
	private int distance;
	@Transient
	private int totalfriends;
	/** 登录会话 */
	@Transient
	private String sessionId;
	/** 登录密码(本地) */
	@Transient
	private String password;
	/** 问答自动登录用 */
	@Transient
	private String passwordMD5;
	/** 访问时间(秒) */
	@Transient
	private String accesstime;
	@Transient
	private String applyinfo;
	@Transient
	private String hmidentity;
	@Transient
	private String truename;
	@Transient
	private String nicknameInGroup;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getFriendUid() {
		return friendUid;
	}

	public void setFriendUid(int friendUid) {
		this.friendUid = friendUid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmusername() {
		return emusername;
	}

	public void setEmusername(String emusername) {
		this.emusername = emusername;
	}

	public String getEmpassword() {
		return empassword;
	}

	public void setEmpassword(String empassword) {
		this.empassword = empassword;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWeiChatNumber() {
		return weiChatNumber;
	}

	public void setWeiChatNumber(String weiChatNumber) {
		this.weiChatNumber = weiChatNumber;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getTradeId() {
		return tradeId;
	}

	public void setTradeId(int tradeId) {
		this.tradeId = tradeId;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getCorp() {
		return corp;
	}

	public void setCorp(String corp) {
		this.corp = corp;
	}

	public String getCorpprofile() {
		return corpprofile;
	}

	public void setCorpprofile(String corpprofile) {
		this.corpprofile = corpprofile;
	}

	public int getFinancingId() {
		return financingId;
	}

	public void setFinancingId(int financingId) {
		this.financingId = financingId;
	}

	public String getFinancingName() {
		return financingName;
	}

	public void setFinancingName(String financingName) {
		this.financingName = financingName;
	}

	public int getScaleId() {
		return scaleId;
	}

	public void setScaleId(int scaleId) {
		this.scaleId = scaleId;
	}

	public String getScaleName() {
		return scaleName;
	}

	public void setScaleName(String scaleName) {
		this.scaleName = scaleName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getHmroleId() {
		return hmroleId;
	}

	public void setHmroleId(int hmroleId) {
		this.hmroleId = hmroleId;
	}

	public String getHmroleName() {
		return hmroleName;
	}

	public void setHmroleName(String hmroleName) {
		this.hmroleName = hmroleName;
	}

	public String getViproleId() {
		return viproleId;
	}

	public void setViproleId(String viproleId) {
		this.viproleId = viproleId;
	}

	public String getViproleName() {
		return viproleName;
	}

	public void setViproleName(String viproleName) {
		this.viproleName = viproleName;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getIsfriends() {
		return isfriends;
	}

	public void setIsfriends(int isfriends) {
		this.isfriends = isfriends;
	}

	/**
	 * status, distance, totalfriends, sessionId, accesstime, applyinfo, hmidentity and truename
	 * have no setter here, so they get values only by reflection or deserialization.
	 */
	public int getStatus() {
		return status;
	}

	public int getDistance() {
		return distance;
	}

	public int getTotalfriends() {
		return totalfriends;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordMD5() {
		return passwordMD5;
	}

	public void setPasswordMD5(String passwordMD5) {
		this.passwordMD5 = passwordMD5;
	}

	public String getAccesstime() {
		return accesstime;
	}

	public String getApplyinfo() {
		return applyinfo;
	}

	public String getHmidentity() {
		return hmidentity;
	}

	public String getTruename() {
		return truename;
	}

	public String getNicknameInGroup() {
		return nicknameInGroup;
	}

	public void setNicknameInGroup(String nicknameInGroup) {
		this.nicknameInGroup = nicknameInGroup;
	}

	/** 比较存表的内容，判断好友资料是否有变化 */
	@Override
	public boolean equals(Object o) {
		// Anything that is not a UserInfoBean, null included, is unequal, so f.get(o) below never
		// meets an object that lacks these fields.
		if (!(o instanceof UserInfoBean)) {
			return false;
		}
		try {
			// getDeclaredFields lists only fields declared in this class, so EMContact's own
			// fields never take part in the comparison.
			for (Field f : UserInfoBean.class.getDeclaredFields()) {
				// Skips serialVersionUID and CREATOR, which are static, and every @Transient
				// field. Example: two beans with the same uid and columns but a different distance
				// or sessionId compare equal.
				if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class)) {
					continue;
				}
				// Private fields can be read here without setAccessible because the caller is the
				// declaring class; int columns come back boxed, so equals compares their values.
				Object a = f.get(this), b = f.get(o);
				// Two nulls match, and null against a value does not. Example: a cityName of "A"
				// against null returns false at once.
				if (a == null ? b != null : !a.equals(b)) {
					return false;
				}
			}
			return true;
		} catch (IllegalAccessException e) {
			// Reached only if access is refused; the beans are then treated as different.
			return false;
		}
	}

	@Override
	public int hashCode() {
		// uid is one of the compared columns, so equal beans always share a hash; beans with one
		// uid but different details collide but stay unequal.
		return uid;
	}

	@Override
	public int describeContents() {
		// No file descriptors inside.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the whole object with Java serialization, @Transient fields included, because
		// that annotation only governs the table and is not the transient keyword.
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {
		@Override
		public UserInfoBean createFromParcel(Parcel source) {
			// Reads back a new copy rather than the instance that was sent, so changes to the copy
			// do not reach the original.
			return (UserInfoBean) source.readSerializable();
		}

		@Override
		public UserInfoBean[] newArray(int size) {
			return new UserInfoBean[size];
		}
	};
}
