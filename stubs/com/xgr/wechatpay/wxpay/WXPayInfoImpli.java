package com.xgr.wechatpay.wxpay;

import com.xgr.easypay.base.IPayInfo;

/** Stand-in for EasyPay's WeChat Pay order: the fields of a prepaid order. */
public class WXPayInfoImpli implements IPayInfo {
    private String timestamp;
    private String sign;
    private String prepayId;
    private String partnerid;
    private String appid;
    private String nonceStr;
    private String packageValue;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    /** Whether every field of the order is there, as WeChat Pay requires. */
    public boolean isComplete() {
        for (String field : new String[]{timestamp, sign, prepayId, partnerid, appid, nonceStr, packageValue}) {
            if (field == null || field.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
