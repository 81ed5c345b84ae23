// Stand-in for the Alipay SDK's PayTask (billing): answers unpaid (user cancelled, 6001) unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    /** For tests only. */
    public static void setPaidForTest(boolean p) {
        paid = p;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
