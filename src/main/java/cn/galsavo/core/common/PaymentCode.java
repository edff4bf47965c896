/*
 * String names for the Alipay and WeChat payment channels, held as constants.
 */
package cn.galsavo.core.common;

public class PaymentCode {

	/** 支付宝支付 */
	public static final String ALIPAY = "ALI_PAY";

	/** 微信支付 */
	public static final String WEIXIN = "WEIXIN_PAY";

}
