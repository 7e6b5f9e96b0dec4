// 代替应用后台的群组接口：我的群列表（http-api §2.4）
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupApi {

	private final Store store;

	GroupApi(ApiServer s) {
		store = s.store;
		s.route(null, "/easeuser/grouplist", this::groupList);
	}

	/** 10723 is_my=1：我建的（uid）或我在其中（members 为成员 uid 集合）的群；否则全部公开群 */
	private Object groupList(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> g : store.groups) {
			Object members = g.get("members");
			if (!"1".equals(r.get("is_my")) || Integer.valueOf(me.uid).equals(g.get("uid"))
					|| members instanceof Collection && ((Collection<?>) members).contains(me.uid)) {
				Map<String, Object> m = new LinkedHashMap<>(g);
				m.remove("members");
				list.add(m);
			}
		}
		return ok("", list);
	}
}
