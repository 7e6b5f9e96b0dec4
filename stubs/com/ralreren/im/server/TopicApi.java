// 代替应用后台的活动接口（http-api §2.5）与活动网页主机 www.startup-portal.example（详情页，内含报名链接）
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;
import static com.ralreren.im.server.ApiServer.reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动记录的键即客户端读的 JSON 键（TopicBean/MyTopicBean），另有 uid 发布者、status 审核（0 待审、1 通过、2 拒绝）、
 * endAt/applyEndAt（秒）、intro、provinceId/cityId/tradeId。列表与搜索只给审核通过的活动。
 */
class TopicApi {

	static final String WEB_HOST = "www.startup-portal.example";

	private final Store store;

	TopicApi(ApiServer s) {
		store = s.store;
		s.route(null, "/apiactivity/lists", this::search);
		s.route(null, "/apiactivity/search", this::search);
		s.route(null, "/apiactivity/publish", this::publish);
		s.route(null, "/apiactivity/apply", this::apply);
		s.route(null, "/apiactivity/activity_list", this::myList);
		s.route(null, "/apiactivity/applylist", this::applyList);
		s.route(null, "/apiactivity/review", this::review);
		s.route(null, "/upload/activity", r -> store.covers.get(r.path.substring(1)));
		s.route(WEB_HOST, "/activity/details/id", this::details);
	}

	/** 10101/10102：新活动在前；keywords 查标题、地址、介绍；trade_id、province_id、city_id 各自筛选 */
	private Object search(Req r) {
		String keywords = r.get("keywords");
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = store.activities.size() - 1; i >= 0; i--) {
			Map<String, Object> a = store.activities.get(i);
			if (isOn(a) && (keywords == null || (a.get("title") + " " + a.get("address") + " " + a.get("intro")).contains(keywords))
					&& same(r, "trade_id", a.get("tradeId")) && same(r, "province_id", a.get("provinceId"))
					&& same(r, "city_id", a.get("cityId"))) {
				all.add(bean(a));
			}
		}
		return ok("", MarketApi.page(all, r));
	}

	private static boolean same(Req r, String param, Object value) {
		return r.get(param) == null || Integer.valueOf(r.getInt(param)).equals(value);
	}

	private static boolean isOn(Map<String, Object> a) {
		return Integer.valueOf(1).equals(a.get("status"));
	}

	/** 给客户端的活动：timeline/activitystatus 1 进行中、2 已结束，applynum 为报名人数 */
	private Map<String, Object> bean(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<>(a);
		int timeline = (Long) a.get("endAt") > now() ? 1 : 2;
		m.put("timeline", timeline);
		m.put("activitystatus", timeline);
		m.put("applynum", signups(a.get("id")).size());
		return m;
	}

	private List<Map<String, Object>> signups(Object activityId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> s : store.signups) {
			if (s.get("activityId").equals(activityId)) {
				list.add(s);
			}
		}
		return list;
	}

	private boolean joined(Map<String, Object> a, int uid) {
		for (Map<String, Object> s : signups(a.get("id"))) {
			if (s.get("uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** 10105：multipart，imagePath 为封面文件（可无）；资料不完整回 100；新活动待审核 */
	private Object publish(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		if (store.incomplete(me)) {
			return reply(100, "请先完善个人资料（头像、姓名、行业、身份）", null);
		}
		String name = r.get("name");
		long start, end, applyEnd;
		try {
			start = Long.parseLong(r.get("start_at"));
			end = Long.parseLong(r.get("end_at"));
			applyEnd = Long.parseLong(r.get("end_time"));
		} catch (RuntimeException e) {
			return fail("请填写活动时间");
		}
		if (name == null || r.get("address") == null || r.get("intro") == null) {
			return fail("请填写完整的活动信息");
		}
		if (end <= start || applyEnd >= end) {
			return fail("活动时间不正确");
		}
		Map<String, Object> a = store.addActivity(me.uid, name, r.get("address"), start, end);
		a.put("applyEndAt", applyEnd);
		a.put("intro", r.get("intro"));
		a.put("status", 0);
		byte[] cover = r.files.get("imagePath");
		if (cover != null && cover.length > 0) {
			String path = "upload/activity/" + a.get("id") + ".jpg";
			store.covers.put(path, cover);
			a.put("path", path);
			a.put("image", new String[] { path });
		}
		return ok("发布成功，请等待审核", null);
	}

	/** 10107：报名；活动须审核通过、未截止，每人一次 */
	private Object apply(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		Map<String, Object> a = find(r.getInt("activityid"));
		if (a == null || !isOn(a)) {
			return fail("活动不存在");
		}
		if ((Long) a.get("applyEndAt") <= now()) {
			return fail("报名已截止");
		}
		if (joined(a, me.uid)) {
			return fail("您已报名该活动");
		}
		String[][] fields = { { "etName", "truename", "请填写姓名" }, { "etPhone", "mobile", "请填写手机号" },
				{ "etCompany", "corp", "请填写公司/学校" }, { "etPosition", "position", "请填写职位" } };
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("activityId", a.get("id"));
		s.put("uid", me.uid);
		s.put("username", me.get("username"));
		for (String[] f : fields) {
			if (r.get(f[0]) == null) {
				return fail(f[2]);
			}
			s.put(f[1], r.get(f[0]));
		}
		s.put("intro", r.raw("intro") == null ? "" : r.raw("intro"));
		store.signups.add(s);
		return ok("报名成功", null);
	}

	/** 10737/10738：type=add 我报名的，type=pub 我发布的（含待审与未通过） */
	private Object myList(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		String type = r.get("type");
		if (!"add".equals(type) && !"pub".equals(type)) {
			return fail("参数错误");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = store.activities.size() - 1; i >= 0; i--) {
			Map<String, Object> a = store.activities.get(i);
			if ("pub".equals(type) ? a.get("uid").equals(me.uid) : joined(a, me.uid)) {
				list.add(bean(a));
			}
		}
		return ok("", list);
	}

	/** 10739：我发布的活动的报名者（UserInfoBean 的键），只给发布者看 */
	private Object applyList(Req r) {
		User me = r.user();
		if (me == null) {
			return fail("请先登录");
		}
		Map<String, Object> a = find(r.getInt("activity_id"));
		if (a == null || !a.get("uid").equals(me.uid)) {
			return fail("只有发布者可以查看报名成员");
		}
		return ok("", signups(a.get("id")));
	}

	/** 后台运营的审核（应用不调用）：id 活动，status 1 通过、2 拒绝 */
	private Object review(Req r) {
		Map<String, Object> a = find(r.getInt("id"));
		int status = r.getInt("status");
		if (a == null || status != 1 && status != 2) {
			return fail("参数错误");
		}
		a.put("status", status);
		return ok("审核完成", null);
	}

	private Map<String, Object> find(int id) {
		for (Map<String, Object> a : store.activities) {
			if (a.get("id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** 详情页 /activity/details/id/N（分享时带 ?type=1）；每看一次阅读数加一；报名未截止时有含 #ralreren# 的报名链接 */
	private Object details(Req r) {
		Map<String, Object> a;
		try {
			a = find(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
		} catch (NumberFormatException e) {
			a = null;
		}
		if (a == null || !isOn(a)) {
			return null;
		}
		a.put("readtotal", (Integer) a.get("readtotal") + 1);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		h.append(esc(a.get("title"))).append("</title></head><body><h1>").append(esc(a.get("title"))).append("</h1>");
		if (a.get("path") != null) {
			h.append("<img src=\"/").append(a.get("path")).append("\">");
		}
		h.append("<p>时间：").append(f.format(new Date((Long) a.get("startAt") * 1000))).append(" 至 ")
				.append(f.format(new Date((Long) a.get("endAt") * 1000))).append("</p><p>地点：").append(esc(a.get("address")))
				.append("</p><p>").append(esc(a.get("intro"))).append("</p><p>已报名 ").append(signups(a.get("id")).size())
				.append(" 人</p>");
		if ((Long) a.get("applyEndAt") > now()) {
			h.append("<a href=\"http://").append(WEB_HOST).append("/activity/apply/id/").append(a.get("id"))
					.append("#ralreren#\">我要报名</a>");
		} else {
			h.append("<p>报名已截止</p>");
		}
		return h.append("</body></html>").toString();
	}

	private static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
