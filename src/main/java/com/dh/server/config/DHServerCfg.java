/*
 * Holds the server identifiers and the endpoint strings an SDK client uses for login, guest
 * accounts, binding, anti-addiction checks, payment, config download and log upload, with test and
 * production variants for each server line. Full URLs stand alone, while each NODE_ path starts
 * with a slash and joins a host base such as DOMESTIC_LOGIN_URL or ACCOUNT_TYPE_URL, which carry
 * no trailing slash. Every member is a compile-time constant that Java inlines into the classes
 * reading it, so changing a value means recompiling those classes.
 */
package com.dh.server.config;

import com.dh.server.channel.common.DHServerCfg2common;

/**
 * As interface fields, all of these are implicitly public, static and final, and an implementing
 * class sees them, along with whatever DHServerCfg2common declares, without qualification.
 */
public interface DHServerCfg extends DHServerCfg2common{

	/**
	 * The four server identifiers are distinct ints, so a single int value picks out exactly one
	 * of DH, COCO, KFF or COCO compact.
	 */
	int SERVER_DH = 1111;
	int SERVER_COCO = 9999;
	int SERVER_KFF = 8888;
	int SERVER_COCO_COMPACT = 10000;

	/**
	 * 日志上传
	 */
	/**
	 * 调试日志上报
	 */
	static final String TRACK_ERR_LOG_URL = "https://logs.example/debug/";
	/***
	 * 操作日志上报
	 */
	static final String TRACK_LOG_URL = "https://logs.example/";
	/**
	 * 语音日志上报
	 */
	static final String VOICE_LOG_URL = "https://voice-logs.example/sdk_voice?data=";

	/*for login*/
	static final String Ajax_Quick_Login_SDK = "/Wbsrv/AjaxQuickLoginSDK.ashx";

	static final String KFF_TEST_LOGINURL = "http://auth-partner.example/DHSDK/Action_UserLogin.aspx";
	static final String KFF_LOGINURL = "https://auth-partner.example/DHSDK/Action_UserLogin.aspx";
	/**
	 * KFF_INIT, COCO_INIT and DOMESTIC_INIT each point at loginreload.aspx on their own line's
	 * host.
	 */
	static final String KFF_INIT = "http://auth-partner.example/loginreload.aspx";

	static final String DOMESTIC_TEST_LOGINURL = "http://auth-staging.example/DHSDK/Action_UserLogin.aspx";
	//进度页
	static final String DOMESTIC_TEST_PAGEURL = "https://auth-cn.example/sdk2/index.html";
	static final String DOMESTIC_TEST_GUEST_URL = "http://auth-staging.example/wbsrv/AjaxQuickLoginSDK.ashx";

	static final String DOMESTIC_TEST_PAYURL = "http://orders-test.example/app_pay/Action_OrderId.aspx";
	//判断是否实名认证
	static final String NODE_ADDICT = "/Wbsrv/Check_Login_RealNameAuth.aspx";

	//游客登录
	static final String DOMESTIC_GUEST_URL = "https://auth-cn.example/wbsrv/AjaxQuickLoginSDK.ashx";

	//游客绑定
	static final String DOMESTIC_REGISTRATION_TEST_URL = "http://auth-staging.example/wbsrv/AjaxActivateAccount.ashx";
	static final String DOMESTIC_REGISTRATION_URL = "https://auth-cn.example/wbsrv/AjaxActivateAccount.ashx";

	static final String DOMESTIC_BIND_USER_PHONE_URL = "https://auth-cn.example/wbsrv/AjaxBindUserPhone.ashx";
	static final String DOMESTIC_GUEST_LINK_NO_LOGO_TEST_URL = "http://auth-staging.example/sdk2/guestbindnologo.html";
	static final String DOMESTIC_GUEST_LINK_NO_LOGO_URL = "https://auth-cn.example/sdk2/guestbindnologo.html";

	static final String DOMESTIC_GUEST_LINK_TEST_URL = "http://auth-staging.example/sdk2/guestbind.html";
	static final String DOMESTIC_GUEST_LINK_URL = "https://auth-cn.example/sdk2/guestbind.html";

	//国内登录接口
	static final String DOMESTIC_LOGIN_URL = "https://auth-cn.example";
	static final String DOMESTIC_LOGIN_TEST_URL = "http://auth-staging.example";
	static final String NODE_LOGIN = "/DHSDK/Action_UserLogin.aspx";
	/**
	 * Differs from NODE_LOGIN only in the case of the extension, so String.equals treats the two
	 * as different values.
	 */
	static final String NODE_GUEST_LINK_THIRDPARTY = "/DHSDK/Action_UserLogin.ASPX";
	static final String COCO_LOGINURL = "https://auth-intl.example/DHSDK/Action_UserLogin.aspx";
	static final String COCO_INIT = "https://billing-intl.example/loginreload.aspx";

	//小游戏测试环境登录
	static final String COCO_TEST_LOGINURL = "http://auth-intl-test.example:8090/DHSDK/Action_UserLogin.aspx";
	//小游戏测试环境支付
	static final String COCO_TEST_PAYURL = "http://billing-intl-test.example:8080/app_pay/Action_OrderId.aspx";



	//公共节点
	static final String NODE_SIGNIN_NORMAL 		= "/Wbsrv/AjaxLoginHandler_v2.ashx"; // 帐号登录
	/**
	 * Five nodes alias Ajax_Quick_Login_SDK (history, guest, token refresh, game invite and link),
	 * so editing that one constant moves all five together.
	 */
	static final String NODE_SIGNIN_HISTORY 	= Ajax_Quick_Login_SDK; // 登陆历史帐号查询
	static final String NODE_SIGNUP 			= "/Wbsrv/AjaxAccount.ashx"; // 帐号注册
	static final String NODE_FORGET_PWD 		= "/usercenter/forgetpwd.html"; // 修改密码
	static final String NODE_SIGNIN_CFG 		= "/public/dhapp.aspx"; // 登录配置.
	static final String NODE_SIGNIN_GUEST 		= Ajax_Quick_Login_SDK; // 游客登录
	static final String NODE_USER_CENTER 		= "/usercenter/index.html"; // 用户中心
	static final String NODE_TERMS 				= "/usercenter/serviceAgree.html"; // 免责协议
	static final String NODE_SIGNIN_RSA_KEY 	= "/Wbsrv/AjaxGetMsg.ashx"; // Rsa公钥
	/**
	 * Holds the same path string as NODE_SIGNUP.
	 */
	static final String NODE_SECURITY_HINT 		= "/Wbsrv/AjaxAccount.ashx"; // 密码安全指数
	static final String NODE_REFRESH_TOKEN 		= Ajax_Quick_Login_SDK; // 刷新token
	static final String NODE_GAMEINVITE_INFO 	= Ajax_Quick_Login_SDK; // 游戏邀请
	static final String NODE_LINK_INFO 			= Ajax_Quick_Login_SDK; // 账号游客关联
	static final String NODE_UPLOAD_LOG 		= "/Wbsrv/AjaxSdkLog.ashx"; // 日志上报
	/**
	 * Aliases NODE_ADDICT, so the account type query and the real-name check resolve to one path.
	 */
	static final String NODE_ACCOUNT_TYPE 		= NODE_ADDICT;

	//登录节点
	public static final String ACCOUNT_TYPE_URL = "https://auth-cn.example";
	/**
	 * These two hold the same strings as DOMESTIC_LOGIN_URL and DOMESTIC_LOGIN_TEST_URL
	 * respectively.
	 */
	public static final String ACCOUNT_TYPE_TEST_URL = "http://auth-staging.example";

	//防沉迷
	public static final String ANTI_ADDICT_URL = "https://id.example/LoginByToken.aspx";
	/**
	 * PASSPORT_URL holds the same string as ANTI_ADDICT_URL, and the two test variants share host
	 * and path but differ in scheme.
	 */
	public static final String PASSPORT_URL = "https://id.example/LoginByToken.aspx";
	public static final String ANTI_ADDICT_TEST_URL = "http://id-staging.example/LoginByToken.aspx";
	public static final String PASSPORT_TEST_URL = "https://id-staging.example/LoginByToken.aspx";

	public static final String PAY_TYPE_URL = "http://billing-intl-test.example/app_pay/GetPayType.aspx";
	public static final String PAY_TYPE_TEST_URL = "http://billing-intl-test.example:8080/app_pay/GetPayType.aspx";

	//config file url
	static final String DOMESTIC_CONFIG_TEST_URL 	= "http://auth-staging.example/public/SdkOAuth.js";
	static final String DOMESTIC_CONFIG_URL 	= "https://auth-cn.example/public/SdkOAuth.js";
	//游客登录节点
	static final String NODE_DOMESTIC_GUEST_LOGIN = "/wbsrv/AjaxQuickLoginSDK.ashx";


	/**
	 * Uses a different host from DOMESTIC_LOGIN_URL + NODE_LOGIN, so the two domestic login
	 * addresses are not the same string.
	 */
	static final String DOMESTIC_LOGINURL = "https://auth-legacy.example/DHSDK/Action_UserLogin.aspx";
	static final String DOMESTIC_PAYURL = "http://orders.example/app_pay/Action_OrderId.aspx";
	/**
	 * DOMESTIC_TEST_PAGEURL, DOMESTIC_PAGEURL and DOMESTIC_UN_PAGEURL all hold this identical
	 * progress page address.
	 */
	static final String DOMESTIC_PAGEURL = "https://auth-cn.example/sdk2/index.html";
	static final String DOMESTIC_INIT = "https://auth-cn.example/loginreload.aspx";

	/**国内独立包测试环境*/
	static final String COCO_TEST_LOGINURL_V2 = "https://auth-intl-staging.example";
	/**
	 * Same string as DOMESTIC_TEST_LOGINURL, and DOMESTIC_UN_TEST_PAYURL below equals
	 * DOMESTIC_TEST_PAYURL.
	 */
	static final String DOMESTIC_UN_TEST_LOGINURL = "http://auth-staging.example/DHSDK/Action_UserLogin.aspx";
	//进度页
	static final String DOMESTIC_UN_TEST_PAGEURL = "https://auth-cn.example/sdk2/index.html";

	static final String DOMESTIC_UN_TEST_PAYURL = "http://orders-test.example/app_pay/Action_OrderId.aspx";
	/**
	 * The CP variant differs from the plain order URL only in the Action_CP_OrderId page name.
	 */
	static final String DOMESTIC_UN_TEST_CP_PAYURL = "http://orders-test.example/app_pay/Action_CP_OrderId.aspx";

	/**国内独立包正式环境*/
	static final String COCO_LOGINURL_V2 = "https://auth-overseas.example";
	static final String DOMESTIC_UN_LOGINURL = "https://auth-cn.example/DHSDK/Action_UserLogin.aspx";
	//进度页
	static final String DOMESTIC_UN_PAGEURL = "https://auth-cn.example/sdk2/index.html";

	static final String DOMESTIC_UN_PAYURL = "https://orders.example/app_pay/Action_OrderId.aspx";
	static final String DOMESTIC_UN_CP_PAYURL = "http://orders.example/app_pay/Action_CP_OrderId.aspx";


	static final String KFF_TEST_PAYURL = "http://billing-partner.example/app_pay/Action_OrderId.aspx";
	/**
	 * The test and production KFF pay URLs hold the identical string.
	 */
	static final String KFF_PAYURL = "http://billing-partner.example/app_pay/Action_OrderId.aspx";
	static final String COCO_PAYURL = "https://billing-intl.example/app_pay/Action_OrderId.aspx";
	static final String COCO_NEW_PAYURL = "https://billing-intl.example/app_pay/New_Action_OrderId.aspx";
	static final String COCO_GET_ORDER_URL = "https://billing-intl.example/app_pay/payaction.aspx";

	//应用宝
	static final String YYB_APP_PAY_URL="http://notify.example/NotifyCallBack/AppPay.aspx";
	static final String YYB_APP_TEST_PAY_URL="http://notify-staging.example/NotifyCallBack/AppPay.aspx";
	/**日本VCODE*/
	static final String JAPAN_CODE = "/Wbsrv/AjaxQuickAccountHandler.ashx";

}
