/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the outside WeChat SDK (billing).
 * Answers unpaid; only a test's own call may set paid (setPaidForTest, which nothing in the app calls).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    static volatile boolean paidForTest;

    // Test hook: only a test's own call may make WeChat pay answer paid.
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Ignores checkSignature, which the WeChat SDK uses to verify the WeChat app.
        return new WXApi(context, appId);
    }
}
