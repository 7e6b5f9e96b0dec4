package com.util.image;

/**
 * 请求回调：HttpLoader（图片）与 HandlerMgr（文本）调用 callback，子类只实现 onSuccess。
 * 在工作线程上调用，改界面需自行转到 UI 线程。
 */
public abstract class HttpCallback {

	public void callback(Object result, HttpReq req) {
		onSuccess(result);
	}

	public abstract void onSuccess(Object result);
}
