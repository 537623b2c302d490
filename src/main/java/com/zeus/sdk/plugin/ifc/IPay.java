/*
 * Contract for a payment plugin: start the payment described by PayParams.
 */
package com.zeus.sdk.plugin.ifc;

import com.zeus.sdk.param.PayParams;

/**
 * 支付插件接口
 */
public interface IPay {
    void pay(PayParams params);
}
