/* Stand-in for the UnionPay payment plugin (not served by any registry): only the members this app calls. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/** The plugin's entry point. */
public final class UPPayAssistEx {
    /** Request code under which the payment screen answers the calling activity. */
    public static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    /**
     * Starts the payment screen for the order data; its "pay_result" comes back to the caller's
     * onActivityResult. Returns 0 when started.
     */
    public static int startPayByJAR(Activity activity, Class payActivity, String spId, String sysProvider, String payData,
            String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("paydata", payData);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
