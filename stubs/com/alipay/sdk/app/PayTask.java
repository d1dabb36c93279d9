// Stand-in written for this project for the Alipay SDK class com.alipay.sdk.app.PayTask.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays a signed Alipay order string (blocking; call it off the main thread). No Alipay is here:
 * every payment answers "resultStatus={6001}" (cancelled by the user), unless a test set
 * {@link #answerPaid}, then "resultStatus={9000}" (paid).
 */
public class PayTask {

    /** Test hook: when true, pay answers paid (9000). Off by default. */
    public static volatile boolean answerPaid = false;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** "resultStatus={code};memo={text};result={order string + success}" */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // isShowPayLoading and the activity go unused here; Alipay's PayTask shows a loading view
        // and opens the payment.
        if (answerPaid) {
            return "resultStatus={9000};memo={处理成功};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public String getVersion() {
        return "15.0.0";
    }
}
