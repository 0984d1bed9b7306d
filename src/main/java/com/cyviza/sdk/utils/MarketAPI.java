/*
 * Builds the parameters for each SDK server call and starts it asynchronously. Every public method
 * fills a HashMap of string fields, usually an "ac" value naming the action or one pre-built
 * "params" string. It passes that map, one of the ACTION_ codes and the caller's
 * ApiRequestListener to a new ApiAsyncTask and calls execute(). Each method therefore returns at
 * once, and the caller's listener is handed on for the result. The action code is what ties a call
 * to its entry in API_URLS and to the POST or GET code lists.
 */
package com.cyviza.sdk.utils;

import android.content.Context;

import com.cyviza.sdk.data.RoleInfo;
import com.cyviza.sdk.utils.ApiAsyncTask.ApiRequestListener;

import java.util.HashMap;

/**
 * api接口
 * 
 */
public class MarketAPI {

	/******************************************************** 接口定义-分为两类： *************************************************/

	/******************************************************** post方式： **********************************************************/
	// 0获取登陆key
	public static final int ACTION_GET_LOGIN_KEY = 0;

	// 1升级判断
	public static final int ACTION_GET_SOFT_UPDATE = 1;

	// 2支付通知发货
	public static final int ACTION_GET_ORDER_ID = 2;

	// 3验证登陆有效性
	public static final int ACTION_CHECK_LOGIN = 3;
	// 4登出SDK服务器
	public static final int ACTION_LOGOUT_SERVER = 4;
	// 5获取论坛地址
	public static final int ACTION_GET_BAR_URL = 5;
	// 6上传角色信息
	public static final int ACTION_SUBMIT_ROLEINFO = 6;

	// 7账号绑定
	public static final int ACTION_ACCOUNT_BIND = 7;
	// 8获取短信验证码
	public static final int ACTION_GET_VERIFY_CODE = 8;

	// 9第三方账号绑定
	public static final int ACTION_ACCOUNT_THIRD_BOUND = 9;

	// 10验证码验证
	public static final int ACTION_VERIFY_CODE = 10;
	// 11密码重置
	public static final int ACTION_PWD_RESET = 11;
	// 12找回账号
	public static final int ACTION_ACCOUNT_FIND = 12;
	// 13修改密码
	public static final int ACTION_PWD_CHANGE = 13;
	// 14自动提交数据注册
	public static final int ACTION_REGISTER_ONE = 14;
	// 15手机号码注册
	public static final int ACTION_REGISTER_PHONE = 15;
	// 16注册
	public static final int ACTION_REGISTER_ACTION = 16;
	// 17微博oauth
	public static final int ACTION_OAUTH_WEIBO = 17;

	/**
	 * Code 23 sits outside the 0–17 run above. Only getLoginKeyParams sends under it, while
	 * getLoginKey and getLoginKeyByBar both use code 0.
	 */
	public static final int ACTION_GET_LOGIN_KEY_PARAM = 23;
	// 33 实名制
	public static final int ACTION_SHIMING = 33;

	/******************************************************** get方式： **********************************************************/
	// 18钱包充值（已登陆）
	public static final int ACTION_QUICKPAY_HEEPAYWX = 18;
	// 21钱包充值（已登陆）
	public static final int ACTION_QUICKPAY_ALIPAY = 21;
	// 19钱包充值（已登陆）
	public static final int ACTION_QUICKPAY_HEEPAYZFB = 19;
	// 20钱包充值（已登陆）
	public static final int ACTION_QUICKPAY_SHENGPAY = 20;
	// 22钱包充值（已登陆）
	public static final int ACTION_QUICKPAY_18ZFWX = 22;
	// 30查询余额
	public static final int ACTION_GET_BALANCE = 30;
	// 31QQoauth
	public static final int ACTION_OAUTH_QQ = 31;
	// 32QQ accesstoken
	public static final int ACTION_ACCESS_TOKEN_QQ = 32;
	// 34查询订单是否支付成功
	public static final int ACTION_CHECK_ORDER = 34;

	// 35摇杆配置信息
	public static final int ACTION_JOY_CONFIG = 35;

	/******************************************************** API URL: ***********************************************************/
	static final String[] API_URLS = { 
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.weibo.com/oauth2/access_token",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://graph.qq.com/oauth2.0/token",
			"https://graph.qq.com/oauth2.0/me",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2",
			"https://api.sdkservice.example/sdkapi.php?sdkversion=5.2"
	};

	/**
	 * Codes listed here are the ones under the post header. API_URLS above is positional by code:
	 * entry 17 is the Weibo token endpoint, matching ACTION_OAUTH_WEIBO. Entries 31 and 32 are the
	 * QQ token and me endpoints, matching ACTION_OAUTH_QQ and ACTION_ACCESS_TOKEN_QQ. Every other
	 * position holds the same SDK endpoint, so a new action code must keep that alignment.
	 */
	static final int[] API_POST_ACTION = { ACTION_GET_LOGIN_KEY,
			ACTION_GET_SOFT_UPDATE, ACTION_GET_ORDER_ID, ACTION_CHECK_LOGIN,
			ACTION_LOGOUT_SERVER, ACTION_GET_BAR_URL, ACTION_SUBMIT_ROLEINFO,
			ACTION_ACCOUNT_BIND, ACTION_GET_VERIFY_CODE,
			ACTION_ACCOUNT_THIRD_BOUND, ACTION_VERIFY_CODE, ACTION_PWD_RESET,
			ACTION_ACCOUNT_FIND, ACTION_PWD_CHANGE, ACTION_REGISTER_ONE,
			ACTION_REGISTER_PHONE, ACTION_REGISTER_ACTION,
			ACTION_OAUTH_WEIBO,
			ACTION_GET_LOGIN_KEY_PARAM,
			ACTION_SHIMING};
	/**
	 * Codes listed under the get header: the wallet top-ups, the balance query, both QQ calls and
	 * the order check.
	 */
	static final int[] API_GET_ACTION = { ACTION_QUICKPAY_HEEPAYWX,
			ACTION_QUICKPAY_ALIPAY, ACTION_QUICKPAY_HEEPAYWX,
			ACTION_QUICKPAY_HEEPAYZFB, ACTION_QUICKPAY_SHENGPAY,
			ACTION_GET_BALANCE, ACTION_OAUTH_QQ, ACTION_ACCESS_TOKEN_QQ, ACTION_CHECK_ORDER };
	static final int[] API_CACHE = {};

	/******************************************************** POST方式API： *****************************************************/

	// 0获取登陆key
	public static void getLoginKey(Context context,
			ApiRequestListener handler, String uid, String appid, String coopid) {
		// The initial capacity is only a starting size, and the map grows as needed. The ac value
		// getloginkey is always sent. Each of the three ids is sent only when non-null and
		// non-empty, so a missing id leaves its key out of the request rather than sending it
		// blank.
		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("ac", "getloginkey");
		if (uid != null && !uid.equals(""))
			params.put("uid", uid);
		if (appid != null && !appid.equals(""))
			params.put("appid", appid);
		if (coopid != null && !coopid.equals(""))
			params.put("coopid", coopid);
		params.put("sdkversion",  "5.2");// 添加sdk版本号
		// Code 0 maps to the shared SDK endpoint in API_URLS.
		new ApiAsyncTask(context, MarketAPI.ACTION_GET_LOGIN_KEY, handler,
				params).execute();
	}
	
	// 获取登陆key，附带isright参数
	public static void getLoginKeyByBar(Context context,
			ApiRequestListener handler, String uid, boolean isright) {
		// Same request as getLoginKey but without appid or coopid; uid follows the same
		// null-or-empty rule.
		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("ac", "getloginkey");
		if (uid != null && !uid.equals(""))
			params.put("uid", uid);
		
		// isright is always sent, as the text true or false produced by string concatenation.
		params.put("isright", isright+"");
		
		params.put("sdkversion",  "5.2");// 添加sdk版本号
		new ApiAsyncTask(context, MarketAPI.ACTION_GET_LOGIN_KEY, handler,
				params).execute();
	}

	// 23获取登陆key，附带params参数
	public static void getLoginKeyParams(Context context,
			ApiRequestListener handler, String uid, String param) {
		// Differs from getLoginKey by carrying a caller-built params string, which is also omitted
		// when null or empty, and by its action code.
		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("ac", "getloginkey");
		if (uid != null && !uid.equals(""))
			params.put("uid", uid);
		if (param != null && !param.equals(""))
			params.put("params", param);
		params.put("sdkversion",  "5.2");// 添加sdk版本号
		// Code 23 rather than 0, so the task receives this as a separate action even though ac is
		// still getloginkey.
		new ApiAsyncTask(context, MarketAPI.ACTION_GET_LOGIN_KEY_PARAM,
				handler, params).execute();
	}

	// 1升级
	public static void getSoftUpdate(Context context,
			ApiRequestListener handler, String appid, String coopid,
			String versionCode) {
		// No null checks here: every argument is put as given, and HashMap keeps a null value
		// under its key. The version string goes under the key version, and no sdkversion field is
		// added.
		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("ac", "version");
		params.put("appid", appid);
		params.put("coopid", coopid);
		params.put("version", versionCode);
		new ApiAsyncTask(context, MarketAPI.ACTION_GET_SOFT_UPDATE, handler,
				params).execute();
	}

	// 30查询余额
	public static void getBalance(Context context, ApiRequestListener handler,
			String appid, String sessionid) {
		// Sent with ac getyue under code 30, which is in the GET list, unlike the POST-marked
		// calls around it.
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("ac", "getyue");
		params.put("appid", appid);
		params.put("sessionid", sessionid);
		new ApiAsyncTask(context, MarketAPI.ACTION_GET_BALANCE, handler, params)
				.execute();
	}

	// 2获取订单
	public static void getOrderId(Context context, ApiRequestListener handler,
			String param) {
		// The whole request is the caller's pre-built params string. No ac or sdkversion is added,
		// so the caller must include everything the server needs.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("params", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_GET_ORDER_ID, handler, params)
				.execute();
	}

	// 3checklogin
	public static void checkLogin(Context context, ApiRequestListener handler,
			String param) {
		// Unlike the other single-params calls below (order, register and code 33), this one also
		// sends sdkversion.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("params", param);
		params.put("sdkversion",  "5.2");// 添加sdk版本号
		new ApiAsyncTask(context, MarketAPI.ACTION_CHECK_LOGIN, handler, params)
				.execute();
	}

	// 4登出SDK服务器
	public static void logoutServer(Context context, ApiRequestListener handler,
			String username) {
		// Logout is keyed by username only; no session id goes with it.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("ac", "logout");
		params.put("username", username);
		new ApiAsyncTask(context, MarketAPI.ACTION_LOGOUT_SERVER, handler,
				params).execute();
	}

	// 5获取论坛地址
	public static void getBarUrl(Context context, ApiRequestListener handler,
			String appid) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("ac", "barurl");
		params.put("appid", appid);
		new ApiAsyncTask(context, MarketAPI.ACTION_GET_BAR_URL, handler, params)
				.execute();
	}

	// 6上传角色信息
	public static void submitRoleinfo(Context context,
			ApiRequestListener handler, RoleInfo role, String sid) {
		// Role fields are read from the RoleInfo getters at call time, so later changes to that
		// object do not reach this request. A null role throws NullPointerException here, before
		// any task starts.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("ac", "roleinfo");
		params.put("sessionid", sid);
		params.put("serverid", role.getServerid());
		params.put("servername", role.getServername());
		params.put("roleid", role.getRoleid());
		params.put("rolename", role.getRolename());
		params.put("rolelevel", role.getRolelevel());
		params.put("rolectime", role.getRolectime());
		// String concatenation turns the app id into text whatever its declared type; the other
		// role fields go in exactly as the getters return them.
		params.put("appid", "" + role.getAppid());
		new ApiAsyncTask(context, MarketAPI.ACTION_SUBMIT_ROLEINFO, handler,
				params).execute();
	}

	/************************ 账号相关接口 *************************************/
	// 10获取验证码
	public static void verifyCodeGet(Context context,
			ApiRequestListener handler, String email, String username,
			String type, String countryCode) {
		// email and countryCode are always put, even when null. username and type are put only
		// when non-null and non-empty. The request goes out under code 10, the same code that
		// verifyCodeGet2 uses.
		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("ac", "checkcode");
		params.put("email", email);
		params.put("countryCode", countryCode);
		if (username != null && !username.equals(""))
			params.put("username", username);
		if (type != null && !type.equals(""))
			params.put("type", type);
		new ApiAsyncTask(context, MarketAPI.ACTION_VERIFY_CODE, handler, params)
				.execute();
	}

	// 11密码重置
	public static void pwdRest(Context context, ApiRequestListener handler,
			String checkCode, String email, String pwd, String pwdNew) {
		// No local check that pwd and pwdNew match is made; both are sent as given, together with
		// the checkcode and email.
		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("ac", "reset");
		params.put("checkcode", checkCode);
		params.put("email", email);
		params.put("password", pwd);
		params.put("password2", pwdNew);
		new ApiAsyncTask(context, MarketAPI.ACTION_PWD_RESET, handler, params)
				.execute();
	}

	// 12手机找回游戏账号
	public static void accountFind(Context context, ApiRequestListener handler, String email) {
		// Only ac and email are sent.
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("ac", "findaccount");
		params.put("email", email);
		new ApiAsyncTask(context, MarketAPI.ACTION_ACCOUNT_FIND, handler,
				params).execute();
	}

	// 13修改密码
	public static void pwdChange(Context context, ApiRequestListener handler,
			String appid, String pwdOld, String pwdNew, String pwdRepeat,
			String sid) {
		// Needs a session id as well as the old password. The new password and its repeat are sent
		// as separate fields.
		HashMap<String, String> params = new HashMap<String, String>(6);
		params.put("ac", "changepassword");
		params.put("oldpassword", pwdOld);
		params.put("password", pwdNew);
		params.put("password2", pwdRepeat);
		params.put("sessionid", sid);
		params.put("appid", appid);

		new ApiAsyncTask(context, MarketAPI.ACTION_PWD_CHANGE, handler, params)
				.execute();
	}

	// 14自动提交数据注册
	public static void registerOne(Context context, ApiRequestListener handler,
			String param) {
		// Opaque params string only, as in getOrderId, under code 14.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("params", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_REGISTER_ONE, handler,
				params).execute();
	}

	// 33 实名制
	public static void bindShiming(Context context, ApiRequestListener handler,
			String param) {
		// Code 33 call with one pre-built params string and nothing added.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("params", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_SHIMING, handler, params)
				.execute();
	}

	// 15手机登陆
	public static void registerPhone(Context context,
			ApiRequestListener handler, String param) {
		// Same shape as registerOne, under code 15.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("params", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_REGISTER_PHONE, handler,
				params).execute();
	}

	// 10获取验证码
	public static void verifyCodeGet2(Context context,
			ApiRequestListener handler, String param) {
		// Same action code as verifyCodeGet, but the fields arrive pre-built in one params string
		// instead of as separate arguments.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("params", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_VERIFY_CODE, handler, params)
				.execute();
	}

	// 16注册
	public static void register(Context context, ApiRequestListener handler,
			String param) {
		// Single params string under code 16.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("params", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_REGISTER_ACTION, handler,
				params).execute();
	}

	// 31鉴定qq
	public static void oauthQQ(Context context, ApiRequestListener handler,
			String clientId, String clientSecret, String grantType,
			String redirectUri, String code) {
		// The five keys are the standard OAuth 2.0 authorization-code token exchange fields. They
		// are sent under code 31, whose API_URLS entry is the QQ token endpoint, and no ac or
		// sdkversion is added.
		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("client_id", clientId);
		params.put("client_secret", clientSecret);
		params.put("grant_type", grantType);
		params.put("redirect_uri", redirectUri);
		params.put("code", code);
		new ApiAsyncTask(context, MarketAPI.ACTION_OAUTH_QQ, handler, params)
				.execute();
	}

	// 32 qq accesstoken
	public static void accessTokenQQ(Context context,
			ApiRequestListener handler, String accessToken) {
		// Only the token is sent; code 32 maps to the QQ me endpoint in API_URLS.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("access_token", accessToken);
		new ApiAsyncTask(context, MarketAPI.ACTION_ACCESS_TOKEN_QQ, handler,
				params).execute();
	}

	// 17鉴定wb
	public static void oauthWb(Context context, ApiRequestListener handler,
			String clientId, String clientSecret, String grantType,
			String redirectUri, String code) {
		// Same five fields as oauthQQ, but code 17 maps to the Weibo token endpoint.
		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("client_id", clientId);
		params.put("client_secret", clientSecret);
		params.put("grant_type", grantType);
		params.put("redirect_uri", redirectUri);
		params.put("code", code);
		new ApiAsyncTask(context, MarketAPI.ACTION_OAUTH_WEIBO, handler, params)
				.execute();
	}

	/*********************** get方式，续费 ********************************/

	// 22giveGold18zf
	public static void quickpay18ZFWX(Context context,
			ApiRequestListener handler, String param) {
		// For the payment calls, the caller's string becomes the ac value itself, so whatever it
		// holds is sent as the action field.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("ac", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_QUICKPAY_18ZFWX, handler,
				params).execute();
	}

	// 34checkOrder
	public static void checkOrder(Context context, ApiRequestListener handler,
			String param) {
		// Same single-ac shape as the payment calls, under code 34.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("ac", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_CHECK_ORDER, handler,
				params).execute();
	}

	// 21giveGoldAlipay
	public static void quickpayAlipay(Context context,
			ApiRequestListener handler, String param) {
		// Code 21; the quickpay methods are identical in shape and differ only by action code.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("ac", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_QUICKPAY_ALIPAY, handler,
				params).execute();
	}

	// 18giveGoldheepay
	public static void quickpayHeepaywx(Context context,
			ApiRequestListener handler, String param) {
		// Code 18.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("ac", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_QUICKPAY_HEEPAYWX, handler,
				params).execute();
	}

	// 19giveGoldheepayzfb
	public static void quickpayHeepayzfb(Context context,
			ApiRequestListener handler, String param) {
		// Code 19.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("ac", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_QUICKPAY_HEEPAYZFB, handler,
				params).execute();
	}

	// 20giveGoldshengpay
	public static void quickpayShengpay(Context context,
			ApiRequestListener handler, String param) {
		// Code 20.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("ac", param);
		new ApiAsyncTask(context, MarketAPI.ACTION_QUICKPAY_SHENGPAY, handler,
				params).execute();
	}
	
	/**
	 * Width and height arrive as strings and go under w and h, together with ac joyconfig and the
	 * app id, under code 35.
	 */
	public static void loadJoyStickConfig(Context context,
										  ApiRequestListener handler, String appId, String width, String height) {
		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("ac", "joyconfig");
		params.put("appid", appId);
		params.put("w", width);
		params.put("h", height);
		new ApiAsyncTask(context, MarketAPI.ACTION_JOY_CONFIG, handler, params)
				.execute();
	}
	

}
