// 代替应用后台的群组接口（http-api §2.4）：我的群、附近的公开群、建群、成员与群昵称、加入/邀请/移除/退出、解散、按聊天群 id 查群
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 群记录见 Store.addGroup：members 为成员 uid（群主在内），nicknames 为 uid → 群昵称 */
class GroupApi {

	private final Store store;

	GroupApi(ApiServer s) {
		store = s.store;
		s.route(null, "/easeuser/grouplist", this::groupList);
		s.route(null, "/easeuser/recommendgrouplist", this::nearby);
		s.route(null, "/easeuser/groupadd", this::add);
		s.route(null, "/easeuser/groupuserlist", this::members);
		s.route(null, "/easeuser/groupuserhandle", this::handle);
		s.route(null, "/easeuser/groupdel", this::delete);
		s.route(null, "/easeuser/groupuserchange", this::nickname);
		s.route(null, "/easeuser/getgroupinfo", this::info);
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> members(Map<String, Object> g) {
		return (List<Integer>) g.get("members");
	}

	@SuppressWarnings("unchecked")
	private static Map<Integer, String> nicknames(Map<String, Object> g) {
		return (Map<Integer, String>) g.get("nicknames");
	}

	/** 给客户端的群（GroupInfoBean 的键）：带人数，不带成员与昵称 */
	private static Map<String, Object> bean(Map<String, Object> g) {
		Map<String, Object> m = new LinkedHashMap<>(g);
		m.remove("members");
		m.remove("nicknames");
		m.put("currentMemberCount", members(g).size());
		m.put("username", g.get("egroupId"));
		return m;
	}

	private Map<String, Object> group(Req r) {
		for (Map<String, Object> g : store.groups) {
			if (g.get("id").equals(r.getInt("group_id"))) {
				return g;
			}
		}
		return null;
	}

	/** 10723 is_my=1：我所在的群；否则全部公开群 */
	private Object groupList(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> g : store.groups) {
			if ("1".equals(r.get("is_my")) ? members(g).contains(me.uid) : g.get("public").equals(1)) {
				list.add(bean(g));
			}
		}
		return ok("", list);
	}

	/** 10711：公开群按与 latitude/longitude 的距离（米）由近到远，分页 */
	private Object nearby(Req r) {
		if (r.user() == null) {
			return fail("请先登录");
		}
		double lat = Double.parseDouble(r.get("latitude"));
		double lon = Double.parseDouble(r.get("longitude"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> g : store.groups) {
			if (g.get("public").equals(1) && g.get("latitude") != null) {
				Map<String, Object> m = bean(g);
				m.put("distance", distance(lat, lon, (Double) g.get("latitude"), (Double) g.get("longitude")));
				list.add(m);
			}
		}
		Collections.sort(list, Comparator.comparing(m -> (Integer) m.get("distance")));
		return ok("", MarketApi.page(list, r));
	}

	static int distance(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	/** 10721：我为群主，members 为另加的成员 uid（"5,8,13"，可空）；群名与位置必填 */
	private Object add(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		if (r.get("name") == null) {
			return fail("请输入群组名称");
		}
		if (r.get("latitude") == null || r.get("longitude") == null) {
			return fail("请选择当前位置");
		}
		Map<String, Object> g = store.addGroup(me.uid, r.get("name"));
		g.put("description", r.raw("description") == null ? "" : r.raw("description"));
		g.put("public", r.getInt("public"));
		g.put("approval", r.getInt("approval"));
		g.put("type", r.getInt("type"));
		g.put("latitude", Double.valueOf(r.get("latitude")));
		g.put("longitude", Double.valueOf(r.get("longitude")));
		g.put("provinceName", store.name("province", r.getInt("province_id")));
		g.put("cityName", store.name("city", r.getInt("city_id")));
		if (r.get("members") != null) {
			for (String uid : r.get("members").split(",")) {
				Integer u = Integer.valueOf(uid.trim());
				if (store.users.containsKey(u) && !members(g).contains(u)) {
					members(g).add(u);
				}
			}
		}
		store.chatGroup(g, members(g));
		return ok("创建群组成功", bean(g));
	}

	/** 10724：成员资料，带各自的群昵称 nicknameInGroup */
	private Object members(Req r) {
		if (r.user() == null) {
			return fail("请先登录");
		}
		Map<String, Object> g = group(r);
		if (g == null) {
			return fail("群组不存在");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (int uid : members(g)) {
			Map<String, Object> m = store.users.get(uid).bean();
			String nick = nicknames(g).get(uid);
			m.put("nicknameInGroup", nick == null ? "" : nick);
			list.add(m);
		}
		return ok("", list);
	}

	/** 10731 apply 我加入；10732 exit 我退出（群主不能）；10733 invite 成员邀请 applyuid；10734 del 群主移除 applyuid */
	private Object handle(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		Map<String, Object> g = group(r);
		if (g == null) {
			return fail("群组不存在");
		}
		List<Integer> members = members(g);
		String type = String.valueOf(r.get("type"));
		boolean in = members.contains(me.uid);
		boolean owner = g.get("uid").equals(me.uid);
		if (type.equals("apply")) {
			if (in) {
				return fail("你已经是群成员");
			}
			members.add(me.uid);
			store.chatGroup(g, members);
			return ok("成功加入群组", null);
		}
		if (!in) {
			return fail("你不是该群成员");
		}
		if (type.equals("exit")) {
			if (owner) {
				return fail("群主不能退出群组，请解散群组");
			}
			members.remove(Integer.valueOf(me.uid));
			nicknames(g).remove(me.uid);
			store.chatGroup(g, members);
			return ok("已退出群组", null);
		}
		if (r.get("applyuid") == null) {
			return fail("请选择成员");
		}
		if (type.equals("invite")) {
			for (String uid : r.get("applyuid").split(",")) {
				Integer u = Integer.valueOf(uid.trim());
				if (store.users.containsKey(u) && !members.contains(u)) {
					members.add(u);
				}
			}
			store.chatGroup(g, members);
			return ok("邀请成功", null);
		}
		if (type.equals("del")) {
			Integer u = r.getInt("applyuid");
			if (!owner) {
				return fail("只有群主可以移除成员");
			}
			if (u.equals(me.uid) || !members.contains(u)) {
				return fail("不能移除该成员");
			}
			members.remove(u);
			nicknames(g).remove(u);
			store.chatGroup(g, members);
			return ok("已移除该成员", null);
		}
		return fail("参数错误");
	}

	/** 10730：群主解散群 */
	private Object delete(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		Map<String, Object> g = group(r);
		if (g == null) {
			return fail("群组不存在");
		}
		if (!g.get("uid").equals(me.uid)) {
			return fail("只有群主可以解散群组");
		}
		store.groups.remove(g);
		store.chatGroup(g, Collections.<Integer>emptyList());
		return ok("群组已解散", null);
	}

	/** 10725：我在群里的昵称 */
	private Object nickname(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		Map<String, Object> g = group(r);
		if (g == null || !members(g).contains(me.uid)) {
			return fail("你不是该群成员");
		}
		if (r.get("nickname") == null) {
			return fail("请填写昵称");
		}
		nicknames(g).put(me.uid, r.get("nickname"));
		return ok("群昵称已修改", null);
	}

	/** 10736：按聊天群 id（egroup_id）查群 */
	private Object info(Req r) {
		if (r.user() == null) {
			return fail("请先登录");
		}
		for (Map<String, Object> g : store.groups) {
			if (g.get("egroupId").equals(r.get("egroup_id"))) {
				return ok("", bean(g));
			}
		}
		return fail("群组不存在");
	}
}
