// 代替应用后台的个人资料接口（http-api §2.2）与头像主机 u.demo-venture.example（avatar.php 取头像、index.php 上传头像）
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
}
