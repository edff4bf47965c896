/*
 * Builds the server endpoint URLs used by the SDK's HTTP calls. Each public getter joins a host
 * prefix with one of the path constants, and its own private helper picks that prefix through
 * isDebug. DEBUG is a compile-time true, so every helper returns HTTP_PREFIX. Both prefix
 * constants hold the same value here, so switching modes changes no URL.
 */
package cn.galsavo.core.common;

public class Config {

	/**
	 * 是否为debug模式
	 */
	private static final boolean DEBUG = true;

	/**
	 * Prefix used when isDebug returns false; getters append paths to it, so it carries no
	 * trailing slash.
	 */
	private static final String HTTP_RELEASE_PREFIX = "http://api.example";
	private static final String HTTP_PREFIX = "http://api.example";
	/**
	 * Every path begins with a slash so plain concatenation yields a full URL, e.g. getInit
	 * returns HTTP_PREFIX followed by /userRoute/init_data.
	 */
	private static final String INIT_DATA = "/userRoute/init_data";//初始化
	private static final String VER_API = "/userRoute/get_ver_code";//获取验证码
	private static final String LOGIN_API = "/userRoute/login";//登录
	private static final String LOGIN_PAGE = "/htmlRoute/login/PandaSDKLogin.html"; //登录页面
	private static final String REGIST_API = "/userRoute/regist";//注册
	private static final String RESET_API = "/userRoute/reset_password";//重置密码
	private static final String FORGET_API = "/userRoute/forget_password";//忘记密码
	private static final String SUBSCRIBE = "/orderRoute/create_order";//创建订单
	private static final String ORDER_STATUS = "/orderRoute/order_status";//获取订单情况
	/**
	 * The app-status and user-id paths are the ones FusionHttpUtil posts to through getAppState
	 * and getApiSendUserid.
	 */
	private static final String APP_STATE = "/fusionRoute/app_status";//获取开通状态
	private static final String SEND_USERID = "/fusionRoute/record_fusion_user_id";//发送用户唯一标示
	/**
	 * Success result code; PandaSDK checks the server's resultCode against the text 100 instead of
	 * reading this constant.
	 */
	public static final int SUCCESS = 100;
	
    /**
     * Returns DEBUG; since DEBUG is a final constant, the result never changes at runtime.
     */
    public static boolean isDebug() {
		if (DEBUG) {
			return true;
		} else {
			return false;
		}
	}
    
    
    private static String getAppStatePrefix(){
    	// The starting value is overwritten in both branches, and every Prefix helper below
    	// repeats this exact body.
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    public static String getAppState(){
    	return getAppStatePrefix() + APP_STATE;
    }
    
    
    private static String getApiSendUseridPrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    public static String getApiSendUserid(){
    	return getApiSendUseridPrefix() + SEND_USERID;
    }
    
    
    private static String getApiResetVerPrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    /**
     * Pairs the prefix with FORGET_API, the forgot-password path, whereas getApiReset pairs it
     * with RESET_API.
     */
    public static String getApiResetVer(){
    	return getApiResetVerPrefix() + FORGET_API;
    }

    
    private static String getApiResetPrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    public static String getApiReset(){
    	return getApiResetPrefix() + RESET_API;
    }

    
    private static String getApiRegistPrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    public static String getApiRegist(){
    	return getApiRegistPrefix() + REGIST_API;
    }
    

    private static String getApiLoginPrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    public static String getApiLogin(){
    	return getApiLoginPrefix() + LOGIN_API;
    }

    
    private static String getApiVerPrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    public static String getApiVer(){
    	return getApiVerPrefix() + VER_API;
    }

    
    private static String getLoginPrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    /**
     * Returns the address of the HTML login page rather than a userRoute API path.
     */
    public static String getLogin(){
    	return getLoginPrefix() + LOGIN_PAGE;
    }
    

    private static String getSubscribePrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    /**
     * Order-creation endpoint; getStatus below gives the order-status endpoint on the same prefix.
     */
    public static String getSubscribe(){
    	return getSubscribePrefix() + SUBSCRIBE;
    }

    
    private static String getStatusPrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
	public static String getStatus() {
		return getStatusPrefix() + ORDER_STATUS;
	}
    
	
    private static String getInitPrefix(){
    	String http_prefix = HTTP_PREFIX;
		if (isDebug()) {
			http_prefix = HTTP_PREFIX;
		} else {
			http_prefix = HTTP_RELEASE_PREFIX;
		}
		return http_prefix;
    }
    
    public static String getInit() {
		return getInitPrefix() + INIT_DATA;
	}
}
