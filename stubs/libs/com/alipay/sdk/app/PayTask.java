// Plain stand-in for the Alipay SDK's PayTask, written for this project. The Alipay billing
// service is not rebuilt: every payment answers "not paid".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the SDK's result format "resultStatus={..};memo={..};result={..}" with status
     * 4000 (payment failed): the order is never paid through this stand-in.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={未支付};result={}";
    }
}
