/*
 * Stand-in for the IWXAPI implementation of the outside WeChat SDK (billing), made by WXAPIFactory.
 * Answers unpaid; only a test's own call may set paid (WXAPIFactory.setPaidForTest).
 * It plays the WeChat app: a well-formed pay request is answered as WeChat answers, with a pay
 * response (error code -2, cancelled by the user; 0, paid, only after the test hook) started as
 * the app's <package>.wxapi.WXPayEntryActivity when the app declares one. A malformed request
 * (a field missing) is refused.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

class WXApi implements IWXAPI {

    private static final int COMMAND_PAY_BY_WX = 5;
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private final Context context;
    private final String appId;

    WXApi(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        // Only compares with the id given to createWXAPI, whereas the WeChat SDK registers the id
        // with WeChat.
        return appId != null && appId.equals(this.appId);
    }

    @Override
    public boolean isWXAppInstalled() {
        // This and isWXAppSupportAPI are always true here, whereas the WeChat SDK checks the
        // installed WeChat app.
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public boolean sendReq(PayReq req) {
        if (req == null || isEmpty(req.appId) || isEmpty(req.partnerId) || isEmpty(req.prepayId)
                || isEmpty(req.nonceStr) || isEmpty(req.timeStamp) || isEmpty(req.packageValue)
                || isEmpty(req.sign)) {
            return false;
        }
        boolean paid = WXAPIFactory.paidForTest;
        Intent response = new Intent();
        response.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        response.putExtra("_wxapi_command_type", COMMAND_PAY_BY_WX);
        response.putExtra("_wxapi_baseresp_errcode", paid ? ERR_OK : ERR_USER_CANCEL);
        response.putExtra("_wxapi_baseresp_errstr", paid ? "" : "payment cancelled");
        response.putExtra("_wxapi_payresp_prepayid", req.prepayId);
        response.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(response, 0) != null) {
            context.startActivity(response);
        }
        return true;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
