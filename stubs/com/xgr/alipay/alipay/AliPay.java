package com.xgr.alipay.alipay;

import android.app.Activity;

import com.xgr.easypay.EasyPay;
import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

/**
 * Stand-in for EasyPay's Alipay channel: an order that lacks a field fails, any other is answered as
 * EasyPay says, unpaid unless a test sets it.
 */
public class AliPay implements IPayStrategy<AlipayInfoImpli> {
    @Override
    public void pay(Activity activity, AlipayInfoImpli payInfo, IPayCallback payCallback) {
        if (!payInfo.isComplete()) {
            payCallback.failed(EasyPay.FAILED_CODE, "支付宝订单参数不完整");
            return;
        }
        EasyPay.answer(payCallback);
    }
}
