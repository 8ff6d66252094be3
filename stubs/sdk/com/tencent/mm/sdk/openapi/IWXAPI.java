/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the outside WeChat SDK (billing).
 * Answers unpaid; only a test's own call may set paid (WXAPIFactory.setPaidForTest).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /**
     * The WeChat SDK's sendReq takes any BaseReq.
     */
    boolean sendReq(PayReq req);
}
