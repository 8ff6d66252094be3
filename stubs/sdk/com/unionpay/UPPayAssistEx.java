/*
 * Stand-in for com.unionpay.UPPayAssistEx of the outside UnionPay SDK (billing).
 * Answers unpaid; only a test's own call may set paid (setPaidForTest, which nothing in the app calls).
 * startPay starts the pay screen (com.unionpay.PayActivity, to be declared in the manifest) for
 * result from the given activity with request code 10; its result Intent carries "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    static final int REQUEST_CODE = 10;

    static volatile boolean paidForTest;

    // Test hook: only a test's own call may make UnionPay answer paid.
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        // Always 0 here, whereas the UnionPay SDK returns another code when its payment plugin is
        // not installed.
        return 0;
    }
}
