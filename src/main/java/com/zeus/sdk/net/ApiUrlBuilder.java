package com.zeus.sdk.net;

import android.text.TextUtils;

import com.zeus.sdk.config.ConfigHelper;

public class ApiUrlBuilder {
    /**
     * Turns a relative path into a full https API URL under the configured host's /yunsdk;
     * URLs that already start with "http" are returned unchanged.
     */
    public static String buildApiUrl(String url) {
        if (!url.startsWith("http")) {
            String host = ConfigHelper.getHost();
            url = "https://" + (TextUtils.isEmpty(host) ? "z.sdkhost.example" : host) + "/yunsdk" + url;
        }
        return url;
    }
}
