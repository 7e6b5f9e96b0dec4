/*
 * Maps four-digit error code strings to user-facing Chinese messages. The table is filled once in
 * a static block when the class loads, and get() reads it, returning an unknown-error message for
 * any code the table lacks.
 */
package com.util.log;

import java.util.HashMap;

/**
 * 错误状态码表<br>
 * 依据错误状态码返回错误信息<br>
 */
public class ErrCode {

	/**
	 * Keys are grouped by hundreds, for example 11xx for login failures, 12xx for registration and
	 * 14xx–15xx for orders and goods.
	 */
	private static HashMap<String, String> errCodes = new HashMap<>();

	static {
		errCodes.put("1001", "操作失败");
		errCodes.put("1002", "参数错误");
		
		errCodes.put("1101", "用户不存在");
		errCodes.put("1102", "密码错误");
		errCodes.put("1103", "用户状态异常");
		
		errCodes.put("1201", "用户已存在");
		errCodes.put("1202", "用户名格式错误");
		errCodes.put("1203", "推荐人不存在");
		errCodes.put("1204", "推荐人暂无推荐权限");
		
		errCodes.put("1301", "已经被激活");
		errCodes.put("1302", "金额不足");
		errCodes.put("1303", "存在正在转换的钱包");
		errCodes.put("1304", "存在正在转换的积分");
		errCodes.put("1305", "激活码错误");
		
		errCodes.put("1401", "代理商品超过可以代理的数量");
		errCodes.put("1402", "订单不存在");
		errCodes.put("1403", "订单已取消，不能重复取消！");
		errCodes.put("1404", "订单已支付，不能取消订单");
		errCodes.put("1405", "商品不存在或者已经下架");
		
		errCodes.put("1501", "商品列表错误");
		errCodes.put("1502", "订单已经签收，不能重复签");
		errCodes.put("1503", "购物券超过可以使用数量");
		errCodes.put("1504", "该商品库存不足");
		errCodes.put("1505", "该订单不是当前用户的订单");
		errCodes.put("1506", "该订单已支付或者非在线支付");
		errCodes.put("1507", "第三方支付接口异常");
		errCodes.put("1508", "您所使用购物券已经过期");
		errCodes.put("1509", "该商品已经评论过，不能重复评论");
		
		errCodes.put("1601", "商品已经关注过，不用重复关注");
		errCodes.put("1602", "商品没有被关注，不用取消关注");
		errCodes.put("1603", "充值号码格式错误");
		errCodes.put("1604", "店铺不存在");
		errCodes.put("1605", "商品尚未审核或者审核不通过不能上下架商品");
		errCodes.put("1606", "评论存在非法字符");
		
	}

	/**
	 * 根据错误状态码获取错误状态信息
	 * @param code errcode
	 * @return errInfo
	 */
	public static String get(String code) {
		// A null or unlisted code makes HashMap.get return null, so get("9999") or get(null) both
		// yield the unknown-error text.
		String info = errCodes.get(code);
		if (info == null) {
			info = "未知错误";
		}
		return info;
	}

}
