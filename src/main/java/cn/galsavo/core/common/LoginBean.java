/*
 * Holds the login form fields and turns them into a URL-encoded form body.
 */
package cn.galsavo.core.common;

import java.net.URLEncoder;

public class LoginBean {
	private String mobile;//手机号
	private String password;//密码
	private int login_type;//登录类型
	private String app_no;//应用编号

	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public int getLogin_type() {
		return login_type;
	}
	
	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	public String getApp_no() {
		return app_no;
	}

	public void setApp_no(String app_no) {
		this.app_no = app_no;
	}
	
	/**
	 * Emits mobile, password, login_type and app_no in that order as key=value pairs joined by &,
	 * UTF-8 URL-encoded, with null fields sent as empty, e.g. a mobile of "a b" becomes
	 * mobile=a+b.
	 */
	public StringBuffer toFormString() {
		StringBuffer buffer = null;
		try {
			buffer = new StringBuffer();
			buffer.append("mobile").append("=")
					.append(URLEncoder.encode(mobile == null ? "" : mobile, "utf-8")).append("&");
			buffer.append("password").append("=")
					.append(URLEncoder.encode(password == null ? "" : password, "utf-8")).append("&");
			buffer.append("login_type").append("=")
					.append(URLEncoder.encode(login_type + "", "utf-8")).append("&");
			buffer.append("app_no").append("=")
					.append(URLEncoder.encode(app_no == null ? "" : app_no, "utf-8"));
		} catch (Exception e) {
			// Fallback if encoding throws: values are joined raw, so a null field appears as the
			// text null and special characters are not escaped.
			buffer = new StringBuffer("mobile="+ mobile + "&password=" + password
					+ "&login_type="+ login_type + "&app_no="+ app_no);
		}
		return buffer;
	}
}
