/*
 * Integer pay-channel codes with checks; since PAY_WX and PAY_WX_H5 both equal 3, the checks treat
 * them as one code.
 */
package cn.galsavo.core.common;

public class PayType {

	/** 支付宝支付 */
	public static final int PAY_ALI = 0;

	/** 腾讯微信支付 */
	public static final int PAY_WX = 3;

	/** 腾讯微信支付 */
	public static final int PAY_WX_H5 = 3;
	
	/** 银联支付(暂无) */
	public static final int PAY_UNION = 2;

	/**
	 * Only 0 and 3 pass; 2 and any other value return false.
	 */
	public static boolean isSupportPayType(int payType) {

		if (payType == PAY_ALI || payType == PAY_WX || payType == PAY_WX_H5) {
			return true;
		}
		return false;
	}

	public static boolean isWXPayType(int payType) {

		if (payType == PAY_WX) {
			return true;
		}
		return false;
	}
}
