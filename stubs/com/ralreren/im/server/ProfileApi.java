// 代替应用后台的个人资料接口（http-api §2.2：资料、访客、备注名）、头像主机 u.demo-venture.example（avatar.php 取头像、index.php 上传头像）与问吧主机的免登录页
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class ProfileApi {

	private static final String[] AVATAR_HOSTS = { "u.demo-venture.example", "u1.demo-venture.example" };

	private final Store store;
	private byte[] defaultAvatar;

	ProfileApi(ApiServer s) {
		store = s.store;
		s.route(null, "/apiuser/userinfo", this::userInfo);
		s.route(null, "/apiuser/changeuserdetail", this::changeDetail);
		s.route(null, "/apiuser/mymd5", this::md5);
		s.route(null, "/apiuser/publist", this::pubList);
		s.route(null, "/dynamic/count", this::postCount);
		s.route(null, "/apiuser/visituser", this::visit);
		s.route(null, "/apiuser/visitlist", this::visitList);
		s.route(null, "/apiuser/setRemarkname", this::remark);
		s.route("ask.demo-venture.example", "/", this::askLogin);
		for (String host : AVATAR_HOSTS) {
			s.route(host, "/avatar.php", this::avatar);
			s.route(host, "/index.php", this::upload);
		}
	}

	/** 10909：uid 为要看的用户，调用者凭 session_id；带上与调用者的好友状态 direction */
	private Object userInfo(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		User u = store.users.get(r.getInt("uid"));
		if (u == null) {
			return fail("用户不存在");
		}
		Map<String, Object> bean = u == me ? me.self() : u.bean();
		bean.put("direction", store.direction(me.uid, u.uid));
		return ok("", bean);
	}

	/** 10810：注册后补资料（username、trade_id、role_id）与资料页保存（全部字段，整数 0 = 未设） */
	private Object changeDetail(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		String username = r.get("username");
		if (username != null) {
			User other = store.byAccount(username);
			if (other != null && other != me) {
				return fail("该用户名已被使用");
			}
			me.set("username", username);
		}
		String[][] texts = { { "weiChatNumber", "weiChatNumber" }, { "sex", "sex" }, { "corp", "corp" },
				{ "corpprofile", "corpprofile" }, { "position", "position" }, { "intro", "introduce" } };
		for (String[] t : texts) {
			if (r.raw(t[0]) != null) {
				me.set(t[1], r.raw(t[0]));
			}
		}
		String[][] ids = { { "role_id", "role" }, { "province_id", "province" }, { "city_id", "city" },
				{ "trade_id", "trade" }, { "scale", "scale" }, { "financing", "financing" } };
		for (String[] t : ids) {
			if (r.raw(t[0]) != null) {
				int id = r.getInt(t[0]);
				me.set(t[1] + "Id", id);
				me.set(t[1] + "Name", store.name(t[1], id));
			}
		}
		return ok("资料保存成功", null);
	}

	/** 10811：info 为 {"password": 密码的 md5}（问吧免登录用） */
	private Object md5(Req r) throws Exception {
		if (r.user() == null) {
			return ApiServer.reply(0, "请先登录", "请先登录");
		}
		String password = r.get("password");
		if (password == null) {
			return ApiServer.reply(0, "密码为空", "密码为空");
		}
		Map<String, Object> m = ok("", "");
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("password", AccountApi.hex("MD5", password));
		m.put("info", info);
		return m;
	}

	/** 10902/10903：type=financing 融资额度、type=scale 公司规模 */
	private Object pubList(Req r) {
		String type = r.get("type");
		if (!"financing".equals(type) && !"scale".equals(type)) {
			return fail("参数错误");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<Integer, String> e : store.dict(type).entrySet()) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", e.getKey());
			m.put("name", e.getValue());
			list.add(m);
		}
		return ok("", list);
	}

	/** 10603：uid 用户发布的集市帖数 */
	private Object postCount(Req r) {
		if (r.user() == null) {
			return fail("请先登录");
		}
		int uid = r.getInt("uid");
		int n = 0;
		for (Map<String, Object> p : store.posts) {
			if (Integer.valueOf(uid).equals(p.get("uid"))) {
				n++;
			}
		}
		return ok("", n);
	}

	/** avatar.php?uid=N&size=…：上传过的头像，否则默认图；任何 uid 都给图 */
	private Object avatar(Req r) throws Exception {
		User u = store.users.get(r.getInt("uid"));
		if (u != null && u.avatar != null) {
			return u.avatar;
		}
		if (defaultAvatar == null) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 48; x++) {
				for (int y = 0; y < 48; y++) {
					img.setRGB(x, y, Color.LIGHT_GRAY.getRGB());
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			defaultAvatar = bos.toByteArray();
		}
		return defaultAvatar;
	}

	/** 10504 index.php：m=user、a=uploadfile、Filedata=图片文件；回复另带 message */
	private Object upload(Req r) {
		Map<String, Object> m;
		User me = r.user();
		byte[] img = r.files.get("Filedata");
		if (!"user".equals(r.get("m")) || !"uploadfile".equals(r.get("a"))) {
			m = fail("参数错误");
		} else if (me == null) {
			m = fail("请先登录");
		} else if (img == null || img.length == 0) {
			m = fail("请选择要上传的图片");
		} else {
			me.avatar = img;
			m = ok("头像上传成功", null);
		}
		m.put("message", m.get("info"));
		return m;
	}

	/** 20101：调用者看了 fuid 的资料；同一人的旧记录换成新的（fuid 为被访者，seen 表示被访者已看过） */
	private Object visit(Req r) {
		User me = r.user();
		int fuid = r.getInt("fuid");
		if (me == null) {
			return fail("请先登录");
		}
		if (!store.users.containsKey(fuid) || fuid == me.uid) {
			return fail("参数错误");
		}
		for (int i = store.visitors.size() - 1; i >= 0; i--) {
			Map<String, Object> v = store.visitors.get(i);
			if (Integer.valueOf(me.uid).equals(v.get("uid")) && Integer.valueOf(fuid).equals(v.get("fuid"))) {
				store.visitors.remove(i);
			}
		}
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("uid", me.uid);
		v.put("fuid", fuid);
		v.put("accesstime", System.currentTimeMillis() / 1000);
		v.put("seen", false);
		store.visitors.add(v);
		return ok("", null);
	}

	/** 20103：看过我的人，新的在前，按 page/pagenum 分页；看过后都算已读 */
	private Object visitList(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		int size = r.getInt("pagenum") > 0 ? r.getInt("pagenum") : 10;
		int from = (Math.max(r.getInt("page"), 1) - 1) * size;
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = store.visitors.size() - 1, n = 0; i >= 0; i--) {
			Map<String, Object> v = store.visitors.get(i);
			if (Integer.valueOf(me.uid).equals(v.get("fuid"))) {
				v.put("seen", true);
				if (n++ >= from && list.size() < size) {
					Map<String, Object> m = store.users.get(v.get("uid")).bean();
					m.put("accesstime", String.valueOf(v.get("accesstime")));
					list.add(m);
				}
			}
		}
		return ok("", list);
	}

	/** 10735：给好友 fuid 设备注名（空 = 清除；15 字节以内，与客户端的检查相同） */
	private Object remark(Req r) throws Exception {
		User me = r.user();
		int fuid = r.getInt("fuid");
		String name = r.raw("remarkname") == null ? "" : r.raw("remarkname");
		if (me == null) {
			return fail("请先登录");
		}
		if (!store.friendsOf(me.uid).contains(fuid)) {
			return fail("对方不是您的好友");
		}
		if (name.getBytes("UTF-8").length > 15) {
			return fail("备注在5个汉字或15个英文字母以内!");
		}
		store.remarks.put(me.uid + "-" + fuid, name);
		return ok("备注设置成功", null);
	}

	/** 问吧免登录页：/?/account/ajax/check_process/?user_name=…&password=密码的md5 */
	private Object askLogin(Req r) throws Exception {
		String name = null, md5 = null;
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (e.getKey().endsWith("user_name")) {
				name = e.getValue();
			} else if (e.getKey().equals("password")) {
				md5 = e.getValue();
			}
		}
		User u = store.byAccount(name);
		boolean in = u != null && AccountApi.hex("MD5", u.password).equals(md5);
		return "<html><head><meta charset=\"utf-8\"><title>创业问答</title></head><body>"
				+ (in ? "<p>欢迎，" + u.get("username") + "</p>" : "<p>登录失败</p>") + "</body></html>";
	}
}
