/*
 * Stand-in for com.alipay.sdk.app.PayTask of the outside Alipay SDK (billing).
 * Answers unpaid; only a test's own call may set paid (setPaidForTest, which nothing in the app calls).
 * pay() answers in the SDK's result format resultStatus={..};memo={..};result={..}: 4000 (payment
 * failed) for an empty order, 6001 (cancelled by the user) for any other order, and 9000 (paid)
 * only after setPaidForTest(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    // Test hook: only a test's own call may make pay() answer paid.
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    // Blocking; called off the main thread.
    public String pay(String orderInfo) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return result("4000", "payment failed", "");
        }
        if (paidForTest) {
            return result("9000", "", orderInfo + "&success=\"true\"");
        }
        // Every non-empty order answers cancelled unless the test hook is set. The real SDK
        // instead runs the payment through Alipay and returns its outcome.
        return result("6001", "payment cancelled", "");
    }

    // There is no Alipay account on this host.
    public boolean checkAccountIfExist() {
        return false;
    }

    private static String result(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
