/*
 * Holds the mobile number for a registration step and turns it into a one-pair URL-encoded form
 * body.
 */
package cn.galsavo.core.common;

import java.net.URLEncoder;

/**
 * 注册入参
 */
public class VerRegBean {

	/** 注册手机号码 */
	private String mobile;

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
	 * A null mobile makes URLEncoder throw, and the catch then sends mobile=null.
	 */
	public StringBuffer toFormString(){
		StringBuffer buffer = null;
		try {
			buffer = new StringBuffer();
			buffer.append("mobile").append("=").append(URLEncoder.encode(mobile, "utf-8"));
		} catch (Exception e) {
			buffer = new StringBuffer("mobile="+mobile);
		}
		return buffer;
	}
}
