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

	/** 10500/10501：顶层 version 为最新版本；没有发布新版本时原样回送客户端的版本（= 不需要更新） */
	private Object checkUpdate(Req r) {
		String version = store.releaseVersion != null ? store.releaseVersion : r.get("version");
		Map<String, Object> res = new LinkedHashMap<>();
		res.put("versionName", version == null ? "" : version);
		res.put("downloadUrl", store.releaseVersion != null ? store.releaseUrl : "");
		Map<String, Object> m = ok("", res);
		m.put("version", version == null ? "" : version);
		return m;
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
