package com.util.image;

import coffee.frame.Config;

import java.util.HashMap;

/**
 * 一次请求：文本请求带参数与消息id，图片请求只有地址与回调。
 */
public class HttpReq {

	private String url;
	private int type = HttpLoader.TYPE_TEXT;
	private int msgId;
	private int pk;
	private int state = HttpLoader.STATE_PREPARE;
	private boolean cache;
	private HashMap<String, String> params;
	private HttpCallback httpCallback;

	/** 文本请求，未 setUrl 时发往服务器根路径 */
	public HttpReq(HashMap<String, String> params, int msgId) {
		this.params = params;
		this.msgId = msgId;
		this.url = Config.getServerUrl() + "/";
	}

	public HttpReq(HashMap<String, String> params, int msgId, HttpCallback callback) {
		this(params, msgId);
		this.httpCallback = callback;
	}

	/** 图片请求 */
	public HttpReq(String url, HttpCallback callback) {
		this.url = url;
		this.type = HttpLoader.TYPE_IMAGE;
		this.httpCallback = callback;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getPk() {
		return pk;
	}

	public void setPk(int pk) {
		this.pk = pk;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HttpCallback getHttpCallback() {
		return httpCallback;
	}

	public void setHttpCallback(HttpCallback httpCallback) {
		this.httpCallback = httpCallback;
	}

	/** 图片请求按地址判重 */
	@Override
	public boolean equals(Object o) {
		if (type == HttpLoader.TYPE_IMAGE && o instanceof HttpReq) {
			HttpReq r = (HttpReq) o;
			return r.type == type && url != null && url.equals(r.url);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return type == HttpLoader.TYPE_IMAGE && url != null ? url.hashCode() : super.hashCode();
	}
}
