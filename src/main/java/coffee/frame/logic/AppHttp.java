/*
 * Builds and sends the app's server API calls. Each public method fills a HashMap<String,String>
 * with form fields and wraps it in an HttpReq tagged with a request ID. The ID is either a fixed
 * AppReqID constant or one the caller passes. The method then points the request at a
 * GlobalConstant URL or at Config.getServerUrl() plus a path, and hands it to
 * HttpLoader.getInstance().sendReq. Nothing is returned: the request ID labels the request for
 * whatever handles its result. Most methods read the current uid and session id from
 * HeimaApp.getUserInfo() at call time, so requests made after a login pick up the new session
 * without resetting this object.
 */
package coffee.frame.logic;

import android.content.Context;
import android.util.Log;

import coffee.frame.App;
import coffee.frame.Config;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.utils.AppConfigInfo;
import com.ralreren.im.utils.StringUtils;
import com.util.framework.DeviceInfo;
import com.util.image.HttpCallback;
import com.util.image.HttpLoader;
import com.util.image.HttpReq;
import com.util.lang.MessageDigestUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One shared instance is created by getInstance on first use. It keeps no per-request state,
 * because every method builds a fresh map and a fresh HttpReq, so calls do not depend on each
 * other's order.
 */
public class AppHttp {

    public static final String Scale = "scale";// 公司规模，区别于其他页面公用资源
    public static final String Financing = "financing";// 公司融资，区别于其他页面公用资源
    /**
     * These are values for the usetype argument of the validate-code methods. In getValidateCode
     * the chosen value also goes into the signed list, so it changes the signature as well as the
     * form field.
     */
    public static final String getValidateCode_usetype_regist = "1";// 获取验证码请求，用途：注册
    public static final String getValidateCode_usetype_forget_password = "2";// 获取验证码请求，用途：忘记密码
    public static final String getValidateCode_usetype_bind_mobile = "3";// 获取验证码请求，用途：绑定手机号码和解绑操作
    public static final String getValidateCode_usetype_login = "6";// 获取验证码请求，用途：验证码登录

    /**
     * Created lazily by getInstance on the first call and reused after that.
     */
    private static AppHttp instance;
    private Context context;

    /**
     * Form key names shared by the builders. STRING_UID holds the plain key uid, so a method that
     * later puts "uid" itself replaces the logged-in id (see getPublishRecruitmentCount and
     * getUserDetailInfoVersion2).
     */
    private static String STRING_VERSION = "version";
    private static String STRING_UID = "uid";
    private static String STRING_SESSIONID = "session_id";
    /**
     * POST with the value "true" travels as an ordinary entry in every request map built here; no
     * method sets it on HttpReq through a setter.
     */
    private static String STRING_POST = "POST";
    private static String STRING_USERNAME = "username";
    private static String STRING_PASSWORD = "password";

    /**
     * The first call builds the instance, and later calls return the same object.
     */
    public static AppHttp getInstance() {
        if (instance == null) {
            instance = new AppHttp();
        }
        return instance;
    }

    /**
     * Captures the context once from App.getContext(). The constructor is private, so getInstance
     * is the only way to obtain an AppHttp.
     */
    private AppHttp() {
        this.context = App.getContext();
    }


    /**
     * 获取广告图片
     */
    public void getAdvertisePics() {
        // Sends identity fields only, tagged with the fixed AppReqID.topic_advertise.
        HashMap<String, String> datas = new HashMap();
        // Uid and session id are read again on every call. If HeimaApp.getUserInfo() returns null,
        // these lines throw NullPointerException before anything is sent.
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        // userId + "" turns the int into its decimal text, e.g. 1024 becomes "1024", because the
        // map holds only strings.
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.topic_advertise);
        req.setUrl(GlobalConstant.ADVERTISE_LIST_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 好友-同意/拒绝申请
     *
     * @param friendUid 申请人uid
     * @param type      类型 2拒绝 不传或是传其它值为同意处理，
     * @param appReqID  应用层自定义的请求ID
     * @param message   同意时必须给个message
     */

    public void friendsAddAgree(String friendUid, String type, int appReqID, String message) {
        // The caller's appReqID is used instead of a fixed AppReqID, so agree and refuse calls to
        // the same endpoint can be told apart by the ID they were sent with.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put("fuid", friendUid);
        datas.put("message", message);
        // type and message are put even when null; HashMap accepts null values. Per the method
        // contract, "2" refuses and any other value agrees.
        datas.put("type", type);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, appReqID);
        req.setUrl(GlobalConstant.FRIEND_ADD_AGREE_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 好友-删除/忽略申请
     *
     * @param friendUid 申请人uid
     * @param type      类型 2删除 传其它值忽略申请
     * @param appReqID  应用层自定义的请求ID
     */

    public void friendsDeleteIgnore(String friendUid, String type, int appReqID) {
        // Same shape as friendsAddAgree but without message. Per the contract, type "2" deletes
        // and other values ignore; the caller's appReqID tags the request.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put("fuid", friendUid);
        datas.put("type", type);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, appReqID);
        req.setUrl(GlobalConstant.FRIEND_DELETE_IGNORE_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 好友-搜索他的兴趣
     *
     * @param keywords String	他的兴趣关键词
     */

    public void friendsSearchInterest(String keywords) {
        // The endpoint is Config.getServerUrl() plus a fixed path rather than a GlobalConstant
        // URL, so it follows whatever base Config returns at call time.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put("keywords", keywords);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.friends_search_interest);
        req.setUrl(Config.getServerUrl() + "/app/searchshow");// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 好友-匹配通讯录联系人
     *
     * @param phoneNums
     */

    public void friendsSearchContact(String phoneNums) {
        // phoneNums goes out as one string under mobilestr; joining or encoding several numbers is
        // left to the caller.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put("mobilestr", phoneNums);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.friends_search_contact);
        req.setUrl(Config.getServerUrl() + "/apiuser/matchcontact");// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 话题（活动）-活动列表展示
     *
     * @param page     第几页
     * @param pagenum  每页显示条数, 默认为20条
     * @param tradeId  行业ID, 若传, 返回该行业下的活动
     */

    public void topicList(Integer tradeId, Integer page, Integer pagenum) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        // tradeId is dropped when null or zero, so 0 acts as "all trades". For example,
        // topicList(0, 1, null) sends only uid, session_id, page=1 and POST.
        if (tradeId != null && tradeId != 0) {
            datas.put("trade_id", tradeId + "");
        }
        // page and pagenum are left out when null, which leaves paging to the server's defaults
        // (the contract gives 20 per page).
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.topic_list);
        req.setUrl(GlobalConstant.TOPIC_LIST_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 话题（活动）-搜索话题活动
     *
     * @param keywords   String 查询关键字
     * @param tradeId    话题所属的行业id
     * @param provinceId 省份id
     * @param cityId     城市id
     */
    public void topicSearch(String keywords, String tradeId, String provinceId, String cityId, Integer page, Integer pagenum) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        // String filters use StringUtils.isNotEmpty, so an empty string is treated like null and
        // its key is omitted. The Integer paging values below are checked only for null.
        if (StringUtils.isNotEmpty(keywords)) {
            datas.put("keywords", keywords);
        }
        if (StringUtils.isNotEmpty(tradeId)) {
            datas.put("trade_id", tradeId);
        }
        if (StringUtils.isNotEmpty(provinceId)) {
            datas.put("province_id", provinceId);
        }
        if (StringUtils.isNotEmpty(cityId)) {
            datas.put("city_id", cityId);
        }
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.topic_search);
        req.setUrl(GlobalConstant.TOPIC_SEARCH_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 话题（活动）-发布活动
     *
     * @param imagePath      封面图片路径
     * @param name           活动名称
     * @param startAt        开始时间
     * @param endAt          结束时间
     * @param applyStartTime 活动报名开始的时间
     * @param applyEndTime   活动报名结束的时间
     * @param proviceId      活动所在地的省
     * @param cityId         活动所在地的市
     * @param address        详细地址
     * @param tradeId        行业ID
     * @param intro          介绍
     */
    public void topicPub(String imagePath, String name,
                         long startAt, long endAt,
                         long applyStartTime, long applyEndTime,
                         Integer proviceId, Integer cityId,
                         String address, Integer tradeId,
                         String intro) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        // imagePath goes out as a plain field named imagePath; this builder attaches no file
        // itself.
        datas.put("imagePath", imagePath);
        datas.put("name", name);
        // The four times are longs and are always sent, so 0 is transmitted as "0". Their unit is
        // whatever the caller used.
        datas.put("start_at", startAt + "");
        datas.put("end_at", endAt + "");
        datas.put("start_time", applyStartTime + "");
        datas.put("end_time", applyEndTime + "");
        // Province, city and trade are optional Integers, sent only when non-null. address and
        // intro are put even when null.
        if (proviceId != null) {
            datas.put("province_id", proviceId + "");
        }
        if (cityId != null) {
            datas.put("city_id", cityId + "");
        }
        datas.put("address", address);
        if (tradeId != null) {
            datas.put("trade_id", tradeId + "");
        }
        datas.put("intro", intro);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.topic_pub);
        req.setUrl(Config.getServerUrl() + "/apiactivity/publish");// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 话题（活动）-收藏活动
     *
     * @param topicId
     */
    public void topicFavorite(String topicId) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        // topicId is already a String, so + "" only matters for null, which becomes the text
        // "null" instead of a missing value.
        datas.put("activityid", topicId + "");
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.topic_favorite);
        req.setUrl(Config.getServerUrl() + "/apiactivity/addfav");// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 话题（活动）-报名活动
     *
     * @param topicId
     * @param name
     * @param phone
     * @param company
     * @param position
     * @param info
     */
    public void topicSignup(String topicId, String name, String phone, String company,
                            String position, String info) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put("activityid", topicId + "");
        // The personal details go under et-prefixed keys and the free text under intro. All are
        // put as given, nulls included.
        datas.put("etName", name);
        datas.put("etPhone", phone);
        datas.put("etCompany", company);
        datas.put("etPosition", position);
        datas.put("intro", info);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.topic_signup);
        req.setUrl(Config.getServerUrl() + "/apiactivity/apply");// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 检测是否有新版本
     */
    public void checkNewVersion(int reqId) {
        // Unlike most builders, this one sends uid but no session_id. It adds the installed
        // version name from AppConfigInfo and a fixed type "2", and the caller supplies reqId.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        String version = AppConfigInfo.getVersionName();
        datas.put(STRING_VERSION, version);
        datas.put("type", "2");
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, reqId);
        req.setUrl(GlobalConstant.MY_SET_CHECK_NEW_VERSION_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 设置中心-修改密码
     *
     * @param password       原密码
     * @param newPassword    新密码
     */

    public void changePassword(String password, String newPassword) {
        // username comes from the logged-in user info, not from a parameter. Both the old and the
        // new password are sent exactly as passed in, with no hashing here.
        String username = HeimaApp.getUserInfo().getUsername();
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_USERNAME, username);
        datas.put(STRING_PASSWORD, password);
        datas.put("newpassword", newPassword);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.change_password);
        req.setUrl(GlobalConstant.MY_SET_CHANGE_PASSWORD_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 设置中心-意见留言
     * @param suggestContent 意见
     * @param uname          姓名
     * @param username       用户名
     * @param mobile         联系方式
     * @param weixin         微信账号
     */
    public void commitSuggest(String suggestContent, String uname, String username, String mobile, String weixin) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        // The method's mobile argument is sent under contact. The literal "username" is the same
        // key STRING_USERNAME holds.
        datas.put("content", suggestContent);
        datas.put("uname", uname);
        datas.put("username", username);
        datas.put("contact", mobile);
        datas.put("weixin", weixin);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.my_suggest);
        req.setUrl(GlobalConstant.MY_SET_SUGGEST_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 设置中心-获取自己的头像
     */
    public void getPersonImage(HttpCallback httpCallback) {
        // This is the only builder that attaches a caller callback and sets a type on HttpReq. The
        // uid goes both into the form map and into the URL query.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        HttpReq req = new HttpReq(datas, AppReqID.my_get_person_image);
        req.setType(1);
        // The prefix is followed directly by the uid and a fixed size; for example, uid 57 gives
        // MY_GET_PERSON_IMAGE_URL_PRE + "57&size=middle".
        String url = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + userId + "&size=" + "middle";
        req.setUrl(url);
        req.setHttpCallback(httpCallback);
        HttpLoader.getInstance().sendReq(req);//数据发送出去
    }

    /**
     * 设置中心-上传头像
     */

    public void commitPersonImage(String imagePath) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        // m and a are fixed values sent on every avatar upload. Filedata holds the local path
        // string exactly as given.
        datas.put("m", "user");
        datas.put("a", "uploadfile");
        datas.put("Filedata", imagePath);
        HttpReq req = new HttpReq(datas, AppReqID.my_commit_person_image);
        req.setUrl(GlobalConstant.MY_COMMIT_PERSON_IMAGE_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 设置中心-圈子背景上传
     */
    public void uploadBackgroundImage(String imagePath) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");// 以上三个参数必须一致
        // img0 carries the fixed text uploadfile and Filedata the path. This mirrors
        // commitPersonImage with a different key set and endpoint.
        datas.put("img0", "uploadfile");
        datas.put("Filedata", imagePath);
        HttpReq req = new HttpReq(datas, AppReqID.my_circle_background_image_upload);
        req.setUrl(GlobalConstant.MY_CIRCLE_BACKGROUND_IMAGE_UPLOAD_URL);// 设置接口地址
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 删除好友
     *
     * @param fuid 好友uid
     */
    public void deleteFriend(String fuid) {
        // Sends identity fields plus fuid. No ID is taken from the caller, so every delete is
        // tagged AppReqID.delete_friend.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("fuid", fuid);
        HttpReq req = new HttpReq(datas, AppReqID.delete_friend);
        req.setUrl(GlobalConstant.DERETE_FRIEND_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 注册更新用户的基础信息
     * @param username   用户名
     * @param tradeId    行业Id
     * @param roleId     角色Id
     */
    public void registUpdateUserDetailInfo(String username, int tradeId, int roleId) {
        // Shares UPDATE_USER_DETAIL_URL and AppReqID.update_user_detail with updateUserDetailInfo
        // but sends only username, trade and role. The request ID alone cannot tell which of the
        // two methods sent a request.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("username", username);
        datas.put("trade_id", tradeId + "");
        datas.put("role_id", roleId + "");
        HttpReq req = new HttpReq(datas, AppReqID.update_user_detail);
        req.setUrl(GlobalConstant.UPDATE_USER_DETAIL_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 更新用户的基础信息
     *
     * @param username            用户名
     * @param mobile              手机号
     * @param weiChatNumber       微信号
     * @param sex                 性别
     * @param roleId              角色Id
     * @param provinceId          城市ProvinceId
     * @param cityId              城市CityId
     * @param tradeId             行业Id
     * @param corpName            企业名称
     * @param scaleId             公司规模
     * @param financingId         公司融资额度
     * @param corpIntroduce       公司简介
     * @param position            职位
     * @param introduce           个人简介
     */
    public void updateUserDetailInfo(String username, String mobile, String weiChatNumber, String sex,
                                     int roleId, int provinceId, int cityId, int tradeId, String corpName,
                                     int scaleId, int financingId, String corpIntroduce, String position,
                                     String introduce) {
        // Every field is sent. Ints always go out, so a province, scale or financing of 0 is
        // transmitted as "0" rather than omitted, and String fields are put even when null.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("username", username);
        datas.put("mobile", mobile);
        datas.put("weiChatNumber", weiChatNumber);
        datas.put("sex", sex);
        datas.put("role_id", roleId + "");
        datas.put("province_id", provinceId + "");
        datas.put("city_id", cityId + "");
        datas.put("trade_id", tradeId + "");
        // Parameter names and keys differ here: corpName goes to corp, corpIntroduce to
        // corpprofile, introduce to intro, scaleId to scale and financingId to financing.
        datas.put("corp", corpName);
        datas.put("scale", scaleId + "");
        datas.put("financing", financingId + "");
        datas.put("corpprofile", corpIntroduce);
        datas.put("position", position);
        datas.put("intro", introduce);
        HttpReq req = new HttpReq(datas, AppReqID.update_user_detail);
        req.setUrl(GlobalConstant.UPDATE_USER_DETAIL_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 密码MD5加密
     *
     * @param password 明文，待加密密码
     */
    public void passwordToMD5(String password) {
        // No digest is computed locally. The plain password is put in the map for
        // PASSWORD_TO_MD5_URL, and the request is tagged AppReqID.password_to_md5.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("password", password);
        HttpReq req = new HttpReq(datas, AppReqID.password_to_md5);
        req.setUrl(GlobalConstant.PASSWORD_TO_MD5_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 获取验证码（不带签名）
     *
     * @param mobilePhone 手机号
     * @param usetype     1:注册  2:忘记密码 6:登录
     *                    usetype 与param字段值一致
     */
    public void getValidateCodeOld(String mobilePhone, String usetype) {
        // Unsigned variant: it sends mobile and usetype with the identity fields and no type or
        // signature field. It shares both the URL and the request ID with getValidateCode.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("mobile", mobilePhone);
        datas.put("usetype", usetype);
        HttpReq req = new HttpReq(datas, AppReqID.get_validate_code);
        req.setUrl(GlobalConstant.GET_VALIDATE_CODE_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 获取验证码（参数排序后拼接并做SHA-1签名）
     * @param mobilePhone 手机号
     * @param usetype     1:注册  2:忘记密码 6:登录
     *                    usetype 与param字段值一致
     */
    public void getValidateCode(String mobilePhone, String usetype) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("mobile", mobilePhone);
        datas.put("usetype", usetype);
        // type is fixed at "1" and must stay equal to the "1" added to the signed list below, or
        // the signature would cover a different value than the one sent.
        datas.put("type", "1");
        // The signature input starts from this fixed prefix, and the sorted values are appended to
        // it in order.
        String key = "SIGNATURE_SALT_PLACEHOLDER";
        ArrayList<String> list = new ArrayList<>();
        // These three entries are exactly the mobile, usetype and type values put in the map
        // above. Changing a sent value without changing this list makes the signature disagree
        // with the form.
        list.add(mobilePhone);
        list.add(usetype);
        list.add("1");
        // Sorting uses natural String order, not numeric order. For mobile 15012345678 and usetype
        // 6, the list becomes 1, 15012345678, 6, because "1" is a prefix of the phone number and
        // "6" sorts after any text starting with "1". A null mobilePhone or usetype makes this
        // sort throw NullPointerException.
        Collections.sort(list);
        // The values are joined with no separator, so in the example above the prefix is followed
        // by 1150123456786.
        for (int i = 0; i < list.size(); i++) {
            key = key + list.get(i);
        }
        // The digest comes from MessageDigestUtil.SHA12 with the algorithm name SHA-1 and is sent
        // under signature.
        String Sign = MessageDigestUtil.SHA12(key, "SHA-1");
        // The header name and value travel as ordinary map entries under HeaderKeyName and
        // HeaderKeyValue, beside the form fields.
        datas.put("HeaderKeyName", "User-Agent");
        datas.put("HeaderKeyValue", "cyj");
        datas.put("signature", Sign);
        HttpReq req = new HttpReq(datas, AppReqID.get_validate_code);
        req.setUrl(GlobalConstant.GET_VALIDATE_CODE_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 重置密码
     *
     * @param mobile       手机号
     * @param validateCode 验证码
     * @param newPassword  新密码
     * @param type  类型（type=1时，表示忘记密码程序，当前请求的为“重置密码”；type=2时，表示手机号快捷注册程序，当前请求的为“注册并提交数据”）
     */
    public void resetPassword(String mobile, String validateCode, String newPassword, String type) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("mobile", mobile);
        // The code goes under code and the new password under passwd. Per the contract, type "1"
        // means password reset and "2" means quick registration.
        datas.put("code", validateCode);
        datas.put("passwd", newPassword);
        datas.put("type", type);
        HttpReq req = new HttpReq(datas, AppReqID.forget_reset_password);
        req.setUrl(GlobalConstant.FORGET_RESET_PASSWORD_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 提交注册信息
     *
     * @param mobile       手机号
     * @param password     登陆密码
     * @param validateCode 验证码
     */
    public void registSubmit(String mobile, String validateCode, String password) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // The number is sent under tel here, not mobile as in resetPassword; the password goes
        // under passwd.
        datas.put("tel", mobile);
        datas.put("code", validateCode);
        datas.put("passwd", password);
        HttpReq req = new HttpReq(datas, AppReqID.regist_submit);
        req.setUrl(GlobalConstant.REGIST_SUBMIT_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 绑定新的手机号码
     * @param validateCode
     * @param mobile
     */
    public void BindMobile(String validateCode, String mobile) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // The parameter order is code first, then mobile, the reverse of registSubmit's
        // mobile-then-code order. Swapping the arguments would send the code as the number.
        datas.put("code", validateCode);
        datas.put("mobile", mobile);
        HttpReq req = new HttpReq(datas, AppReqID.update_user_mobile);
        req.setUrl(GlobalConstant.UPDATE_USER_MOBILE_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 获取注册时角色列表
     */
    public void getRegistMemberRoles() {
        // Sends identity fields only. Like getTagList and getCompanyFinancingOrScaleList, it marks
        // the request cacheable.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        HttpReq req = new HttpReq(datas, AppReqID.get_regist_user_role_list);
        req.setCache(true);//设置缓存
        req.setUrl(GlobalConstant.GET_REGIST_USER_ROLE_LIST_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 红点提示调用接口
     */
    public void getWantToAddMeRequestNumber() {
        // Sends identity fields only; the request is tagged AppReqID.get_want_to_add_me_number.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        HttpReq req = new HttpReq(datas, AppReqID.get_want_to_add_me_number);
        req.setUrl(GlobalConstant.GET_WANT_TO_ADD_ME_REQUEST_NUMBER_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 登录的接口封装，注意：这个登录的登陆地址固定一个地址：{@link GlobalConstant#LOGIN_URL_V2}
     *
     * @param username 输入的用户名
     * @param password 输入的密码
     */
    public void loginVersion2(String username, String password) {
        // Sends no uid or session_id. The device UUID from DeviceInfo and the version name from
        // AppConfigInfo go along with the credentials.
        HashMap<String, String> datas = new HashMap<>();
        datas.put(STRING_USERNAME, username);
        datas.put(STRING_PASSWORD, password);
        datas.put("uuid", DeviceInfo.getUUID());
        String version = AppConfigInfo.getVersionName();
        datas.put(STRING_VERSION, version);
        datas.put(STRING_POST, "true");
        HttpReq req = new HttpReq(datas, AppReqID.loginVersion2);
        req.setUrl(GlobalConstant.LOGIN_URL_V2);
        // Logs only the endpoint URL under the tag INFO_URL; the username and password are not
        // logged.
        Log.d("INFO_URL", GlobalConstant.LOGIN_URL_V2);
        HttpLoader.getInstance().sendReq(req);
    }



    /**
     * 通过验证码进行登陆。
     * @param username     输入的手机号
     * @param validateCode 验证码
     */
    public void loginByValidate(String username, String validateCode) {
        HashMap<String, String> datas = new HashMap<>();
        // 验证码放在密码字段中提交
        datas.put(STRING_USERNAME, username);
        datas.put(STRING_PASSWORD, validateCode);
        datas.put("uuid", DeviceInfo.getUUID());
        String version = AppConfigInfo.getVersionName();
        datas.put(STRING_VERSION, version);
        datas.put(STRING_POST, "true");
        HttpReq req = new HttpReq(datas, AppReqID.loginByValidate);
        // Posts to the same LOGIN_URL_V2 with the same keys as loginVersion2. Only
        // AppReqID.loginByValidate tells the two apart on the app side.
        req.setUrl(GlobalConstant.LOGIN_URL_V2);
        Log.d("INFO_URL", GlobalConstant.LOGIN_URL_V2);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 获取用户详细信息
     *
     * @param inputUserId 输入用户的userId。
     */
    public void getUserDetailInfoVersion2(int inputUserId) {
        HashMap<String, String> datas = new HashMap<>();
        //这里我们就直接使用当前登录的用户
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, HeimaApp.getUserInfo().getUid() + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        //用户获取用户详细信息的用户uid
        datas.put(STRING_UID, inputUserId + "");
        HttpReq req = new HttpReq(datas, AppReqID.get_user_detail_Version2);
        req.setUrl(GlobalConstant.GET_USER_DETAIL_URL_Version2);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 请求用户列表
     *
     * @param my           String	0-请求非好友用户列表, 1-请求好友用户列表(请求好友用户列表需要uid + session_id)
     * @param type         int	1-通过手机通讯录找人 2-通过邮箱找人 3-通过姓名找人
     * @param mobileString String	搜索对象集合(使用时需要encode)
     * @param msgId        int	请求码
     * @param page         第几页
     * @param pagenum      每页数据数量
     */

    public void getGetUserList(int my, int type, String mobileString, int msgId, Integer page, Integer pagenum) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("my", my + "");
        datas.put("type", type + "");
        // my and type come from the caller as ints. mobilestr is put as given, and the contract
        // expects it to be encoded already.
        datas.put("mobilestr", mobileString);
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        // msgId becomes the request ID, so several screens can reuse this endpoint with distinct
        // tags.
        HttpReq req = new HttpReq(datas, msgId);
        req.setUrl(GlobalConstant.GET_USER_LIST_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 搜索联系人
     *
     * @param val String	搜索参数要带: '%'
     */

    public void searchAndServerCommandUsers(String val) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // val is sent as given. Per the contract the caller adds the % wildcard itself, e.g.
        // "%abc%".
        datas.put("val", val);
        HttpReq req = new HttpReq(datas, AppReqID.search_and_server_command_users);
        req.setUrl(GlobalConstant.SEARCH_AND_SERVER_COMMAND_USERS_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 获取群成员列表
     *
     * @param groupId 群ID
     */
    public void getGroupMembersList(int groupId) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // The int groupId is converted to text under group_id.
        datas.put("group_id", groupId + "");
        HttpReq req = new HttpReq(datas, AppReqID.get_group_members_list);
        req.setUrl(GlobalConstant.GET_GROUP_MEMBERS_LIST_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 创建群
     *
     * @param name        // 群名称
     * @param description // 描述
     * @param isPublic    // 是否为公开群(0-私有群, 1-公开群)
     * @param approval    // 是否需要审核(0-自动加入, 1-需申请)
     * @param type        // 群类型(0-营利性群, 1-非盈利性群)
     * @param members     // 群成员(包括群主)(数组)
     * @param latitude    //创建群的纬度（后台用于搜索附近群）
     * @param longitude   //创建群的经度（后台用于搜索附近群）
     * @param imgPath     //群的头像
     */

    public void createGroup(String name, String description, int isPublic, int approval, int type, String members, Double latitude, Double longitude, Integer provinceId, Integer cityId, String imgPath) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("name", name);
        // description + "" and latitude/longitude + "" turn null into the text "null", while a
        // null provinceId or cityId is left out entirely. members is one preformatted string.
        datas.put("description", description + "");
        datas.put("public", isPublic + "");
        datas.put("approval", approval + "");
        datas.put("type", type + "");
        datas.put("members", members);
        datas.put("latitude", latitude + "");
        datas.put("longitude", longitude + "");
        datas.put("img", imgPath);

        if (provinceId != null) {
            datas.put("province_id", provinceId + "");
        }
        if (cityId != null) {
            datas.put("city_id", cityId + "");
        }
        HttpReq req = new HttpReq(datas, AppReqID.create_group);
        req.setUrl(GlobalConstant.CREATE_GROUP_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 删除群
     *
     * @param groupId int 群ID（群主删除该群，其他人：退出该群）
     */

    public void deleteGroup(int groupId) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // The same call serves the owner and other members. Per the contract the server decides
        // between deleting the group and leaving it; nothing here checks the role.
        datas.put("group_id", groupId + "");
        HttpReq req = new HttpReq(datas, AppReqID.delete_group);
        req.setUrl(GlobalConstant.DELETE_GROUP_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 更新群信息(群主和管理员可操作)
     *
     * @param name        群名
     * @param groupId     群id
     * @param description 群简介
     * @param isPublic    是否公开群(0-私有群, 1-公开群)
     * @param approval    入群是否需要审核(0-自动加入, 1-需审核)
     */

    public void updateGroup(String name, int groupId, String description, int isPublic, int approval) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("name", name);
        datas.put("group_id", groupId + "");
        datas.put("description", description + "");
        datas.put("public", isPublic + "");
        datas.put("approval", approval + "");
        HttpReq req = new HttpReq(datas, AppReqID.update_group);
        // Like the list requests, this update is marked with setCache(true).
        req.setCache(true);
        req.setUrl(GlobalConstant.UPDATE_GROUP_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 获取群列表
     *
     * @param isPublic String	群类型(0-私有群, 1-公开群)
     * @param type     String	群类型(0-营利性群, 1-非盈利性群)
     * @param myGroup  String	0-获取公开群 1-获取我的群
     */
    public void getGroupList(String isPublic, String type, String myGroup) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // Each filter is sent only when non-null, under is_public, type and is_my. For a non-null
        // String, + "" changes nothing.
        if (isPublic != null) {
            datas.put("is_public", isPublic + "");
        }
        if (type != null) {
            datas.put("type", type + "");
        }
        if (myGroup != null) {
            datas.put("is_my", myGroup + "");
        }
        HttpReq req = new HttpReq(datas, AppReqID.get_group_list);
        req.setUrl(GlobalConstant.GET_GROUP_LIST_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 搜索附近群列表
     *
     * @param page      第几页
     * @param pagenum   每页显示条数
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void getNearGroupList(int page, int pagenum, double latitude, double longitude) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // All four values are primitives and are always sent. Doubles go out in Java's default
        // text form, e.g. 31.5 becomes "31.5".
        datas.put("page", page + "");
        datas.put("pagenum", pagenum + "");
        datas.put("longitude", longitude + "");
        datas.put("latitude", latitude + "");

        HttpReq req = new HttpReq(datas, AppReqID.get_near_group_list);
        req.setUrl(GlobalConstant.GET_NEAR_GROUP_LIST_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 搜索附近人列表
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param page      第几页 默认为1,不传默认为1
     * @param pagenum   每页显示条数 默认为20条,不传默认为20
     */
    public void getNearPersonsList(double latitude, double longitude, Integer page, Integer pagenum) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // Coordinates are always sent. page and pagenum are dropped when null, so the documented
        // defaults of 1 and 20 apply.
        datas.put("longitude", longitude + "");
        datas.put("latitude", latitude + "");
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        HttpReq req = new HttpReq(datas, AppReqID.get_near_persons_list);
        req.setUrl(GlobalConstant.GET_NEAR_PERSONS_LIST_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 好友的朋友列表
     *
     * @param page    int 第几页 默认为1,不传默认为1
     * @param pagenum int 每页显示条数 默认为20条,不传默认为20
     */
    public void getFriendOfMyFriendList(Integer page, Integer pagenum) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // Only paging is optional here; with both values null, just the identity fields go out.
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        HttpReq req = new HttpReq(datas, AppReqID.friend_of_my_friend_list);
        req.setUrl(GlobalConstant.FRIEND_OF_MY_FRIEND_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 黑马好友网
     *
     * @param tradeId  行业id(-1为推荐好友-2为名人-0或不输入为全行业)
     * @param page     第几页 默认为1,不传默认为1
     * @param pagenum  每页显示条数 默认为20条,不传默认为20
     */

    public void getHeimaFriendNetList(Integer tradeId, Integer page, Integer pagenum) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // Only null and 0 are dropped, so the special negative IDs pass through: tradeId -1 sends
        // trade_id "-1", while tradeId 0 sends no trade_id.
        if (tradeId != null && tradeId != 0) {
            datas.put("trade_id", tradeId + "");
        }
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        HttpReq req = new HttpReq(datas, AppReqID.heima_friend_net_list);
        req.setUrl(GlobalConstant.HEIMA_FRIEND_NET_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 黑马好友网（搜索）
     *
     * @param tradeId  行业id(-1为推荐好友-2为名人-0或不输入为全行业)
     * @param val      搜索参数要带: '%'
     * @param page     第几页 默认为1,不传默认为1
     * @param pagenum  每页显示条数 默认为20条,不传默认为20
     */
    public void getHeimaFriendNetSearchList(Integer tradeId, String val, Integer page, Integer pagenum) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        if (tradeId != null && tradeId != 0) {
            datas.put("trade_id", tradeId + "");
        }
        // val is omitted when null or empty, which turns the call into a plain list fetch that is
        // still tagged with the search ID.
        if (StringUtils.isNotEmpty(val)) {
            datas.put("val", val);
        }
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        // Same URL as getHeimaFriendNetList but tagged heima_friend_net_search_list, so list and
        // search results are told apart by the request ID alone.
        HttpReq req = new HttpReq(datas, AppReqID.heima_friend_net_search_list);
        req.setUrl(GlobalConstant.HEIMA_FRIEND_NET_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 处理群主邀请好友或者加群申请
     *
     * @param type     1-拒绝加入群2-同意加入群
     * @param info     被邀请者响应的消息
     * @param groupId  群id
     * @param applyUid 群主id
     * @param appReqID
     */
    public void groupHandle(String type, String info, String groupId, String applyUid, int appReqID) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // Every argument is optional and is sent only when non-null. The caller's appReqID tags
        // the request, so different flows can share this endpoint.
        if (type != null) {
            datas.put("type", type + "");
        }
        if (info != null) {
            datas.put("info", info);
        }
        if (groupId != null) {
            datas.put("group_id", groupId);
        }
        if (applyUid != null) {
            datas.put("applyuid", applyUid);
        }
        HttpReq req = new HttpReq(datas, appReqID);
        req.setUrl(GlobalConstant.GROUP_HANDLE_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 在群里面的昵称
     *
     * @param groupId
     * @param nickname
     */
    public void updateGroupNick(String groupId, String nickname) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("group_id", groupId);
        // groupId and nickname are put as given, nulls included.
        datas.put("nickname", nickname);
        HttpReq req = new HttpReq(datas, AppReqID.update_group_nickname);
        req.setUrl(GlobalConstant.UPDATE_GROUP_NICKNAME_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 给好友设置备注名
     * @param friendUid
     * @param nickname
     */
    public void remarkFriendName(String friendUid, String nickname) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("fuid", friendUid);
        // The new name goes out under remarkname, paired with the friend's id in fuid.
        datas.put("remarkname", nickname);
        HttpReq req = new HttpReq(datas, AppReqID.remark_friend_name);
        req.setUrl(GlobalConstant.REMARK_FRIEND_NAME_URL);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 环信groupId 获得bean对象
     *
     * @param emgroupId
     */
    public void getGroupBeanByEmgroupId(String emgroupId) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // emgroupId is sent under egroup_id as given.
        datas.put("egroup_id", emgroupId);
        HttpReq req = new HttpReq(datas, AppReqID.get_groupBean_by_emgroupId);
        req.setUrl(GlobalConstant.GET_GROUPBEAN_BY_EMGROUPID);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 获取当前登录用户所发布的和所收藏的活动列表
     *
     * @param type "add" 请求发布的活动，其他值请求收藏的活动
     */
    public void getMyTopicList(String type) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("type", type);
        HttpReq req;
        // type must be non-null, because equals is called on it. Exactly "add" picks
        // AppReqID.my_topic_list_add and anything else picks my_topic_list_pub; the same type
        // string is also sent.
        if (type.equals("add")) {
            req = new HttpReq(datas, AppReqID.my_topic_list_add);
        } else {
            req = new HttpReq(datas, AppReqID.my_topic_list_pub);
        }
        req.setUrl(GlobalConstant.MY_TOPIC_LIST);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 获取话题成员列表
     *
     * @param topicId 话题ID
     */
    public void getTopicMembersList(String topicId) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // The topic id is sent under activity_id, unlike topicFavorite and topicSignup, which use
        // activityid.
        datas.put("activity_id", topicId);
        HttpReq req = new HttpReq(datas, AppReqID.get_topic_members_list);
        req.setUrl(GlobalConstant.GET_TOPIC_MEMBERS_LIST);
        HttpLoader.getInstance().sendReq(req);
    }




    /**
     * 发布招聘
     *
     * @param tagid
     * @param title
     * @param intro
     * @param provinceId
     * @param cityId
     * @param address
     */

    public void publishRecruitment(String tagid, String title, String intro, String provinceId, String cityId, String address)
    {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // Each field is sent only when non-empty, so an empty title is omitted rather than sent
        // blank. The location keys here are provinceid and cityid, without underscores.
        if (StringUtils.isNotEmpty(tagid)) {
            datas.put("tagid", tagid);
        }
        if (StringUtils.isNotEmpty(title)) {
            datas.put("title", title);
        }
        if (StringUtils.isNotEmpty(intro)) {
            datas.put("intro", intro);
        }
        if (StringUtils.isNotEmpty(provinceId)) {
            datas.put("provinceid", provinceId);
        }
        if (StringUtils.isNotEmpty(cityId)) {
            datas.put("cityid", cityId);
        }
        if (StringUtils.isNotEmpty(address)) {
            datas.put("address", address);
        }

        HttpReq req = new HttpReq(datas, AppReqID.publish_recruitment);
        req.setUrl(GlobalConstant.PUBLISH_RECRUITMENT);
        HttpLoader.getInstance().sendReq(req);
    }



    /**
     * 请求招聘、职位列表(所有]呈露的, 自己发布的, 特定的某个人发布的)
     *
     * @param uid
     * @param my
     * @param value
     * @param page
     * @param pagenum
     * @param appReqID
     */
    public void getRecruitmentList(Integer uid, Integer my, String value, Integer page, Integer pagenum, int appReqID) {
        HashMap<String, String> datas = new HashMap();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        // The logged-in uid is never added here: uid is sent only when the caller passes one,
        // along with session_id. Every other filter is also dropped when null.
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        if (uid != null) {
            datas.put("uid", uid + "");
        }
        if (my != null) {
            datas.put("my", my + "");
        }
        if (value != null) {
            datas.put("val", value);
        }
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        // The caller's appReqID tags the request, so several list screens can share
        // GET_RECRUITMENT_LIST.
        HttpReq req = new HttpReq(datas, appReqID);
        req.setUrl(GlobalConstant.GET_RECRUITMENT_LIST);
        HttpLoader.getInstance().sendReq(req);
    }
    /**
     * 搜索招聘、职位列表(所有]呈露的, 自己发布的, 特定的某个人发布的)
     */

    public void serachRecruitmentList(String tagId, String value, Integer page, Integer pagenum, int appReqID) {
        HashMap<String, String> datas = new HashMap();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // No uid is sent at all. tagid is put even when null, while val and paging are dropped
        // when null. This method shares GET_RECRUITMENT_LIST with getRecruitmentList.
        datas.put("tagid", tagId);
        if (value != null) {
            datas.put("val", value);
        }
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        HttpReq req = new HttpReq(datas, appReqID);
        req.setUrl(GlobalConstant.GET_RECRUITMENT_LIST);
        HttpLoader.getInstance().sendReq(req);
    }

    /**
     * 删除发布的招聘
     *
     * @param id 招聘ID
     */

    public void deleteRecruitment(String id) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // id names the recruitment to delete and is sent with the identity fields.
        datas.put("id", id);
        HttpReq req = new HttpReq(datas, AppReqID.delete_recruitment);
        req.setUrl(GlobalConstant.DELETE_RECRUITMENT);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 获取发布招聘信息数量
     * @param uid 查询的用户id
     */
    public void getPublishRecruitmentCount(int uid) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // The literal "uid" is the same key as STRING_UID, so this replaces the logged-in id. For
        // example, logged in as 10 and querying 42 sends uid=42.
        datas.put("uid",uid+"");
        HttpReq req = new HttpReq(datas, AppReqID.get_publish_recruitment_count);
        req.setUrl(GlobalConstant.GET_PUBLISH_RECRUITMENT_COUNT);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * Validate Code login 验证码登录
     * @param mobile  手机号
     * @param validateCode  验证码
     *
     */
    public void validateCodeLogin(String mobile, String validateCode) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // Unlike loginByValidate, this sends the code under code to its own endpoint and includes
        // whatever uid and session_id are currently held.
        datas.put("mobile", mobile);
        datas.put("code", validateCode);
        HttpReq req = new HttpReq(datas, AppReqID.validate_code_login);
        req.setUrl(GlobalConstant.VALIDATE_CODE_LOGIN);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 获取公司融资或者规模
     * @param type     获取的列表类型
     * @param appReqID 应用层自定义的请求ID
     */
    public void getCompanyFinancingOrScaleList(String type, int appReqID) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        // type is sent as given and the caller's appReqID tags the request. The request is also
        // marked cacheable.
        datas.put("type",type);
        datas.put(STRING_POST, "true");
        HttpReq req = new HttpReq(datas, appReqID);
        req.setUrl(GlobalConstant.GET_COMPANY_FINANCING_OR_SCALE_LIST);
        req.setCache(true);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 发送用户对个人主页的访问记录
     * @param visitUid 访问的用户uid
     */
    public void recordVisitorHistory(int visitUid) {
        HashMap<String, String> datas = new HashMap();
        int fromUid = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        // The map carries no uid entry: only session_id and the visited user's id under fuid go
        // out.
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        datas.put("fuid",visitUid+"");
        HttpReq req = new HttpReq(datas, AppReqID.record_visitor_history);
        req.setUrl(GlobalConstant.RECORD_VISITOR_HISTORY_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 是否存在新的访客（查看我的访客页面也会调用，为的是清空有无新访客数字）
     */
    public void isHaveNewVisitor() {
        // Sends identity fields only. Per the method contract, calling it also clears the
        // new-visitor count, so it is not a pure read.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        HttpReq req = new HttpReq(datas, AppReqID.is_have_new_visitor);
        req.setUrl(GlobalConstant.IS_HAVE_NEW_VISITOR_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 获取访客记录列表
     *
     * @param page 第几页
     * @param pagenum 每页显示条数
     */
    public void getVisitorsList(Integer page, Integer pagenum) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        // page and pagenum are each dropped when null.
        if (page != null) {
            datas.put("page", page + "");
        }
        if (pagenum != null) {
            datas.put("pagenum", pagenum + "");
        }
        HttpReq req = new HttpReq(datas, AppReqID.get_visitors_list);
        req.setUrl(GlobalConstant.GET_VISITORS_LIST_URL);
        HttpLoader.getInstance().sendReq(req);
    }


    /**
     * 根据环信Id获取用户信息
     *
     * @param emusernameString
     */
    public void getUserInfoByEmusername(String emusernameString) {
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        // Reuses GET_USER_LIST_URL with my fixed at 0 and emusername in place of mobilestr and
        // type. The tag get_UserInfoBean_by_emusername keeps its result apart from
        // getGetUserList's.
        datas.put("my", "0");   /* 0-请求非好友用户列表 */
        datas.put("emusername", emusernameString); /* 环信Id */
        datas.put(STRING_POST, "true");
        HttpReq req = new HttpReq(datas, AppReqID.get_UserInfoBean_by_emusername);
        req.setUrl(GlobalConstant.GET_USER_LIST_URL);
        HttpLoader.getInstance().sendReq(req);
    }




    /**
     * 获取招聘、职位标签列表
     */
    public void getTagList() {
        // Sends identity fields only and marks the request cacheable with setCache(true) once the
        // URL is set.
        HashMap<String, String> datas = new HashMap();
        int userId = HeimaApp.getUserInfo().getUid();
        String sessionId = HeimaApp.getUserInfo().getSessionId();
        datas.put(STRING_UID, userId + "");
        datas.put(STRING_SESSIONID, sessionId);
        datas.put(STRING_POST, "true");
        HttpReq req = new HttpReq(datas, AppReqID.get_tag_list);
        req.setUrl(GlobalConstant.GET_TAG_LIST_URL);
        req.setCache(true);
        HttpLoader.getInstance().sendReq(req);
    }




}
