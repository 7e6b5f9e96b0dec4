// 代替应用后台的账号接口：短信验证码、注册、登录（密码/验证码）、忘记与设置密码、绑定手机（http-api §2.1）
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

class AccountApi {

	/** 与客户端 AppHttp.getValidateCode 相同的签名盐 */
	private static final String SALT = "SIGNATURE_SALT_PLACEHOLDER";

	private final Store store;

	AccountApi(ApiServer s) {
		store = s.store;
		s.route(null, "/apisms/sendCode", this::sendCode);
		s.route(null, "/apiuser/regsubmit", this::regSubmit);
		s.route(null, "/apiuser/applogin", this::appLogin);
		s.route(null, "/apiuser/codelogin", this::codeLogin);
		s.route(null, "/apiuser/forgetpwd", this::forgetPwd);
		s.route(null, "/apiuser/upinfo", this::bindMobile);
	}

	private static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	static String hex(String algorithm, String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** 10812 发验证码：usetype 1 注册、2 忘记密码、3 绑定手机、6 验证码登录 */
	private Object sendCode(Req r) throws Exception {
		String mobile = r.get("mobile");
		String use = r.get("usetype");
		if (!isMobile(mobile)) {
			return fail("手机号格式不正确");
		}
		String[] signed = { mobile, String.valueOf(use), String.valueOf(r.get("type")) };
		Arrays.sort(signed);
		if (!hex("SHA-1", SALT + signed[0] + signed[1] + signed[2]).equals(r.get("signature"))) {
			return fail("签名错误");
		}
		User u = store.byMobile(mobile);
		if ("1".equals(use)) {
			if (u != null) {
				return fail("该手机号已注册");
			}
		} else if ("3".equals(use)) {
			if (u != null) {
				return fail("该手机号已被绑定");
			}
		} else if ("2".equals(use) || "6".equals(use)) {
			if (u == null) {
				return fail("该手机号未注册");
			}
		} else {
			return fail("参数错误");
		}
		// No SMS goes out from here; the code is only recorded in the Store, and a test reads the
		// newest one through ApiServer.lastCode.
		store.newCode(mobile, use);
		return ok("验证码已发送，请注意查收", null);
	}

	/** 10817 注册：tel、code、passwd */
	private Object regSubmit(Req r) {
		String mobile = r.get("tel");
		String password = r.get("passwd");
		if (!isMobile(mobile)) {
			return fail("手机号格式不正确");
		}
		if (store.byMobile(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (password == null) {
			return fail("请输入密码");
		}
		if (!store.useCode(mobile, "1", r.get("code"))) {
			return fail("验证码错误");
		}
		return ok("注册成功", store.addUser(mobile, mobile, password).uid);
	}

	/** 10002/10003 登录：username 为手机号或用户名，password 为密码或验证码登录得到的一次性密码 */
	private Object appLogin(Req r) {
		User u = store.byAccount(r.get("username"));
		if (u == null) {
			return loginFail("用户不存在");
		}
		String password = r.get("password");
		String once = store.oneTimePasswords.get(u.get("mobile"));
		if (password != null && password.equals(once)) {
			store.oneTimePasswords.remove(u.get("mobile"));
		} else if (password == null || !password.equals(u.password)) {
			return loginFail("密码错误");
		}
		store.login(u);
		return ok("登录成功", u.self());
	}

	/** 失败也带 res：注册后的登录不看 status 就取 res 的聊天账号 */
	private static Object loginFail(String info) {
		Map<String, Object> res = new LinkedHashMap<>();
		res.put("uid", 0);
		res.put("emusername", "");
		res.put("empassword", "");
		return ApiServer.reply(0, info, res);
	}

	/** 10901 验证码登录：res 为可在 applogin 用一次的密码（整数） */
	private Object codeLogin(Req r) {
		String mobile = r.get("mobile");
		if (store.byMobile(mobile) == null) {
			return fail("该手机号未注册");
		}
		if (!store.useCode(mobile, "6", r.get("code"))) {
			return fail("验证码错误");
		}
		return ok("验证成功", store.newOneTimePassword(mobile));
	}

	/** 10816 type 2 凭验证码重置密码；type 1 已登录用户（验证码登录后）直接设密码 */
	private Object forgetPwd(Req r) {
		String mobile = r.get("mobile");
		String password = r.get("passwd");
		User u = store.byMobile(mobile);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (password == null) {
			return fail("请输入新密码");
		}
		if ("1".equals(r.get("type"))) {
			if (r.user() != u) {
				return fail("请先登录");
			}
		} else if (!store.useCode(mobile, "2", r.get("code"))) {
			return fail("验证码错误");
		}
		u.password = password;
		return ok("密码设置成功", null);
	}

	/** 10813 绑定新手机号 */
	private Object bindMobile(Req r) {
		User me = r.user();
		String mobile = r.get("mobile");
		if (me == null) {
			return fail("请先登录");
		}
		if (store.byMobile(mobile) != null) {
			return fail("该手机号已被绑定");
		}
		if (!store.useCode(mobile, "3", r.get("code"))) {
			return fail("验证码错误");
		}
		me.set("mobile", mobile);
		return ok("手机号绑定成功", null);
	}
}
