/*
 * Registration input holder whose fields are set one by one and then serialised by toFormString
 * into a URL-encoded form body of mobile, password, app_no, ver_code and user_id, in that order.
 */
package cn.galsavo.core.common;

import java.net.URLEncoder;

/**
 * 注册入参
 */
public class RegistBean {

	/**注册手机号码*/
	private String mobile;

	/**
	 * 用户密码
	 */
	private String password;

	/**
	 * 	应用的接入号
	 */
	private String app_no;

	/**
	 * 验证码
	 */
	private String ver_code;
	/**
	 * 用户ID
	 */
	private String user_id;
	
	/**
	 * 注册手机号
	 * @return
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * 用户密码
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 	应用的接入号
	 * @return
	 */
	public String getApp_no() {
		return app_no;
	}

	public void setApp_no(String app_no) {
		this.app_no = app_no;
	}

	/**
	 * 验证码
	 * @return
	 */
	public String getVer_code() {
		return ver_code;
	}

	public void setVer_code(String ver_code) {
		this.ver_code = ver_code;
	}
	
	/**
	 * 用户ID
	 * @return
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	/**
	 * Each value goes through URLEncoder with utf-8, so a space becomes + and non-ASCII text
	 * becomes %-escaped bytes; a null value makes URLEncoder throw.
	 */
	public StringBuffer toFormString(){
		StringBuffer buffer = null;
		try {
			buffer = new StringBuffer();
			buffer.append("mobile").append("=").append(URLEncoder.encode(mobile, "utf-8")).append("&");
			buffer.append("password").append("=").append(URLEncoder.encode(password, "utf-8")).append("&");
			// Concatenating with an empty string turns a null app_no or ver_code into the text
			// null instead of throwing.
			buffer.append("app_no").append("=").append(URLEncoder.encode(app_no+"", "utf-8")).append("&");
			buffer.append("ver_code").append("=").append(URLEncoder.encode(ver_code+"", "utf-8")).append("&");
			// A null user_id is sent as an empty value, and no & follows this last pair.
			buffer.append("user_id").append("=").append(URLEncoder.encode(user_id == null ? "" : user_id, "utf-8"));
		} catch (Exception e) {
			// Reached when mobile or password is null. Values here are not url-encoded.
			buffer = new StringBuffer("mobile="+mobile+"&password="+password+"&app_no="+app_no+"&ver_code="+ver_code+"&user_id="+user_id);
		}

		return buffer;
	}
}
