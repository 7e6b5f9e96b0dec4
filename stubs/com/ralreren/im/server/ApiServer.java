// 代替应用的 HTTP 后台（GlobalConstant 中 api./u. 等主机）：内存状态的 com.sun.net.httpserver 服务器，应用经 http.proxyHost/http.proxyPort 连到这里
package com.ralreren.im.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 核心：启动/停止、按 主机+路径 分派、信封 {"status","info","res"} 与 JSON 输出。
 * 各区的接口在自己的类里用 route(...) 登记；新区只需在构造方法里加一行。
 * 所有接口在 store 的锁内执行，测试线程经 seedUser/lastCode 读写同一份状态。
 */
public class ApiServer {

	/** 一个接口：返回 Map/List（JSON）、byte[]（图片）或 String（HTML）；null 为 404 */
	public interface Api {
		Object call(Req r) throws Exception;
	}

	/**
	 * Users, codes, friendships and groups exist only in this in-memory Store, so they are gone
	 * when the process stops, unlike on the real backend.
	 */
	public final Store store = new Store();
	private final Map<String, Api> routes = new HashMap<>();
	private HttpServer server;

	public ApiServer() throws IOException {
		new AccountApi(this);
		new ProfileApi(this);
		new SettingsApi(this);
		new ShareApi(this);
		new MarketApi(this);
		new TopicApi(this);
		new FriendApi(this);
		new GroupApi(this);
	}

	/** 登记接口。host 为 null 时任何主机都答；path 按前缀匹配（/a/b/5 依次找 /a/b/5、/a/b、/a） */
	public void route(String host, String path, Api api) {
		routes.put((host == null ? "" : host) + path, api);
	}

	/** 在回环地址的 port 上启动（0 = 任选空闲端口），返回实际端口 */
	public int start(int port) throws IOException {
		// Binds only the loopback address, so only the same machine can connect.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** 预置一个已注册用户（可再用 User.set 补资料） */
	public User seedUser(String username, String mobile, String password) {
		synchronized (store) {
			return store.addUser(username, mobile, password);
		}
	}

	/** 最近一次发给该手机号的短信验证码（没有则 null） */
	public String lastCode(String mobile) {
		synchronized (store) {
			return store.lastCode.get(mobile);
		}
	}

	private Api find(String host, String path) {
		for (String p = path; p.length() > 0; p = p.substring(0, p.lastIndexOf('/'))) {
			Api api = routes.get(host + p);
			if (api == null) {
				api = routes.get(p);
			}
			if (api != null) {
				return api;
			}
		}
		return null;
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req r = new Req(ex, store);
			Api api = find(r.host, r.path);
			synchronized (store) {
				out = api == null ? null : api.call(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = fail("服务器错误：" + e);
		}
		int code = 200;
		byte[] body;
		String type;
		if (out == null) {
			code = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		} else if (out instanceof byte[]) {
			body = (byte[]) out;
			type = body.length > 1 && body[1] == 'P' ? "image/png" : "image/jpeg";
		} else if (out instanceof String) {
			body = ((String) out).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			body = json(out).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	// ---- 信封 ----

	public static Map<String, Object> reply(int status, String info, Object res) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("info", info == null ? "" : info);
		if (res != null) {
			m.put("res", res);
		}
		return m;
	}

	public static Map<String, Object> ok(String info, Object res) {
		return reply(1, info, res);
	}

	public static Map<String, Object> fail(String info) {
		return reply(0, info, null);
	}

	// ---- JSON（Map 中的 null 值不输出） ----

	public static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection || o instanceof Object[]) {
			sb.append('[');
			boolean first = true;
			for (Object v : o instanceof Collection ? (Collection<?>) o : java.util.Arrays.asList((Object[]) o)) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, v);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	/** 独立启动：java com.ralreren.im.server.ApiServer [端口]，打印实际端口 */
	public static void main(String[] args) throws IOException {
		ApiServer s = new ApiServer();
		System.out.println(s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}
}
