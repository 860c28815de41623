/* Stand-in for the Alipay SDK (not served by any registry): only the members this app calls. */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Alipay's pay call. The Alipay service cannot be reached from here, so every payment ends as
 * cancelled by the user (resultStatus 6001), unless a test has set another answer with
 * {@link #setStandInResult}.
 */
public class PayTask {
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String standInResult = CANCELLED;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call does; returns "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return standInResult;
    }

    /** For tests only: the raw result every later pay() returns; null restores the cancel. */
    public static void setStandInResult(String rawResult) {
        standInResult = rawResult == null ? CANCELLED : rawResult;
    }
}
