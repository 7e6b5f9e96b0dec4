// 代替框架旧接口（HttpLogic，按 method 编号请求服务器根路径）中分享上报一项：method=115
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.fail;
import static com.ralreren.im.server.ApiServer.ok;

import java.util.LinkedHashMap;
import java.util.Map;

class ShareApi {

	ShareApi(ApiServer s) {
		final Store store = s.store;
		s.route(null, "/", r -> {
			if (!"115".equals(r.get("method"))) {
				return fail("未知接口");
			}
			Map<String, Object> share = new LinkedHashMap<>();
			for (String k : new String[] { "username", "cps", "objType", "objId" }) {
				share.put(k, r.get(k));
			}
			store.shares.add(share);
			return ok("", null);
		});
	}
}
