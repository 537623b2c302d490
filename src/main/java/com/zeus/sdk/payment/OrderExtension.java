/*
 * Server order result holding an order id and an extension string; toJsonString serializes both
 * under the keys "orderId" and "extension".
 */
package com.zeus.sdk.payment;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器下单结果
 */
public class OrderExtension {
    /**
     * Both fields are final; only extension has a getter, and the id leaves only through
     * toJsonString.
     */
    private final String orderId;
    private final String extension;

    public OrderExtension(String orderId, String extension) {
        this.orderId = orderId;
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        json.put("extension", extension);
        return json.toJSONString();
    }
}
