package com.xgr.easypay;

import android.app.Activity;

import com.xgr.easypay.base.IPayInfo;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

/**
 * Stand-in for EasyPay with its Alipay and WeChat Pay channels, billing services that cannot be
 * had here. No payment is ever made: a channel fails an incomplete order, and answers any other
 * unpaid, failed with FAILED_CODE.
 */
public class EasyPay {
    public static final int FAILED_CODE = -1;

    public static <T extends IPayInfo> void pay(IPayStrategy<T> payWay, Activity activity, T info, IPayCallback callback) {
        payWay.pay(activity, info, callback);
    }

    /** What every channel answers. */
    public static void answer(IPayCallback callback) {
        callback.failed(FAILED_CODE, "no payment service");
    }
}
