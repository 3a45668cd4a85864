// Stand-in for the Ping++ SDK (com.pingplusplus.android.PaymentActivity): the payment screen.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Pays the charge in Pingpp.EXTRA_CHARGE. No payment channel can be reached, so the screen
 * closes at once with pay_result "cancel" and the order stays unpaid. Only a test may set another
 * result.
 */
public class PaymentActivity extends Activity {
    private static String testResult;

    /**
     * For tests only: the pay_result the next payment screens return (null: "cancel").
     */
    public static void setTestResult(String payResult) {
        testResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = testResult != null ? testResult : Pingpp.R_CANCEL;
        Intent data = new Intent()
                .putExtra("pay_result", result)
                .putExtra("error_msg", Pingpp.R_CANCEL.equals(result) ? "user_cancelled" : "")
                .putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
