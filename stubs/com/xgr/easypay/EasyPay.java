package com.xgr.easypay;

import android.app.Activity;

import com.xgr.easypay.base.IPayInfo;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

/**
 * Stand-in for EasyPay with its Alipay and WeChat Pay channels, billing services that cannot be
 * had here. No payment is ever made: a channel fails an incomplete order, and answers any other
 * unpaid, failed with FAILED_CODE, unless a test sets another answer with setResult.
 */
public class EasyPay {
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int FAILED_CODE = -1;

    private static int result = RESULT_FAILED;

    /** For tests only. */
    public static void setResult(int result) {
        EasyPay.result = result;
    }

    public static <T extends IPayInfo> void pay(IPayStrategy<T> payWay, Activity activity, T info, IPayCallback callback) {
        payWay.pay(activity, info, callback);
    }

    /** What every channel answers. */
    public static void answer(IPayCallback callback) {
        if (result == RESULT_SUCCESS) {
            callback.success();
        } else if (result == RESULT_CANCEL) {
            callback.cancel();
        } else {
            callback.failed(FAILED_CODE, "no payment service");
        }
    }
}
