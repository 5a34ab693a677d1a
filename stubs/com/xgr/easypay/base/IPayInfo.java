package com.xgr.easypay.base;

/** Stand-in for EasyPay's IPayInfo: the order a payment strategy pays. */
public interface IPayInfo {
}
