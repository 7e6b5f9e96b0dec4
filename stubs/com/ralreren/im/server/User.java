// 代替应用后台的用户记录：对外字段与 UserInfoBean 同名，密码与头像另存
package com.ralreren.im.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class User {

	public final int uid;
	public String password;
	/** 上传的头像（null 时 avatar.php 给默认图） */
	public byte[] avatar;
	/** 资料：键即客户端读的 JSON 键 */
	public final Map<String, Object> info = new LinkedHashMap<>();

	User(int uid, String username, String mobile, String password, String empassword) {
		this.uid = uid;
		this.password = password;
		info.put("uid", uid);
		info.put("username", username);
		info.put("mobile", mobile);
		info.put("emusername", "hm" + uid);
		info.put("empassword", empassword);
		info.put("sex", "");
		info.put("viproleId", "0");
		info.put("viproleName", "");
		info.put("hmroleId", 0);
		info.put("hmroleName", "");
		for (String k : new String[] { "role", "province", "city", "trade", "financing", "scale" }) {
			info.put(k + "Id", 0);
			info.put(k + "Name", "");
		}
		for (String k : new String[] { "email", "weiChatNumber", "corp", "corpprofile", "position", "introduce" }) {
			info.put(k, "");
		}
	}

	/** 资料字段的文字值（没有为 ""） */
	public String get(String key) {
		Object v = info.get(key);
		return v == null ? "" : v.toString();
	}

	/** 改一项资料，可连写：server.seedUser(...).set("sex", "1").set("corp", "示例公司") */
	public User set(String key, Object value) {
		info.put(key, value);
		return this;
	}

	/** 给别人看的资料（不含聊天密码与会话） */
	public Map<String, Object> bean() {
		Map<String, Object> m = new LinkedHashMap<>(info);
		m.remove("empassword");
		m.remove("sessionId");
		m.remove("session_id");
		return m;
	}

	/** 登录者自己的资料（含聊天密码与会话） */
	public Map<String, Object> self() {
		return new LinkedHashMap<>(info);
	}
}
