/*
 * Holds the app's shared constants: server endpoint addresses, request type strings, relation and
 * group-member codes, refresh action names, timer ids, photo sizes, a default location, separator
 * strings and HTTP result codes. Every member is static, and each final one is fixed once, when
 * the class is first initialized. Most endpoints append a path to SERVER_URL, whose host depends
 * on testFlag at that moment. A few addresses are full literals and ignore testFlag.
 */
package com.ralreren.im;

import coffee.frame.Config;

/**
 * 存放全局常量
 * 
 */
@SuppressWarnings("deprecation")
public class GlobalConstant {

	/**
	 * This flag is read only while the class initializes. SERVER_URL, MY_ASK_AUTO_LOGIN_URL,
	 * MY_COMMIT_PERSON_IMAGE_URL and MY_GET_PERSON_IMAGE_URL_PRE take their host choice at that
	 * point, so setting the flag afterwards does not switch them. Because the flag is not final,
	 * none of these values are compile-time constants, and other classes read them at run time
	 * instead of inlining them.
	 */
	public static boolean testFlag = false;
	/**
	 * 相机，拍照图片的存储路径
	 */
	public static final String IMAGE_TEMP_FILE_LOCATION = Config.getCacheDir()+"/temp.jpg";

	/**
	 * 重要：测试前指定服务器地址
	 */
	public static final String SERVER_URL = testFlag?"http://api1.demo-venture.example":"http://api.demo-venture.example";
	public static final String LOGIN_URL_V2 = SERVER_URL + "/apiuser/applogin";// 登录接口
	public static final String TOPIC_LIST_URL = SERVER_URL
			+ "/apiactivity/lists";// 最新活动列表 查询活动
	public static final String ADVERTISE_LIST_URL = SERVER_URL
			+ "/apiapp/adslist";// 广告列表
	/**
	 * This address ends in an open /uid/ segment with no value, so a complete path needs the id
	 * appended; adding 42 gives a path ending in /uid/42. PERSONAL_HOME_URL, MY_CIRCLE_URL,
	 * MY_TOPIC_Verion2_URL and MY_COLLECT_URL end the same way.
	 */
	public static final String FRIEND_SEARCH_INTRESTED_URL = SERVER_URL
			+ "/app/searchshow/uid/";// 搜索感兴趣 的人
	public static final String FRIEND_STATE_LIST_URL = SERVER_URL
			+ "/app/friendslist";// 状态列表
	public static final String FRIEND_ADD_AGREE_URL = SERVER_URL
			+ "/apiuser/addfriend";// 添加和同意数据接口
	/**
	 * This resolves to the same address as DERETE_FRIEND_URL.
	 */
	public static final String FRIEND_DELETE_IGNORE_URL = SERVER_URL
			+ "/apiuser/delfriend";// 删除和忽略数据接口
	public static final String PERSONAL_HOME_URL = SERVER_URL + "/activity/myhome/uid/";// 个人中心
	public static final String MY_CIRCLE_URL = SERVER_URL + "/heimaship/myfriendship/uid/";// 我的人脉
	public static final String MY_TOPIC_Verion2_URL = SERVER_URL + "/app/activity_lists/uid/";// 我的活动
	/**
	 * This is a full literal rather than SERVER_URL plus a path, so testFlag does not change it.
	 * It ends in an open /id/ segment, to which the id is appended.
	 */
	public static final String MY_TOPIC_DETAIL_Version2_URL = "http://www.demo-venture.example/activity/details/id/";
	public static final String TOPIC_SEARCH_URL = SERVER_URL + "/apiactivity/search";// 全局搜索列表
	public static final String MY_COLLECT_URL = SERVER_URL + "/heimaship/mycollect/uid/";//我的收藏
	/**
	 * MY_NEWS_URL, MY_BBS_URL and TEST_MY_ASK_URL are also fixed literals that testFlag does not
	 * affect.
	 */
	public static final String MY_NEWS_URL = "http://news.demo-venture.example";//我的阅读
	public static final String MY_BBS_URL = "http://bbs.demo-venture.example";//我的阅读
	/**
	 * This chooses between two literals on testFlag instead of extending SERVER_URL. The non-test
	 * value ends in a question mark, so a query string follows it directly.
	 */
	public static final String MY_ASK_AUTO_LOGIN_URL = testFlag?"http://api1.demo-venture.example":"http://ask.demo-venture.example/?/account/ajax/check_process/?";//问吧免登陆
	public static final String TEST_MY_ASK_URL = "http://ask1.demo-venture.example";//免登陆
	
	
	public static final String JOIN_ACTIVITY = "joinactivity";
	
	public static final String REG_SUCCESS_ACTIVITY = "login";

	/*****
	 * 设置 start
	 *****/
	public static final String MY_GET_PERSON_IMAGE_URL_END = "&size=";
	public static final String TEST_MY_COMMIT_PERSON_IMAGE_URL = "http://u1.demo-venture.example/index.php";
	public static final String TEST_MY_GET_PERSON_IMAGE_URL_PRE = "http://u1.demo-venture.example/avatar.php?uid=";
	public static final String MY_SET_CHECK_NEW_VERSION_URL = SERVER_URL //检查新版本
			+ "/apiapp/checkupdate";
	public static final String MY_SET_CHANGE_PASSWORD_URL = SERVER_URL   //修改密码
			+ "/apiuser/changepwd";
	public static final String MY_SET_SUGGEST_URL = SERVER_URL   //用户意见反馈
			+ "/apiapp/feedback";
	/**
	 * These two switch to the TEST_ constants above only if testFlag is set when the class
	 * initializes. Both use a host separate from SERVER_URL.
	 */
	public static final String MY_COMMIT_PERSON_IMAGE_URL = testFlag?TEST_MY_COMMIT_PERSON_IMAGE_URL
			:"http://u.demo-venture.example/index.php";//上传头像
	public static final String MY_GET_PERSON_IMAGE_URL_PRE = testFlag?TEST_MY_GET_PERSON_IMAGE_URL_PRE
			:"http://u.demo-venture.example/avatar.php?uid=";//获取更新的头像
	public static final String MY_GET_FRIEND_IMAGE_URL = SERVER_URL   //获取人脉中人脉的背景图和头像
			+ "/apiuser/myfriendshipinfo";
	public static final String MY_CIRCLE_BACKGROUND_IMAGE_UPLOAD_URL = SERVER_URL   //上传人脉背景
			+ "/apiapp/setcover";
	
	public static final String GET_HXUSER_BY_UID_URL = SERVER_URL   //根据用户id获取环信用户信息
			+ "/apiease/geteasemob";
	public static final String GET_USERINFO_BY_HXUSERID_URL = SERVER_URL   //根据环信id获取用户信息
			+ "/apiease/getuser";
	public static final String DERETE_FRIEND_URL = SERVER_URL   //删除联系人
			+ "/apiuser/delfriend";	
	public static final String DERETE_BOARD_URL = SERVER_URL   //退出聊天板
			+ "/apichat/delboard";	
	public static final String GET_USER_DETAIL_URL = SERVER_URL   //获取账号详情
			+ "/apiuser/userdetail";	
	public static final String GET_USER_DETAIL_URL_Version2 = SERVER_URL   //获取账号详情
			+ "/apiuser/userinfo";	
	public static final String UPDATE_USER_DETAIL_URL = SERVER_URL   //修改账号信息
			+ "/apiuser/changeuserdetail";	
	public static final String PASSWORD_TO_MD5_URL = SERVER_URL   //将密码转换为MD5加密字符串
			+ "/apiuser/mymd5";	
	public static final String GET_VALIDATE_CODE_URL = SERVER_URL   //获取验证码
			+ "/apisms/sendCode";	
	public static final String UPDATE_USER_MOBILE_URL = SERVER_URL   //修改手机号
			+ "/apiuser/upinfo";	
	public static final String SEND_MESSAGE_TO_USER_URL = SERVER_URL   //推送消息给用户
			+ "/apiease/sendnews";	
	public static final String GET_REGIST_USER_ROLE_LIST_URL = SERVER_URL   //获取注册用户角色列表
			+ "/apiuser/getrole";	
	public static final String FORGET_RESET_PASSWORD_URL = SERVER_URL   //忘记密码,重置密码
			+ "/apiuser/forgetpwd";	
	public static final String REGIST_SUBMIT_URL = SERVER_URL   //信息提交-注册用户
			+ "/apiuser/regsubmit";	
	public static final String GET_WANT_TO_ADD_ME_REQUEST_NUMBER_URL = SERVER_URL   //获取申请加好友的数量
			+ "/apiuser/totalfriends";	
	public static final String GET_FRIENDS_LIST_URL = SERVER_URL   //获取好友请求列表
			+ "/apiuser/listfriends";	
	public static final String GET_USER_LIST_URL = SERVER_URL   //获取用户列表(好友请求,好友列表,最近联系人,查询)
			+ "/apiuser/friendslist";	
	

	public static final String SEARCH_AND_SERVER_COMMAND_USERS_URL = SERVER_URL   //全网搜索
			+ "/apiuser/friendssearch";	
	public static final String GET_GROUP_MEMBERS_LIST_URL = SERVER_URL   //获取群成员
			+ "/easeuser/groupuserlist";
	public static final String CREATE_GROUP_URL = SERVER_URL   //创建活动群
			+ "/easeuser/groupadd";
	public static final String DELETE_GROUP_URL = SERVER_URL   //删除活动群
			+ "/easeuser/groupdel";
	public static final String UPDATE_GROUP_URL = SERVER_URL   //修改活动群
			+ "/easeuser/groupchange";
	public static final String GET_GROUP_LIST_URL = SERVER_URL   //获取活动群列表
			+ "/easeuser/grouplist";
	public static final String GET_NEAR_PERSONS_LIST_URL = SERVER_URL   //获取附近人列表
			+ "/apiuser/nearfriends";
	public static final String GET_NEAR_GROUP_LIST_URL = SERVER_URL   //获取附近群列表
			+ "/easeuser/recommendgrouplist";
	public static final String USER_PROTOCOL_URL = SERVER_URL   //推荐人/推荐群规则	
			+ "/app/text";
	public static final String FRIEND_OF_MY_FRIEND_URL = SERVER_URL   //获取好友的联系人/好友关系网
			+ "/apiuser/usercontacts";	
	public static final String HEIMA_FRIEND_NET_URL = SERVER_URL   //同学关系网
			+ "/apiuser/mycontacts";	
	public static final String GROUP_HANDLE_URL = SERVER_URL   //用户对申请加群的请求处理方式
			+ "/easeuser/groupuserhandle";	
	public static final String UPDATE_GROUP_NICKNAME_URL = SERVER_URL   //用户对群昵称进行修改
			+ "/easeuser/groupuserchange";	
	public static final String REMARK_FRIEND_NAME_URL = SERVER_URL   //给联系人定义备注(设置备注)
			+ "/apiuser/setRemarkname";	
	public static final String GET_GROUPBEAN_BY_EMGROUPID = SERVER_URL   //根据环信群id获取群信息
			+ "/easeuser/getgroupinfo";
	public static final String MY_TOPIC_LIST = SERVER_URL
			+ "/apiactivity/activity_list";// 获取我的活动列表
	public static final String GET_TOPIC_MEMBERS_LIST = SERVER_URL
			+ "/apiactivity/applylist";// 获取参与者列表
	public static final String PUBLISH_RECRUITMENT = SERVER_URL
			+ "/dynamic/publish";// 发布招聘
	public static final String GET_RECRUITMENT_LIST = SERVER_URL
			+ "/dynamic/lists";// 获取招聘列表
	public static final String DELETE_RECRUITMENT = SERVER_URL
			+ "/dynamic/delete";// 删除招聘
	public static final String GET_PUBLISH_RECRUITMENT_COUNT = SERVER_URL
			+ "/dynamic/count";// 获取已发布招聘个数
	public static final String VALIDATE_CODE_LOGIN = SERVER_URL
			+ "/apiuser/codelogin";// 验证码登陆
	public static final String GET_COMPANY_FINANCING_OR_SCALE_LIST = SERVER_URL
			+ "/apiuser/publist";// 获取融资金额或公司规模列表
	public static final String RECORD_VISITOR_HISTORY_URL = SERVER_URL   //记录到访客历史
			+ "/apiuser/visituser";
	public static final String IS_HAVE_NEW_VISITOR_URL = SERVER_URL   //查询是否有新的访客
			+ "/apiuser/visitnew";
	public static final String GET_VISITORS_LIST_URL = SERVER_URL   //获取访客列表
			+ "/apiuser/visitlist";
	public static final String GET_TAG_LIST_URL = SERVER_URL   // 获取TAG列表
			+ "/dynamic/gettags";
	
	
	
	/**
	 * This is the same host as the test branch of SERVER_URL, but it stays that host whatever
	 * testFlag holds.
	 */
	public static final String TEST_SERVER_URL = "http://api1.demo-venture.example";//问吧调试
	public static final String XiaoHeiMaEmusername = "10001_sample"; // 自建群
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	public static final String LOGIN_NUMBER = "LOGIN_NUMBER";

	/**
	 * The codes are distinct ints, and SHIP_NO is the only negative one.
	 */
	public static final int SHIP_NO = -1;// 非好友
	public static final int SHIP_APPLY = 1;// 申请
	public static final int SHIP_ADDED = 2;// 关注
	public static final int SHIP_FRIEND = 3;// 好友

	// type
	public static final String TYPE_ADD = "add";
	/**
	 * Several of these strings equal other constants in this class: TYPE_ADD equals
	 * TOPIC_TYPE_ADD, TYPE_AGREE equals GROUP_TYPE_AGREE, and TYPE_DELETE equals
	 * GROUP_TYPE_DELETE. A string comparison alone therefore cannot tell which family a value
	 * belongs to.
	 */
	public static final String TYPE_AGREE = "agree";
	public static final String TYPE_DELETE = "del";
	public static final String TYPE_IGNORE = "ignore";

	// other
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	/*****
	 * 圈子 start
	 *****/
	public static final String TOPIC_TYPE_ADD = "add";
	public static final String TOPIC_TYPE_PUB = "pub";
	/*****
	 * TAB页面更新 start
	 *****/
	public static final String boardTabRefreshAction = "boardTabRefreshAction";// 刷新群聊action
	/**
	 * Each action's value equals its own field name, and all four values differ.
	 */
	public static final String friendsTabRefreshAction = "friendsTabRefreshAction";// 刷新联系人action
	public static final String topicTabRefreshAction = "topicTabRefreshAction";// 刷新活动action
	public static final String messageTabRefreshAction = "messageTabRefreshAction";// 刷新消息通知

	/** 性别标识 **/
	public static final String male = "1";
	/**
	 * Gender codes are Strings, so compare them with equals rather than ==. "0" is also the value
	 * of PERMISSION_HUI and VIP_FALSE, so the field a value came from decides its meaning.
	 */
	public static final String female = "0";

	/** 手机号校验规则 **/
	public static final String mobilePhoneRegExpression = "^1[012345789]\\d{9}$";

	/*****
	 * 验证码定时器id start
	 *****/
	public static final int SIXTY_SECOND_TIMER_regist = 9990;// 周期性任务ID
	/**
	 * These four consecutive ids, 9990 to 9993, keep the registration, forgotten-password,
	 * validation and binding countdowns apart.
	 */
	public static final int SIXTY_SECOND_TIMER_forget = 9991;// 周期性任务ID
	public static final int SIXTY_SECOND_TIMER_validate = 9992;// 周期性任务ID
	public static final int SIXTY_SECOND_TIMER_bind = 9993;// 周期性任务ID

	/*****
	 * 群成员级别 start
	 *****/
	public static final String GROUP_TYPE_INVITE = "invite";// 邀请
	/**
	 * This holds "apply", not "add", so it differs from TYPE_ADD and TOPIC_TYPE_ADD despite its
	 * name.
	 */
	public static final String GROUP_TYPE_ADD = "apply";// 申请
	public static final String GROUP_TYPE_AGREE = "agree";// 同意
	public static final String GROUP_TYPE_EXIT = "exit";// 退出
	public static final String GROUP_TYPE_DELETE = "del";// 踢人

	/*****
	 * 招聘相关常量 start
	 *****/
	public static final String PERMISSION_HUI = "0";// 不公开（汇）
	/**
	 * The visibility levels are the strings "0" to "2", not ints.
	 */
	public static final String PERMISSION_YING = "1";// 平台用户（盈）
	public static final String PERMISSION_ALL = "2";// 所有用户（全）
	public final static String VIP_TRUE = "1";// 会员
	public final static String VIP_FALSE = "0";// 非会员
	public final static String VIPValue = "20";// 会员用的
	
	/**照片大小**/
	public static final String SIZE_BIG = "big";//3倍
	public static final String SIZE_MIDDLE = "middle";//2倍
	public static final String SIZE_SMALL = "small";//小图
	

	public static final String FROM_LIST_ITEM = "0";//招聘从列表页进入
	public static final String FROM_ADVERTISE = "1";//从广告进入
	/*****
	 * 网页地址 start
	 *****/
	public static final String RALREREN_ICON_URL = "http://www.demo-venture.example/static/img/ralreren.png";
	public static final String JOIN_IN = "http://www.demo-venture.example/payment/index";
	/**
	 * Like the endpoints above, this ends in an open /uid/ segment. These page addresses are
	 * literals, so testFlag does not change them.
	 */
	public static final String BUSINESS_CARD_URL = "http://www.demo-venture.example/apiapp/businesscard/uid/";
	public static final String RECRUITMENT_SHARE_URL = "www.demo-venture.example/apiapp/dynamiccard/id/";
	public static final String RALREREN123 = "RALREREN123";

	/*****
	 * 默认位置 start
	 *****/
	public static final String default_address = "示例市示例区示例路1号示例大厦";// 默认地址
	/**
	 * Both values are decimal degrees, latitude first.
	 */
	public static final double default_latitude = 39.984081;// 默认纬度
	public static final double default_longitude = 116.306909;// 默认经度

	/*****
	 * 其他常量
	 *****/
	public static final String SPACE_HALF = " ";
	/**
	 * This is the full-width ideographic space U+3000, not the ASCII space in SPACE_HALF.
	 * String.trim() does not remove it, because trim only strips characters up to U+0020.
	 */
	public static final String SPACE_FULL = "　";
	public static final String BLANK = "";
	public static final String LEFT_SLASH = "/";
	/**
	 * The Java escape yields a single backslash, so this string has length 1.
	 */
	public static final String RIGHT_SLASH = "\\";
	public static final String AND_HALF = "&";
	public static final String COMMA_HALF = ",";
	public static final String Enter = "\n";//回车符
	public static final String START_AND_END_TAG = "#ralreren#";// 部落头部和尾部需要添加的内容

	/*****
	 * HTTP请求返回结果start
	 *****/
	public static final int HTTP_RES_FAIL = 0;// 失败
	public static final int HTTP_RES_SUCCESS = 1;// 成功
	public static final int HTTP_RES_NO_PIC = 100;// 没有图片

}
