package cn.galsavo.core.common;

public enum OrderStatusCode {
	SUCCESS,//交易成功
	FAIL,//交易失败
	WAITTOPAY,//待付款
	ERR;
}
