package com.xgr.alipay.alipay;

import com.xgr.easypay.base.IPayInfo;

/** Stand-in for EasyPay's Alipay order: the signed order string. */
public class AlipayInfoImpli implements IPayInfo {
    private String orderInfo;

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    /** Whether the order string ("key=value&...") holds app_id, biz_content and sign. */
    public boolean isComplete() {
        if (orderInfo == null) {
            return false;
        }
        int found = 0;
        for (String pair : orderInfo.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && !keyValue[1].isEmpty() && (keyValue[0].equals("app_id") || keyValue[0].equals("biz_content") || keyValue[0].equals("sign"))) {
                found++;
            }
        }
        return found == 3;
    }
}
