// 代替应用后台的请求解析：一次请求的主机、路径、表单字段（urlencoded 或 multipart）与上传文件
package com.ralreren.im.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

	private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** 请求的主机（小写、不含端口）与路径 */
	public final String host;
	public final String path;
	/** 查询串与正文里的字段（文件字段的值为文件名） */
	public final Map<String, String> params = new HashMap<>();
	/** multipart 上传的文件：字段名 → 内容 */
	public final Map<String, byte[]> files = new HashMap<>();
	private final Store store;

	Req(HttpExchange ex, Store store) throws IOException {
		this.store = store;
		URI uri = ex.getRequestURI();
		String h = ex.getRequestHeaders().getFirst("Host");
		if (h == null) {
			h = uri.getHost();
		}
		host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
		path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
		form(uri.getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			form(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	/** 字段值；未给、"" 与 "null" 都当作未给，返回 null */
	public String get(String name) {
		String v = params.get(name);
		return v == null || v.length() == 0 || v.equals("null") ? null : v;
	}

	/** 原样的字段值（"null" 当作 ""）；字段不在请求里时为 null */
	public String raw(String name) {
		String v = params.get(name);
		return v == null ? null : v.equals("null") ? "" : v;
	}

	/** 整数字段，未给或不是数字为 0 */
	public int getInt(String name) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 按 session_id 找到的调用者，未登录为 null */
	public User user() {
		return store.bySession(get("session_id"));
	}

	private void form(String s) throws UnsupportedEncodingException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private void multipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0) {
				continue;
			}
			String head = part.substring(0, i);
			String data = part.substring(i + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			Matcher m = NAME.matcher(head);
			if (!m.find()) {
				continue;
			}
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			Matcher f = FILENAME.matcher(head);
			if (f.find()) {
				files.put(m.group(1), bytes);
				params.put(m.group(1), f.group(1));
			} else {
				params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
