// 代替应用后台的数据库：服务器的全部内存状态（用户、会话、验证码、好友与申请、群、活动与报名、集市与标签、访客、反馈）
package com.ralreren.im.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

/**
 * 其他区的记录各是一个 Map，键即客户端读的 JSON 键（uid、id 等为 Integer），可直接放进 res。
 */
public class Store {

	public final Map<Integer, User> users = new LinkedHashMap<>();
	/** 最近一次发给各手机号的验证码（测试读取） */
	public final Map<String, String> lastCode = new HashMap<>();
	/** 未用的验证码："手机号/用途" → 码 */
	private final Map<String, String> codes = new HashMap<>();
	/** 验证码登录换到的一次性密码：手机号 → 密码 */
	public final Map<String, String> oneTimePasswords = new HashMap<>();
	/** 好友（双向）：uid → 好友 uid */
	public final Map<Integer, Set<Integer>> friends = new HashMap<>();
	/** 待处理的好友申请："申请人uid-对方uid" → 附言 */
	public final Map<String, String> friendRequests = new LinkedHashMap<>();
	public final List<Map<String, Object>> groups = new ArrayList<>();
	public final List<Map<String, Object>> activities = new ArrayList<>();
	public final List<Map<String, Object>> signups = new ArrayList<>();
	/** 集市/招聘帖（uid 为发帖人） */
	public final List<Map<String, Object>> posts = new ArrayList<>();
	public final List<Map<String, Object>> tags = new ArrayList<>();
	public final List<Map<String, Object>> visitors = new ArrayList<>();
	public final List<Map<String, Object>> feedback = new ArrayList<>();
	/** 字典：role/trade/province/city/financing/scale → id → 名称 */
	public final Map<String, Map<Integer, String>> dict = new HashMap<>();
	/** 发布的新版本（null = 没有新版本） */
	public String releaseVersion;
	public String releaseUrl;

	private final Random random = new Random();
	private int nextUid = 10001;
	private int nextId = 1;

	public Store() throws IOException {
		for (String t : new String[] { "招聘", "求职", "找合伙人", "融资", "项目合作", "其他" }) {
			tags.add(Map.of("tagid", String.valueOf(nextId()), "name", t));
		}
		// 行业、省、市取应用自带的 assets（路径相对项目根目录：测试与独立启动都在那里运行）
		for (String f : new String[] { "IndustryJson", "ProvinceAndCityJson" }) {
			String json = Files.readString(Paths.get("src/main/assets/" + f + ".txt"));
			Matcher m = Pattern.compile("\"id\":(\\d+),\"name\":\"([^\"]*)\"(,\"child\")?").matcher(json);
			while (m.find()) {
				dict(f.startsWith("I") ? "trade" : m.group(3) != null ? "province" : "city").put(Integer.valueOf(m.group(1)), m.group(2));
			}
		}
		dict("role").put(51, "创业者");
		dict("role").put(52, "投资人");
		dict("role").put(54, "其他");
		String[] financing = { "未融资", "天使轮", "A轮", "B轮", "C轮及以后", "已上市" };
		for (int i = 0; i < financing.length; i++) {
			dict("financing").put(i + 1, financing[i]);
		}
		String[] scale = { "1-20人", "21-50人", "51-200人", "201-500人", "500人以上" };
		for (int i = 0; i < scale.length; i++) {
			dict("scale").put(i + 1, scale[i]);
		}
	}

	public Map<Integer, String> dict(String name) {
		Map<Integer, String> d = dict.get(name);
		if (d == null) {
			d = new LinkedHashMap<>();
			dict.put(name, d);
		}
		return d;
	}

	/** 字典里的名称，未知为 "" */
	public String name(String dictName, int id) {
		String n = dict(dictName).get(id);
		return n == null ? "" : n;
	}

	public int nextId() {
		return nextId++;
	}

	public User addUser(String username, String mobile, String password) {
		User u = new User(nextUid++, username, mobile, password, Integer.toHexString(random.nextInt()));
		users.put(u.uid, u);
		return u;
	}

	public User byMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile != null && mobile.equals(u.get("mobile"))) {
				return u;
			}
		}
		return null;
	}

	/** 按手机号或用户名找 */
	public User byAccount(String account) {
		User u = byMobile(account);
		if (u != null) {
			return u;
		}
		for (User v : users.values()) {
			if (account != null && account.equals(v.get("username"))) {
				return v;
			}
		}
		return null;
	}

	public User bySession(String sessionId) {
		for (User u : users.values()) {
			if (sessionId != null && sessionId.equals(u.info.get("sessionId"))) {
				return u;
			}
		}
		return null;
	}

	/** 发新会话（旧会话作废），返回会话 id */
	public String login(User u) {
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(u.uid);
		u.info.put("sessionId", sid);
		u.info.put("session_id", sid);
		return sid;
	}

	/** 为 手机号+用途 生成新的 6 位验证码 */
	public String newCode(String mobile, String use) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile + "/" + use, code);
		lastCode.put(mobile, code);
		return code;
	}

	/** 验证码对就作废它并返回 true */
	public boolean useCode(String mobile, String use, String code) {
		String key = mobile + "/" + use;
		if (code == null || !code.equals(codes.get(key))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	public int newOneTimePassword(String mobile) {
		int p = 100000 + random.nextInt(900000);
		oneTimePasswords.put(mobile, String.valueOf(p));
		return p;
	}

	public Set<Integer> friendsOf(int uid) {
		Set<Integer> s = friends.get(uid);
		if (s == null) {
			s = new HashSet<>();
			friends.put(uid, s);
		}
		return s;
	}

	/** 对方相对于我的好友状态：3 已是好友，1 我的申请待验证，2 对方申请加我，0 无 */
	public int direction(int me, int other) {
		if (friendsOf(me).contains(other)) {
			return 3;
		}
		if (friendRequests.containsKey(me + "-" + other)) {
			return 1;
		}
		if (friendRequests.containsKey(other + "-" + me)) {
			return 2;
		}
		return 0;
	}

	/** 分享上报（HttpLogic.sendShare） */
	public final List<Map<String, Object>> shares = new ArrayList<>();

	/** 新建群：owner 为群主和第一个成员，egroupId 为聊天服务里的群 id；其余字段由调用者补 */
	public Map<String, Object> addGroup(int owner, String name) {
		Map<String, Object> g = new LinkedHashMap<>();
		int id = nextId();
		g.put("id", id);
		g.put("uid", owner);
		g.put("egroupId", String.valueOf(1400000000000L + id));
		g.put("name", name);
		g.put("description", "");
		g.put("public", 1);
		List<Integer> members = new ArrayList<>();
		members.add(owner);
		g.put("members", members);
		g.put("nicknames", new HashMap<Integer, String>());
		groups.add(g);
		return g;
	}

	/** 聊天服务上的同一个群随之更新：群消息投递给这些成员 */
	public void chatGroup(Map<String, Object> g, List<Integer> members) {
		EMGroup e = new EMGroup((String) g.get("egroupId"));
		for (int uid : members) {
			e.getMembers().add(users.get(uid).get("emusername"));
		}
		EMGroupManager.getInstance().createOrUpdateLocalGroup(e);
	}

	/** 资料不全（发布前要先完善）：缺 完善资料 页要的头像、姓名、行业、身份之一 */
	public boolean incomplete(User u) {
		return u.avatar == null || u.get("username").isEmpty() || "0".equals(u.get("tradeId")) || "0".equals(u.get("roleId"));
	}
	/** 备注名："我的uid-好友uid" → 备注 */
	public final Map<String, String> remarks = new HashMap<>();
	/** 发布的新版本安装包（/apiapp/download 下发） */
	public byte[] releaseApk;

	/** 活动封面：路径（相对 SERVER_URL）→ 图片 */
	public final Map<String, byte[]> covers = new HashMap<>();

	/** 新活动（审核通过，报名截止即开始时间；时间为秒），返回的记录可再改 */
	public Map<String, Object> addActivity(int uid, String title, String address, long startAt, long endAt) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", nextId());
		a.put("uid", uid);
		a.put("title", title);
		a.put("address", address);
		a.put("startAt", startAt);
		a.put("endAt", endAt);
		a.put("applyEndAt", startAt);
		a.put("intro", "");
		a.put("status", 1);
		a.put("weight", "0");
		a.put("isFaved", 0);
		a.put("readtotal", 0);
		a.put("provinceId", 0);
		a.put("cityId", 0);
		a.put("tradeId", 0);
		activities.add(a);
		return a;
	}

	/** 用户最近一次上报的位置：uid → {纬度, 经度} */
	public final Map<Integer, double[]> locations = new HashMap<>();
}
