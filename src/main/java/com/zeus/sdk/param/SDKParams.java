/*
 * Read-only view over a string map of developer settings, held by reference.
 */
package com.zeus.sdk.param;

import java.util.Map;

/**
 * ares_developer_config.properties 中的参数
 */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = params;
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    public int getInt(String key) {
        // A missing key passes null to parseInt, and a non-numeric value does too; both throw
        // NumberFormatException, so check contains first.
        return Integer.parseInt(params.get(key));
    }
}
