// 代替应用后台的集市接口：帖子列表（筛选、分页）、标签、发帖与删帖（http-api §2.6）
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MarketApi {

	private final Store store;

	MarketApi(ApiServer s) {
		store = s.store;
		s.route(null, "/dynamic/lists", this::lists);
		s.route(null, "/dynamic/gettags", r -> ok("", store.tags));
		s.route(null, "/dynamic/publish", this::publish);
		s.route(null, "/dynamic/delete", this::delete);
	}

	/** 第 page 页（从 1 起），每页 pagenum 条（缺省 10） */
	static <T> List<T> page(List<T> all, Req r) {
		int size = r.getInt("pagenum") > 0 ? r.getInt("pagenum") : 10;
		int from = Math.max(r.getInt("page") - 1, 0) * size;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	/** 10604-10607：新帖在前；uid 某人的帖、val 内容关键字、tagid 标签 */
	private Object lists(Req r) {
		String val = r.get("val");
		String tagid = r.get("tagid");
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = store.posts.size() - 1; i >= 0; i--) {
			Map<String, Object> p = store.posts.get(i);
			if (r.get("uid") != null && !Integer.valueOf(r.getInt("uid")).equals(p.get("uid"))
					|| val != null && !String.valueOf(p.get("content")).contains(val)
					|| tagid != null && !hasTag(p, tagid)) {
				continue;
			}
			all.add(post(p));
		}
		return ok("", page(all, r));
	}

	/** tags 为 [{tagid, name}] */
	private static boolean hasTag(Map<String, Object> p, String tagid) {
		if (p.get("tags") instanceof List) {
			for (Object t : (List<?>) p.get("tags")) {
				if (tagid.equals(String.valueOf(((Map<?, ?>) t).get("tagid")))) {
					return true;
				}
			}
		}
		return false;
	}

	/** 帖子加上发帖人的资料 */
	private Map<String, Object> post(Map<String, Object> p) {
		Map<String, Object> m = new LinkedHashMap<>();
		User u = store.users.get(p.get("uid"));
		if (u != null) {
			for (String k : new String[] { "username", "emusername", "hmroleId", "viproleId", "sex" }) {
				m.put(k, u.info.get(k));
			}
			m.put("rolename", u.get("roleName"));
		}
		m.put("createTime", System.currentTimeMillis() / 1000);
		m.put("provinceName", "");
		m.put("cityName", "");
		m.put("weight", "0");
		m.put("tags", new ArrayList<>());
		m.putAll(p);
		return m;
	}

	/** 10601：tagid（逗号分隔）、intro 内容（200 字内）、provinceid、cityid、address；资料不全回 100 */
	private Object publish(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		if (store.incomplete(me)) {
			return ApiServer.reply(100, "您的个人资料还不完整", null);
		}
		String intro = r.get("intro");
		if (intro == null || intro.length() > 200) {
			return fail("内容不能为空，最多200字");
		}
		List<Map<String, Object>> tags = new ArrayList<>();
		for (String id : String.valueOf(r.get("tagid")).split(",")) {
			for (Map<String, Object> t : store.tags) {
				if (id.equals(String.valueOf(t.get("tagid")))) {
					tags.add(t);
				}
			}
		}
		if (tags.isEmpty()) {
			return fail("请选择标签");
		}
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("id", store.nextId());
		p.put("uid", me.uid);
		p.put("content", intro);
		p.put("tags", tags);
		p.put("createTime", System.currentTimeMillis() / 1000);
		p.put("provinceName", store.name("province", r.getInt("provinceid")));
		p.put("cityName", store.name("city", r.getInt("cityid")));
		p.put("address", r.get("address"));
		store.posts.add(p);
		return ok("发布成功", null);
	}

	/** 10602：只能删自己的帖 */
	private Object delete(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		for (Map<String, Object> p : store.posts) {
			if (Integer.valueOf(r.getInt("id")).equals(p.get("id"))) {
				if (!Integer.valueOf(me.uid).equals(p.get("uid"))) {
					return fail("只能删除自己发布的动态");
				}
				store.posts.remove(p);
				return ok("删除成功", null);
			}
		}
		return fail("该动态不存在");
	}
}
