/*
 * Stand-in for com.unionpay.a_2 of the outside UnionPay SDK (billing): the obfuscated twin of
 * UPPayAssistEx.startPay, handed on to it.
 * Answers unpaid; only a test's own call may set paid (UPPayAssistEx.setPaidForTest).
 */
package com.unionpay;

import android.app.Activity;

public class a_2 {

    public static int a(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return UPPayAssistEx.startPay(activity, spId, sysProvider, tn, mode);
    }
}
