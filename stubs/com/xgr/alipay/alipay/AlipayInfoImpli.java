package com.xgr.alipay.alipay;

import com.xgr.easypay.base.IPayInfo;

/** Stand-in for EasyPay's Alipay order: the signed order string. */
public class AlipayInfoImpli implements IPayInfo {
    private String orderInfo;

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
