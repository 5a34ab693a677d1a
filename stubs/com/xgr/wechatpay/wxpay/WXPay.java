package com.xgr.wechatpay.wxpay;

import android.app.Activity;

import com.xgr.easypay.EasyPay;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

/** Stand-in for EasyPay's WeChat Pay channel: it answers as EasyPay says, unpaid unless a test sets it. */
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
        EasyPay.answer(payCallback);
    }
}
