/*
 * Order and goods input holder for a payment request, filled through setters and then serialised
 * either as JSON by toJsonString or as a URL-encoded form body by toFormString. Both serialisers
 * read the same eight fields and have a fallback path that builds the text from raw values when
 * the normal path throws.
 */
package cn.galsavo.core.common;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息入参
 *
 */
public class SubscribeBean {

	/** 用户ID */
	private String user_id;

	/** 用户接入号 */
	private String app_no;

	/**	App平台内商户订单号 */
	private String app_trade_no;

	/**	商品名称 */
	private String goods_name;

	/**	商品描述 */
	private String goods_info;

	/** 商品数量 */
	private int count;

	/** 销售单价 */
	private float sale_price;

	/** 支付渠道 */
	private int pay_channel;

	/**
	 * 用户ID
	 * @return
	 */
	public String getUser_id() {
		return user_id;
	}

	/**
	 * 用户ID
	 * @param user_id
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * 用户接入号
	 * @return
	 */
	public String getApp_no() {
		return app_no;
	}

	/**
	 * 用户接入号
	 * @param app_no
	 */
	public void setApp_no(String app_no) {
		this.app_no = app_no;
	}

	/**
	 * App平台内商户订单号
	 * @return
	 */
	public String getApp_trade_no() {
		return app_trade_no;
	}

	/**
	 * App平台内商户订单号
	 * @param app_trade_no
	 */
	public void setApp_trade_no(String app_trade_no) {
		this.app_trade_no = app_trade_no;
	}

	/**
	 * 商品名称
	 * @return
	 */
	public String getGoods_name() {
		return goods_name;
	}

	/**
	 * 商品名称
	 * @param goods_name
	 */
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	/**
	 * 商品描述
	 * @return
	 */
	public String getGoods_info() {
		return goods_info;
	}

	/**
	 * 商品描述
	 * @param goods_info
	 */
	public void setGoods_info(String goods_info) {
		this.goods_info = goods_info;
	}

	/**
	 * 商品数量
	 * @return
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 商品数量
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}


	/**
	 * 销售单价
	 * @return
	 */
	public float getSale_price() {
		return sale_price;
	}

	/**
	 * 销售单价
	 * @param sale_price
	 */
	public void setSale_price(float sale_price) {
		this.sale_price=sale_price;
	}

	/**
	 * 支付渠道
	 * @return
	 */
	public int getPay_channel() {
		return pay_channel;
	}

	/**
	 * 支付渠道
	 */
	public void setPay_channel(int pay_channel) {
		this.pay_channel = pay_channel;
	}
	/**
	 * Lists every field with its raw value, printing a null string as null.
	 */
	@Override
	public String toString() {
		return "SubscribeBean [user_id=" + user_id + ", app_no=" + app_no
				+ ", app_trade_no=" + app_trade_no + ", goods_name="
				+ goods_name + ", goods_info=" + goods_info + ", count="
				+ count + ", sale_price=" + sale_price + ", pay_channel="
				+ pay_channel + "]";
	}

	/**
	 * Builds the JSON with org.json; on success the text comes from JSONObject.toString, and on
	 * JSONException a hand-built string with single quotes is returned instead.
	 */
	public String toJsonString() {
		JSONObject jo = new JSONObject();
		String jsonStr = null;
		try {
			// JSONObject.put with a null value removes the key, so a null string field is left out
			// of the JSON rather than written as null.
			jo.put("user_id", this.user_id);
			jo.put("app_no", this.app_no);
			jo.put("app_trade_no", this.app_trade_no);
			jo.put("goods_name", this.goods_name);
			jo.put("goods_info", this.goods_info);
			// count and pay_channel are stored as JSON numbers, unlike in the fallback below.
			jo.put("count", this.count);
			// The float goes through its shortest text, so 0.1f is written as 0.1. NaN or
			// infinity throws JSONException.
			jo.put("sale_price", Double.parseDouble(Float.toString(this.sale_price)));
			jo.put("pay_channel", this.pay_channel);

			jsonStr = jo.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			// Values go in as they stand, and numbers are written as quoted text, for example
			// 'count':'2' and 'sale_price':'9.9'.
			jsonStr = "{'user_id':'" + this.user_id + "','app_no':'"
					+ this.app_no + "','app_trade_no':'"
					+ this.app_trade_no + "','goods_name':'" + this.goods_name
					+ "','goods_info':'" + this.goods_info + "','count':'"
					+ this.count + "','sale_price':'" + this.sale_price
					+ "','pay_channel':'" + this.pay_channel + "'}";
		}
		return jsonStr;
	}

	/**
	 * Every pair, including the last, is followed by &, so a bean with only count 1 set gives
	 * user_id=&app_no=&app_trade_no=&goods_name=&goods_info=&count=1&sale_price=0.0&pay_channel=0&.
	 */
	public StringBuffer toFormString() {

		StringBuffer buffer = null;
		try {
			buffer = new StringBuffer();
			// A null string field is sent empty.
			buffer.append("user_id").append("=").append(URLEncoder.encode(user_id == null ? "" : user_id, "utf-8")).append("&");
			buffer.append("app_no").append("=").append(URLEncoder.encode(app_no == null ? "" : app_no, "utf-8")).append("&");
			buffer.append("app_trade_no").append("=").append(URLEncoder.encode(app_trade_no == null ? "" : app_trade_no, "utf-8")).append("&");
			buffer.append("goods_name").append("=").append(URLEncoder.encode(goods_name == null ? "" : goods_name, "utf-8")).append("&");
			buffer.append("goods_info").append("=").append(URLEncoder.encode(goods_info == null ? "" : goods_info, "utf-8")).append("&");
			buffer.append("count").append("=").append(URLEncoder.encode(count+"", "utf-8")).append("&");
			// The float goes through Float.toString, so 9.9f is sent as 9.9 and 10f as 10.0.
			buffer.append("sale_price").append("=").append(URLEncoder.encode(sale_price+"", "utf-8")).append("&");
			buffer.append("pay_channel").append("=").append(URLEncoder.encode(pay_channel+"", "utf-8")).append("&");
		} catch (Exception e) {
			// Not reached, as utf-8 is always supported. Values here are not url-encoded.
			buffer = new StringBuffer("user_id="+user_id+"&app_no="+app_no+"&app_trade_no="+app_trade_no+"&goods_name="+goods_name+"&goods_info="+goods_info+"&count="+count+"&sale_price="+sale_price+"&pay_channel="+pay_channel);
		}
		return buffer;
	}
}
