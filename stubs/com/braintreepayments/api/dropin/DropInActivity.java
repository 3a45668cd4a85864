// Stand-in for the Braintree Drop-in UI (com.braintreepayments.api.dropin.DropInActivity): the drop-in payment screen.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * No payment method can be added without Braintree, so the screen closes at once as cancelled
 * and the order stays unpaid. Only a test may set a result for it to return instead.
 */
public class DropInActivity extends Activity {
    private static DropInResult testResult;

    /**
     * For tests only: the result the next drop-in screens return (null: cancelled).
     */
    public static void setTestResult(DropInResult result) {
        testResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (testResult != null) {
            setResult(RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, testResult));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
