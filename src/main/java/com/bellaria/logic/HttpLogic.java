/*
 * Builds the app's server requests: each public method fills a string map with a numeric "method"
 * code and its parameters, wraps it in an HttpReq with a request id, and passes it to the
 * HttpLoader singleton's sendReq. Request ids come from ReqID constants, from R.string resource
 * ids, or from arithmetic on a base id so that variants of one method get distinct ids. The
 * username is read from BaseDataUtils on every call that sends one, in some methods only when a
 * user is logged in. postCrashLog is the exception: it uploads crash files itself through
 * HttpClient on a background thread.
 */
package com.bellaria.logic;

import android.content.Context;

import coffee.frame.App;
import coffee.frame.Config;
import coffee.lib.R;

import com.bellaria.bean.AddressListBean;
import com.bellaria.bean.ShopInfoBean;
import com.bellaria.bussiness.BaseDataUtils;
import com.util.image.HttpCallback;
import com.util.image.HttpClient;
import com.util.image.HttpLoader;
import com.util.image.HttpReq;
import com.util.net.NetReceiver;

import java.io.File;
import java.util.HashMap;

/**
 * Singleton holding the application Context, which the BaseDataUtils login and credential lookups
 * below need, so callers never pass one.
 */
public class HttpLogic {
    
    private static HttpLogic instance = null;
    private Context context;
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static HttpLogic getInstance()
    {
        if (instance == null)
        {
            instance = new HttpLogic();
        }
        return instance;
    }
    
    
    private HttpLogic()
    {
        // Captured once, when the singleton is first built, and reused by every getUserLogin and
        // getUserNamePassword call below.
        this.context = App.getContext();
    }
    
       
    public void postCrashLog()
    {
        File dir = new File(Config.getCrashDir());
        // listFiles returns null when the crash directory is missing or is not a directory, which
        // ends the call with nothing sent.
        final File[] logs = dir.listFiles();
        // Uploads happen only on Wi-Fi and only while Config.isPrintLog is false; in every other
        // case the files stay on disk for a later call.
        if (logs == null || !NetReceiver.isWifi() || Config.isPrintLog) {
            return;
        }
        
        // The file array is taken before the thread starts, so logs written after this point wait
        // for the next call.
        new Thread(new Runnable() {
            
            @Override
            public void run()
            {
                // Files are sent one at a time; a file is deleted only when the reply contains
                // "1000", so a null or any other reply leaves it to be retried next time.
                for (File crashLog : logs) {
                    // Method 135 with the file's name appended to the base server URL as a query
                    // parameter.
                    String CRASH_REQ_URL = Config.getServerUrl() + "method=135&fileName="
                            + crashLog.getName();
                    String result = HttpClient.postFile(CRASH_REQ_URL, crashLog);
                    if (result != null && result.contains("1000")) {
                        crashLog.delete();
                    }
                }
            }
        }).start();
    }
    
    
    /**
     * 版本升级
     * @param VersionCode
     */
    public void checkUpgrade(int VersionCode) {
        // Sends the installed version code as the string currentVer; the response is routed under
        // ReqID.version_update.
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("method", "133");
        datas.put("currentVer", "" + VersionCode);
        HttpReq req = new HttpReq(datas, ReqID.version_update);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 首页
     */
    public void home() {
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("method", "125");
        HttpReq req = new HttpReq(datas, ReqID.home_data);
        // Only home and goodsDetails mark their requests cacheable; every other request here
        // leaves the flag unset.
        req.setCache(true);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 首页推荐商品
     * @param objId
     * @param currentPage
     * @param msgId
     */
    public void homeTopic(String objId, Integer currentPage, String msgId) {
        // objId, currentPage and msgId are each sent only when non-null; pageSize is always fixed
        // at 20.
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("method", "129");
        if (objId != null) {
            datas.put("objId", objId);
        }
        if (currentPage != null) {
            datas.put("currentPage", "" + currentPage);
        }
        if (msgId != null) {
            datas.put("msgId", msgId);
        }
        datas.put("pageSize", "20");
        HttpReq req = new HttpReq(datas, ReqID.home_topic);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**自动刮奖*/
    public void homeGuagua(String luckCode)
    {
        HashMap<String, String> datas = new HashMap<String, String>();
        // The username is read first but put in the map only when getUserLogin reports a logged-in
        // user, so a guest request carries no username.
        String username = BaseDataUtils.getInstance().getUsername();
        if (BaseDataUtils.getInstance().getUserLogin(context)) {
            datas.put("username", username);
        }
        datas.put("method", "153");
        // A null code, or one made only of spaces, leaves luckyNumber out of the request entirely.
        if(isNotEmpty(luckCode))
        {
            datas.put("luckyNumber", luckCode);
        }
        HttpReq req = new HttpReq(datas, ReqID.home_guagua);
        // This request goes to the separate URL from Config.getGuaGuaUrl instead of the default
        // server URL.
        req.setUrl(Config.getGuaGuaUrl());
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**首页签到信息查询*/
    public void homeSignInfoGet()
    {
        HashMap<String, String> datas = new HashMap<String, String>();
        String username = BaseDataUtils.getInstance().getUsername();
        // Same rule as homeGuagua: a guest sends no username.
        if (BaseDataUtils.getInstance().getUserLogin(context)) {
            datas.put("username", username);
        }
        datas.put("method", "154");
        HttpReq req = new HttpReq(datas, ReqID.home_checkin_info_get);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**首页签到提交*/
    public void homeSignSubmit()
    {
        HashMap<String, String> datas = new HashMap<String, String>();
        String username = BaseDataUtils.getInstance().getUsername();
        // Same rule as homeGuagua: a guest sends no username.
        if (BaseDataUtils.getInstance().getUserLogin(context)) {
            datas.put("username", username);
        }
        datas.put("method", "155");
        HttpReq req = new HttpReq(datas, ReqID.home_checkin_submit);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 搜索
     * @param catId
     * @param keywords
     * @param currentPage
     * @param order
     */
    public void loadSearch(String catId, String keywords, Integer currentPage,
            String order) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        // Unlike the home requests, the username is added here with no login check.
        datas.put("username", username);
        
        datas.put("method", "124");
        if (catId != null) {
            datas.put("catId", catId);
        }
        if (keywords != null) {
            datas.put("keyword", keywords);
        }
        if (currentPage != null) {
            datas.put("currentPage", "" + currentPage);
        }
        if (order != null) {
            // order is already a String, so the empty-string concatenation only matters for null,
            // which the check above rules out.
            datas.put("order", order + "");
        }
        datas.put("pageSize", "20");
        // Routed under a string resource id rather than a ReqID constant.
        HttpReq req = new HttpReq(datas, R.string.category_goods_list);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 商品评论
     */
    public void commentList() {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "130");
        
        HttpReq req = new HttpReq(datas, ReqID.comment_list);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 店铺状态查询
     */
    public void shopInfoGet() {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        // The shop state is looked up by username alone; no shop id is sent.
        datas.put("username", username);
        
        datas.put("method", "146");
        
        HttpReq req = new HttpReq(datas, ReqID.shop_info_get);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 用户商品列表
     */
    public void shopGoodsSelf(int type) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "147");
        datas.put("type", type + "");
        
        // The request id starts at 147 and is offset by type so each list's response is told
        // apart, while the method sent stays 147: type 1 gives 1147, type 2 gives 2147, any other
        // type keeps 147.
        int msgId = 147;
        if (type == 1) {
            msgId += 1000;
        }
        else if (type == 2) {
            msgId += 2000;
        }
        HttpReq req = new HttpReq(datas, msgId);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 快递公司列表
     */
    public void shopOrderCarries() {
        HashMap<String, String> datas = new HashMap<String, String>();
        // No username is sent; the carrier list is requested without user data.
        datas.put("method", "148");
        HttpReq req = new HttpReq(datas, ReqID.shop_order_carries);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 自营商品发货 
     * @param aliasCode
     * @param expressId
     * @param expressCompany
     */
    public void shopGoodsSend(String aliasCode, String expressId,
            String expressCompany) {
        
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "149");
        // The three order and carrier values are sent as given, with no empty check.
        datas.put("aliasCode", aliasCode);
        datas.put("expressId", expressId);
        datas.put("expressCompany", expressCompany);
        
        HttpReq req = new HttpReq(datas, ReqID.shop_goods_send);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 店铺商品列表
     * @param isAgent true:代销品 false:自营品 null:全部
     */
    public void shopGoodsList(Boolean isAgent) {
        HashMap<String, String> datas = new HashMap<String, String>();
        // The username is element 0 of getUserNamePassword(context), rather than
        // getUsername() as in most requests.
        datas.put("username", BaseDataUtils.getInstance().getUserNamePassword(context).get(0));
        datas.put("method", "117");
        int reqId = ReqID.shop_goods_list;
        // articleType is "1" for agent goods and "2" for self-run goods, and the id takes the same
        // offsets as shopGoodsSelf: true gives 1117, false gives 2117, and null sends no
        // articleType under 117.
        if (isAgent != null) {
            datas.put("articleType", isAgent.booleanValue() ? "1" : "2");
            reqId += isAgent.booleanValue() ? 1000 : 2000;
            HttpReq req = new HttpReq(datas, reqId);
            HttpLoader.getInstance().sendReq(req);
        }
        else {
            HttpReq req = new HttpReq(datas, reqId);
            HttpLoader.getInstance().sendReq(req);
        }
    }
    
    /**
     * 删除代销商品
     * @param articleId
     */
    public void shopDeleteAgentGoods(String articleId) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "118");
        // A single article id goes out as productIds, with managerType "remove" selecting
        // deletion.
        datas.put("productIds", articleId);
        datas.put("managerType", "remove");
        HttpReq req = new HttpReq(datas, ReqID.shop_delete_agent_goods);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 自营商品管理
     * @param articleId
     * @param pubshType
     */
    public void shopGoodsSelfManager(String articleId, String pubshType) {
        
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "151");
        datas.put("articleId", articleId);
        datas.put("pushType", pubshType);
        datas.put("source", "ANDROID");

        HttpReq req = new HttpReq(datas, ReqID.shop_goods_self_manager);
        // Integer.valueOf throws NumberFormatException unless articleId is a decimal integer, and
        // that happens before the request is sent.
        req.setPk(Integer.valueOf(articleId));
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 店铺申请 
     * @param shop
     */
    public void shopSubmit(ShopInfoBean shop) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "150");
        
        // With a null shop only username, method and source are sent; otherwise the shop's fields
        // go along with state "1" and a POST flag of "true".
        if (shop != null) {
            datas.put("POST", "true");
            datas.put("id", shop.getId() + "");
            datas.put("state", "1");
            datas.put("shopName", shop.getShopName());
            datas.put("shopAdv", shop.getShopAdv());
            datas.put("address", shop.getAddress());
            datas.put("postCode", shop.getPostCode());
            datas.put("description", shop.getDescription());
            datas.put("logo", shop.getLogo());
            datas.put("linkMan", shop.getLinkMan());
            datas.put("mobileNum", shop.getMobileNum());
        }
        
        datas.put("source", "ANDROID");
        // Shares method 150 with shopCancel; the two are told apart by state ("1" here, "-1"
        // there) and by request id 150 versus 1150.
        HttpReq req = new HttpReq(datas, ReqID.shop_info_submit);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 取消店铺
     */
    public void shopCancel(int shopId) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "150");
        datas.put("id", shopId + "");
        // A state of "-1" on method 150, together with the shop id, is what turns this into a
        // cancel rather than a submit.
        datas.put("state", "-1");
        
        HttpReq req = new HttpReq(datas, ReqID.shop_info_cancel);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 用户信息
     */
    public void userInfo(HttpCallback callback) {
        
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "103");
        
        // The caller's callback is handed to the request; userInfo and followAdd are the only
        // methods in this class that take one.
        HttpReq req = new HttpReq(datas, R.string.user_info, callback);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    
    /**
     * 会员订单列表
     * @param currentPage
     */
    public void userOrderList(int currentPage) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "104");
        // Always sent, unlike homeTopic's optional page, with a fixed page size of 20.
        datas.put("currentPage", currentPage + "");
        datas.put("pageSize", "20");
        
        HttpReq req = new HttpReq(datas, ReqID.member_order_list);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 分享商家/商品
     */
    public void sendShare(String cps, String objType, String objId) {
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("method", "115");
        datas.put("username", BaseDataUtils.getInstance().getUserNamePassword(context).get(0));
        datas.put("cps", cps);
        // objType is concatenated with "", so a null objType is sent as the text "null", while a
        // null cps stays a null map value; objId is optional.
        datas.put("objType", objType + "");
        if (objId != null) {
            datas.put("objId", objId + "");
        }
        HttpReq req = new HttpReq(datas, R.string.share_goods);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 商品详情
     * @param proId 商品id
     */
    public void goodsDetails(int proId, String msgId) {
        
        HashMap<String, String> datas = new HashMap<String, String>();
        // The username is sent only for a logged-in user, so guests can still load product
        // details.
        if (BaseDataUtils.getInstance()
                .getUserLogin(context)) {
            String username = BaseDataUtils.getInstance()
                    .getUsername();
            datas.put("username", username);
        }
        datas.put("method", "128");
        datas.put("proId", proId + "");
        if (msgId != null) {
            datas.put("msgId", msgId);
        }
        // The request id is 128 * 100000 plus the product id, so each product is requested under
        // its own id, above every fixed request id and below the resource ids used as request ids.
        // For example, proId 42 gives 12800042.
        int reqId = ReqID.goods_details * 100000;
        reqId += proId;
        HttpReq req = new HttpReq(datas, reqId);
        req.setCache(true);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    
    /**
     * 手机充值订单列表
     * @param currentPage
     */
    public void orderPhoneList(int currentPage) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "152");
        // Same fixed page size of 20 as the member order list.
        datas.put("pageSize", "20");
        datas.put("currentPage", currentPage + "");
        
        HttpReq req = new HttpReq(datas, ReqID.order_phone_list);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 确认订单签收
     * @param orderId
     */
    public void orderSign(String orderId) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "134");
        datas.put("orderId", orderId);
        datas.put("source", "ANDROID");
        
        HttpReq req = new HttpReq(datas, R.string.order_sign);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 我的关注列表 
     */
    public void followList(int page) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "138");
        // This list uses a page size of 12 instead of the 20 used elsewhere.
        datas.put("pageSize", "12");
        datas.put("currentPage", page + "");
        
        HttpReq req = new HttpReq(datas, R.string.follow_list);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 手机充值号码解析 
     */
    public void phoneNumInfo(String phoneNum, String amount) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        // No username: the number and amount are looked up without user data.
        datas.put("method", "140");
        datas.put("mobilenum", phoneNum);
        datas.put("amount", amount);
        
        HttpReq req = new HttpReq(datas, R.string.phone_num_info);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 手机充值App提交 
     * @param phoneNum
     * @param amount
     * @param useEmoney
     */
    public void phoneRechargeSubmit(String phoneNum, String amount,
            int useEmoney) {
        
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "141");
        datas.put("mobilenum", phoneNum);
        datas.put("amount", amount);
        // The e-money choice is sent as the decimal text of the int, exactly as the caller passes
        // it.
        datas.put("useEmoney", useEmoney + "");
        
        HttpReq req = new HttpReq(datas, ReqID.phone_recharge_submit);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 手机充值历史记录 
     */
    public void phoneRechargeHistory() {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "142");
        
        HttpReq req = new HttpReq(datas, R.string.phone_recharge_history);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 电子币充值
     * @param amount
     */
    public void eMoneyRecharge(String amount) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "143");
        // The amount string is sent as given, with no parsing or range check here.
        datas.put("amount", amount);
        
        HttpReq req = new HttpReq(datas, ReqID.e_money_recharge);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 商品添加/取消关注 
     */
    public void followAdd(String articleId, boolean isFollow,
            HttpCallback callback) {
        HashMap<String, String> datas = new HashMap<String, String>();
        
        String username = BaseDataUtils.getInstance().getUsername();
        datas.put("username", username);
        
        datas.put("method", "137");
        datas.put("articleId", articleId + "");
        // "1" adds the follow and "0" cancels it, both sent under the same method 137.
        datas.put("type", isFollow ? "1" : "0");
        
        HttpReq req = new HttpReq(datas, R.string.follow_add, callback);
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 用户地址列表
     */
    public void addressList() {
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("username", BaseDataUtils.getInstance().getUserNamePassword(context).get(0));
        datas.put("method", "126");
        HttpReq req = new HttpReq(datas, R.string.address_list);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 中转地址
     * @param products
     * @param regionId
     */
    public void addressTransit(String products, int regionId) {
        
        // products goes through HttpClient.getEncodeParam before entering the map; regionId and
        // username go in as given.
        String prods = HttpClient.getEncodeParam(products);
        
        HashMap<String, String> datas = new HashMap<String, String>();
        
        datas.put("method", "139");
        datas.put("products", prods);
        datas.put("regionId", regionId + "");
        datas.put("username", BaseDataUtils.getInstance().getUserNamePassword(context).get(0));
        HttpReq req = new HttpReq(datas, R.string.address_transit);
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 添加地址
     * @param addr
     */
    public void addressAdd(AddressListBean.AddressBean addr) {
        
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("username", BaseDataUtils.getInstance().getUserNamePassword(context).get(0));
        datas.put("method", "120");
        // addr and its name and address must be non-null or a NullPointerException is thrown
        // before sending; trim drops leading and trailing characters up to U+0020, then every
        // space is removed, so "  Li  Wei " becomes "LiWei".
        datas.put("acceptName", addr.getAcceptName().trim().replace(" ", ""));
        datas.put("mobilePhone", addr.getMobilePhone());
        datas.put("province", addr.getProvince_id() + "");
        datas.put("city", addr.getCity_id() + "");
        datas.put("area", addr.getArea_id() + "");
        datas.put("post", addr.getPost());
        datas.put("address", addr.getAddress().trim().replace(" ", ""));

        datas.put("isTradeAddress", addr.getIsTradeAddress() + "");
        HttpReq req = new HttpReq(datas, R.string.address_add);
        // get_id travels only through setPk and is never a parameter; addressAdd sends no id,
        // while edit and delete also send getId as id.
        req.setPk(addr.get_id());
        HttpLoader.getInstance().sendReq(req);
        
    }
    
    /**
     * 编辑地址
     * @param addr
     */
    public void addressEdit(AddressListBean.AddressBean addr) {
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("username", BaseDataUtils.getInstance().getUserNamePassword(context).get(0));
        datas.put("method", "122");
        // The server-side id comes from getId, separate from the get_id value given to setPk
        // below.
        datas.put("id", addr.getId() + "");
        // Cleaned the same way as in addressAdd, so an edit and an add of the same text send
        // identical values.
        datas.put("acceptName", addr.getAcceptName().trim().replace(" ", ""));
        datas.put("mobilePhone", addr.getMobilePhone());
        datas.put("province", addr.getProvince_id() + "");
        datas.put("city", addr.getCity_id() + "");
        datas.put("area", addr.getArea_id() + "");
        datas.put("post", addr.getPost());
        datas.put("address", addr.getAddress().trim().replace(" ", ""));
        datas.put("isTradeAddress", addr.getIsTradeAddress() + "");
        HttpReq req = new HttpReq(datas, R.string.address_edit);
        req.setPk(addr.get_id());
        HttpLoader.getInstance().sendReq(req);
    }
    
    /**
     * 删除地址 
     * @param addr
     */
    public void addressDelete(AddressListBean.AddressBean addr) {
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("username", BaseDataUtils.getInstance().getUserNamePassword(context).get(0));
        datas.put("method", "121");
        // Only the server id is needed to delete; no address fields are sent.
        datas.put("id", addr.getId() + "");
        HttpReq req = new HttpReq(datas, R.string.address_del);
        req.setPk(addr.get_id());
        HttpLoader.getInstance().sendReq(req);
    }
    
    
    /**
     * 推送注册
     * @param channelId
     * @param userId
     */
    public void pushReg(String channelId, String userId) {
        // Skipped entirely once BaseDataUtils.isPushReg reports true; this method never sets that
        // flag itself.
        if (!BaseDataUtils.getInstance().isPushReg()) {
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put("method", "144");
            // channelId is sent as mobileId and userId as mobileKey.
            datas.put("mobileId", channelId);
            datas.put("mobileKey", userId);
            HttpReq req = new HttpReq(datas, ReqID.push_reg);
            HttpLoader.getInstance().sendReq(req);
        }
    }
    
    
    private boolean isEmpty(String str)
    {
        // Null, "" and whitespace-only strings such as "  " count as empty; homeGuagua is the only
        // caller, through isNotEmpty.
        return str == null || "".equals(str.trim());
    }
    
    private boolean isNotEmpty(String str)
    {
        return !isEmpty(str);
    }
}
