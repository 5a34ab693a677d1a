package com.xgr.wechatpay.wxpay;

import android.app.Activity;

import com.xgr.easypay.EasyPay;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

/**
 * Stand-in for EasyPay's WeChat Pay channel: an order that lacks a field fails, any other is answered
 * as EasyPay says, unpaid unless a test sets it.
 */
public class WXPay implements IPayStrategy<WXPayInfoImpli> {
    private static WXPay instance;

    public static WXPay getInstance() {
        if (instance == null) {
            instance = new WXPay();
        }
        return instance;
    }

    @Override
    public void pay(Activity activity, WXPayInfoImpli payInfo, IPayCallback payCallback) {
        if (!payInfo.isComplete()) {
            payCallback.failed(EasyPay.FAILED_CODE, "微信支付订单参数不完整");
            return;
        }
        EasyPay.answer(payCallback);
    }
}
