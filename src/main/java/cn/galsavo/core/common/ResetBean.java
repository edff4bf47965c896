/*
 * Password-reset input holder that toFormString turns into a URL-encoded form body of mobile,
 * new_password, user_id and ver_code, in that order.
 */
package cn.galsavo.core.common;

import java.net.URLEncoder;

/**
 * 重置密码入参
 */
public class ResetBean {

	/**注册手机号码*/
	private String mobile;

	/**
	 * 用户密码
	 */
	private String new_password;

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
	public String getNew_password() {
		return new_password;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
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
	 * If mobile, new_password or ver_code is null, URLEncoder throws and the catch builds the same
	 * pairs from the raw, unencoded values, with null written as the text null.
	 */
	public StringBuffer toFormString(){
		StringBuffer buffer = null;
		try {
			buffer = new StringBuffer();
			buffer.append("mobile").append("=").append(URLEncoder.encode(mobile, "utf-8")).append("&");
			buffer.append("new_password").append("=").append(URLEncoder.encode(new_password, "utf-8")).append("&");
			// Only user_id is concatenated with an empty string first, so a null one is sent as
			// the text null rather than failing.
			buffer.append("user_id").append("=").append(URLEncoder.encode(user_id+"", "utf-8")).append("&");
			buffer.append("ver_code").append("=").append(URLEncoder.encode(ver_code, "utf-8"));
		} catch (Exception e) {
			buffer = new StringBuffer("mobile="+mobile+"&new_password="+new_password+"&user_id="+user_id+"&ver_code="+ver_code);
		}

		return buffer;
	}
}
