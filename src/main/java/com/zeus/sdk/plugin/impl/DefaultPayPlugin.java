/*
 * Fallback payment plugin: every pay call at once reports code 11 through AresSDK.onResult, and no
 * order completes.
 */
package com.zeus.sdk.plugin.impl;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.plugin.ifc.IPay;

/**
 * 无渠道支付插件时使用: 没有支付通道，支付不会完成
 */
public class DefaultPayPlugin implements IPay {

    @Override
    public void pay(PayParams params) {
        AresSDK.getInstance().onResult(11, "No payment channel, the order is unpaid");
    }
}
