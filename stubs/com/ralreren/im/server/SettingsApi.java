// 代替应用后台的设置接口：检查新版本与下载安装包、修改密码、意见反馈（http-api §2.7）、用户协议页
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;

import java.util.LinkedHashMap;
import java.util.Map;

class SettingsApi {

	private final Store store;

	SettingsApi(ApiServer s) {
		store = s.store;
		s.route(null, "/apiapp/checkupdate", this::checkUpdate);
		s.route(null, "/apiuser/changepwd", this::changePwd);
		s.route(null, "/apiapp/feedback", this::feedback);
		s.route(null, "/apiapp/download", r -> store.releaseApk);
		s.route(null, "/app/text", r -> "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head>"
				+ "<body><h3>用户协议</h3><p>使用本应用即表示您同意遵守本协议。</p></body></html>");
	}

	/** 10500/10501：顶层 version 为最新版本；服务器没有比客户端更新的版本时原样回送客户端的版本（= 不需要更新） */
	private Object checkUpdate(Req r) {
		boolean newer = store.releaseVersion != null && newer(store.releaseVersion, r.get("version"));
		String version = newer ? store.releaseVersion : r.get("version");
		Map<String, Object> res = new LinkedHashMap<>();
		res.put("versionName", version == null ? "" : version);
		res.put("downloadUrl", newer ? store.releaseUrl : "");
		Map<String, Object> m = ok("", res);
		m.put("version", version == null ? "" : version);
		return m;
	}

	/** a 比 b 新：按点分的数字逐段比较（b 为空时 a 算新） */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(x, i) - num(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 10502：password 为原密码 */
	private Object changePwd(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		if (!me.password.equals(r.get("password"))) {
			return fail("原密码错误");
		}
		if (r.get("newpassword") == null) {
			return fail("请输入新密码");
		}
		me.password = r.get("newpassword");
		return ok("密码修改成功", null);
	}

	/** 10503 */
	private Object feedback(Req r) {
		if (r.get("content") == null) {
			return fail("请输入反馈内容");
		}
		User me = r.user();
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("id", store.nextId());
		f.put("uid", me == null ? 0 : me.uid);
		for (String k : new String[] { "content", "uname", "username", "contact", "weixin" }) {
			f.put(k, r.raw(k) == null ? "" : r.raw(k));
		}
		f.put("time", System.currentTimeMillis() / 1000);
		store.feedback.add(f);
		return ok("提交成功，感谢您的反馈", null);
	}
}
