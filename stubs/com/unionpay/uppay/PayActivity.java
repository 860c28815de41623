/* Stand-in for the UnionPay payment plugin (not served by any registry): only the members this app calls. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * UnionPay's payment screen. The UnionPay service cannot be reached from here, so the screen
 * closes at once and reports "pay_result" = "cancel", unless a test has set another result
 * ("success", "fail") with {@link #setStandInResult}.
 */
public class PayActivity extends Activity {
    private static volatile String standInResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", standInResult);
        setResult(RESULT_OK, data);
        finish();
    }

    /** For tests only; null restores "cancel". */
    public static void setStandInResult(String payResult) {
        standInResult = payResult == null ? "cancel" : payResult;
    }
}
