/*
 * Stand-in for the pay screen of the outside UnionPay SDK (billing), started by UPPayAssistEx.
 * Answers unpaid; only a test's own call may set paid (UPPayAssistEx.setPaidForTest).
 * It finishes at once with RESULT_OK and extra "pay_result": "fail" when there is no trade number
 * ("tn"), "cancel" for any other trade, and "success" only after the test hook.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "mode" extra from startPay is never read, so every mode is answered alike.
        String tn = getIntent().getStringExtra("tn");
        String payResult;
        if (tn == null || tn.isEmpty()) {
            payResult = "fail";
        } else if (UPPayAssistEx.paidForTest) {
            payResult = "success";
        } else {
            payResult = "cancel";
        }
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
