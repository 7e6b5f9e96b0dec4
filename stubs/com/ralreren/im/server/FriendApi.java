// 代替应用后台的好友接口：好友列表/好友申请/按聊天账号查人、申请数、新访客、加删好友、找人、通讯录匹配、好友推荐、黑马人脉、附近的人（http-api §2.3）与 www 主机的加入会员页
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class FriendApi {

	private final Store store;

	FriendApi(ApiServer s) {
		store = s.store;
		s.route(null, "/apiuser/friendslist", this::friendsList);
		s.route(null, "/apiuser/totalfriends", this::total);
		s.route(null, "/apiuser/visitnew", this::visitNew);
		s.route(null, "/apiuser/addfriend", this::addFriend);
		s.route(null, "/apiuser/delfriend", this::delFriend);
		s.route(null, "/apiuser/friendssearch", this::search);
		s.route(null, "/apiuser/matchcontact", this::matchContact);
		s.route(null, "/apiuser/usercontacts", this::friendsOfFriends);
		s.route(null, "/apiuser/mycontacts", this::network);
		s.route(null, "/apiuser/nearfriends", this::nearby);
		s.route("www.demo-venture.example", "/payment/index", this::joinPage);
	}

	/** 10701 my=1 type=3 我的好友；10702 type=0 待我验证的申请；10802 my=0 按 emusername（逗号分隔）查人 */
	private Object friendsList(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		if (!"1".equals(r.get("my"))) {
			List<String> names = Arrays.asList(String.valueOf(r.get("emusername")).split(","));
			for (User u : store.users.values()) {
				if (names.contains(u.get("emusername"))) {
					list.add(u.bean());
				}
			}
		} else if ("0".equals(r.get("type"))) {
			for (Map.Entry<String, String> e : store.friendRequests.entrySet()) {
				String[] k = e.getKey().split("-");
				if (k[1].equals(String.valueOf(me.uid))) {
					Map<String, Object> m = friend(me, store.users.get(Integer.valueOf(k[0])));
					m.put("direction", 2); // 待我验证（互相申请时 direction 会是 1）
					m.put("applyinfo", e.getValue());
					list.add(m);
				}
			}
		} else {
			for (int uid : store.friendsOf(me.uid)) {
				list.add(friend(me, store.users.get(uid)));
			}
		}
		return ok("", MarketApi.page(list, r));
	}

	/** 对我而言的一位用户：friendUid 为提问的我，direction 为好友状态 */
	private Map<String, Object> friend(User me, User u) {
		Map<String, Object> m = new LinkedHashMap<>(u.bean());
		m.put("friendUid", me.uid);
		m.put("direction", store.direction(me.uid, u.uid));
		return m;
	}

	/** 10818：待我验证的好友申请数 */
	private Object total(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		int n = 0;
		for (String k : store.friendRequests.keySet()) {
			if (k.endsWith("-" + me.uid)) {
				n++;
			}
		}
		Map<String, Object> res = new LinkedHashMap<>();
		res.put("total", n);
		return ok("", res);
	}

	/** 20102：有我没看过的访客记录（fuid 为被访者，seen 不为 true）为 1，否则 0 */
	private Object visitNew(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		int n = 0;
		for (Map<String, Object> v : store.visitors) {
			if (Integer.valueOf(me.uid).equals(v.get("fuid")) && !Boolean.TRUE.equals(v.get("seen"))) {
				n = 1;
			}
		}
		return ok("", n);
	}

	/** 20202 type=add 向 fuid 申请（附言 message）；20203 type=agree 同意 fuid 的申请 */
	private Object addFriend(Req r) {
		User me = r.user();
		User u = store.users.get(r.getInt("fuid"));
		if (me == null || u == null || u == me) {
			return fail(me == null ? "请先登录" : "用户不存在");
		}
		if (store.friendsOf(me.uid).contains(u.uid)) {
			return fail("对方已经是您的好友");
		}
		if ("agree".equals(r.get("type"))) {
			if (store.friendRequests.remove(u.uid + "-" + me.uid) == null) {
				return fail("没有该好友申请");
			}
			store.friendRequests.remove(me.uid + "-" + u.uid);
			store.friendsOf(me.uid).add(u.uid);
			store.friendsOf(u.uid).add(me.uid);
			return ok("已添加" + u.get("username") + "为好友", null);
		}
		store.friendRequests.put(me.uid + "-" + u.uid, r.raw("message") == null ? "" : r.raw("message"));
		return ok("好友申请已发送", null);
	}

	/** 20204 type=del 删除好友 fuid（双方）；20205 type=ignore 忽略 fuid 的申请 */
	private Object delFriend(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		int fuid = r.getInt("fuid");
		if ("ignore".equals(r.get("type"))) {
			return store.friendRequests.remove(fuid + "-" + me.uid) == null ? fail("没有该好友申请") : ok("已忽略", null);
		}
		if (!store.friendsOf(me.uid).remove(fuid)) {
			return fail("对方不是您的好友");
		}
		store.friendsOf(fuid).remove(me.uid);
		return ok("删除成功", null);
	}

	/** 10705：用户名含 val 或手机号为 val 的用户（不含自己）；没有时不带 res */
	private Object search(Req r) {
		User me = r.user();
		String val = r.get("val");
		if (me == null || val == null) {
			return fail(me == null ? "请先登录" : "请输入用户名或手机号");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (User u : store.users.values()) {
			if (u != me && (u.get("username").contains(val) || u.get("mobile").equals(val))) {
				list.add(friend(me, u));
			}
		}
		return list.isEmpty() ? ok("没有找到相关用户", null) : ok("", list);
	}

	/** 10212：mobilestr 为通讯录号码（逗号分隔）；逐个答原样的 mobile、status 1 已注册/0 未注册、uid、isfriends */
	private Object matchContact(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (String mobile : String.valueOf(r.raw("mobilestr")).split(",")) {
			String digits = mobile.replaceAll("\\D", "").replaceFirst("^86(?=1\\d{10}$)", "");
			User u = digits.isEmpty() ? null : store.byMobile(digits);
			if (digits.isEmpty() || u == me) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("mobile", mobile);
			m.put("status", u == null ? 0 : 1);
			m.put("uid", u == null ? 0 : u.uid);
			m.put("isfriends", u != null && store.friendsOf(me.uid).contains(u.uid) ? 1 : 0);
			list.add(m);
		}
		return ok("", list);
	}

	/** 10712：好友的好友（不含自己和好友），totalfriends 为共同好友数，多的在前 */
	private Object friendsOfFriends(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		Set<Integer> mine = store.friendsOf(me.uid);
		Map<Integer, Integer> common = new TreeMap<>();
		for (int f : mine) {
			for (int ff : store.friendsOf(f)) {
				if (ff != me.uid && !mine.contains(ff)) {
					common.merge(ff, 1, Integer::sum);
				}
			}
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : common.entrySet()) {
			Map<String, Object> m = friend(me, store.users.get(e.getKey()));
			m.put("totalfriends", e.getValue());
			list.add(m);
		}
		list.sort((a, b) -> (Integer) b.get("totalfriends") - (Integer) a.get("totalfriends"));
		return ok("", MarketApi.page(list, r));
	}

	/** 10713/10714：黑马会员（hmroleId 不为 0，不含自己）；trade_id 行业，val 名字/手机号/公司 */
	private Object network(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		int trade = r.getInt("trade_id");
		String val = r.get("val");
		List<Map<String, Object>> list = new ArrayList<>();
		for (User u : store.users.values()) {
			if (u == me || "0".equals(u.get("hmroleId")) || trade > 0 && !u.get("tradeId").equals(String.valueOf(trade))
					|| val != null && !(u.get("username").contains(val) || u.get("mobile").contains(val) || u.get("corp").contains(val))) {
				continue;
			}
			Map<String, Object> m = friend(me, u);
			m.put("hmidentity", u.get("hmroleName"));
			list.add(m);
		}
		return ok(list.isEmpty() ? "查询不到符合条件的数据" : "", MarketApi.page(list, r));
	}

	/** 10710：记下调用者的位置，答有位置的其他用户及距离 distance（米），近的在前 */
	private Object nearby(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		double lat, lon;
		try {
			lat = Double.parseDouble(r.get("latitude"));
			lon = Double.parseDouble(r.get("longitude"));
		} catch (RuntimeException e) {
			return fail("无法获取您的位置");
		}
		store.locations.put(me.uid, new double[] { lat, lon });
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<Integer, double[]> e : store.locations.entrySet()) {
			if (e.getKey() != me.uid) {
				double[] p = e.getValue();
				double h = Math.pow(Math.sin(Math.toRadians(p[0] - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
						* Math.cos(Math.toRadians(p[0])) * Math.pow(Math.sin(Math.toRadians(p[1] - lon) / 2), 2);
				Map<String, Object> m = friend(me, store.users.get(e.getKey()));
				m.put("distance", (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
				list.add(m);
			}
		}
		list.sort((a, b) -> (Integer) a.get("distance") - (Integer) b.get("distance"));
		return ok("", MarketApi.page(list, r));
	}

	/** JoinInActivity 打开的加入会员页（www 主机 /payment/index） */
	private Object joinPage(Req r) {
		int n = 0;
		for (User u : store.users.values()) {
			if (!"0".equals(u.get("hmroleId"))) {
				n++;
			}
		}
		// This membership page only shows a member count and text; nothing on it lets a user join
		// or pay.
		return "<html><head><meta charset=\"utf-8\"><title>加入黑马会员</title></head><body><h3>加入黑马会员</h3>"
				+ "<p>已有 " + n + " 位会员。加入后可浏览全部黑马人脉，按行业筛选和搜索。</p></body></html>";
	}
}
