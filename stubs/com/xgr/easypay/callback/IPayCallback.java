package com.xgr.easypay.callback;

/** Stand-in for EasyPay's IPayCallback: how a payment ended. */
public interface IPayCallback {
    void success();

    void failed(int code, String message);

    void cancel();
}
