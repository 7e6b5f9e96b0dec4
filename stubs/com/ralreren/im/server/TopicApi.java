// 代替应用后台的活动接口：活动列表（行业筛选、分页）（http-api §2.5）
package com.ralreren.im.server;

import static com.ralreren.im.server.ApiServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TopicApi {

	private final Store store;

	TopicApi(ApiServer s) {
		store = s.store;
		s.route(null, "/apiactivity/lists", this::lists);
	}

	/** 10101：新活动在前；trade_id 为行业 */
	private Object lists(Req r) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = store.activities.size() - 1; i >= 0; i--) {
			Map<String, Object> a = store.activities.get(i);
			if (r.get("trade_id") == null || Integer.valueOf(r.getInt("trade_id")).equals(a.get("tradeId"))) {
				all.add(a);
			}
		}
		return ok("", MarketApi.page(all, r));
	}
}
