package cn.galsavo.core.common;

public enum Code {
    FINISH, // 支付完成
    FAIL, // 用户支付失败
    CANCEL, // 用户取消支付
    WAIT2DELIVER, // 支付完成，等待发货
    PAYURL,
    ISWXPAY,
    OutTradeNo;
}
