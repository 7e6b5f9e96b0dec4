// 代替应用后台的好友接口：好友列表/好友申请/按聊天账号查人、申请数、新访客（http-api §2.3）
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FriendApi {

	private final Store store;

	FriendApi(ApiServer s) {
		store = s.store;
		s.route(null, "/apiuser/friendslist", this::friendsList);
		s.route(null, "/apiuser/totalfriends", this::total);
		s.route(null, "/apiuser/visitnew", this::visitNew);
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
}
