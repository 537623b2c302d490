package com.zeus.sdk.tools;

import java.util.Map;
import java.util.TreeMap;

public class MapSignature {

    /**
     * "k=v" pairs joined by "&", keys sorted. Null values are left out, as they are not sent.
     */
    public static String buildSortedStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys by their natural, case-sensitive order. For example, {b=2, a=1,
        // c=null} gives "a=1&b=2". A null key throws.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
