/*
 * Stand-in for com.tencent.mm.sdk.modelpay.PayReq of the outside WeChat SDK (billing): a pay request.
 * Answers unpaid; only a test's own call may set paid (WXAPIFactory.setPaidForTest).
 */
package com.tencent.mm.sdk.modelpay;

/**
 * Holds plain fields only, unlike the SDK's PayReq, which also has checkArgs.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String openId;
}
