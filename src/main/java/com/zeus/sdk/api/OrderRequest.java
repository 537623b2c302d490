/*
 * Wraps three server calls queued through HttpManager: creating a payment order, authenticating a
 * user, and checking a redemption code. Each builds its parameters, queues an ApiRequest, and
 * reports through a DataCallback from the response or error listener. A response counts as
 * successful only when its success field is true; a false value, a parsing exception or a network
 * error becomes onFailed with code 105. Order creation also requires a stored login token and
 * signs its parameters with an MD5 digest.
 */
package com.zeus.sdk.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.payment.OrderExtension;
import com.zeus.sdk.user.LoginManager;
import com.zeus.sdk.config.ConfigHelper;
import com.zeus.sdk.device.DeviceHasher;
import com.zeus.sdk.net.ApiRequest;
import com.zeus.sdk.net.HttpManager;
import com.zeus.sdk.net.ApiUrlBuilder;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.tools.EncryptUtils;
import com.zeus.sdk.tools.LogUtils;
import com.zeus.sdk.tools.MapSignature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单、用户认证及兑换码请求封装类
 */
public class OrderRequest {

    private static final String className = OrderRequest.class.getName();

    /**
     * 生成订单
     */
    public static void pay(PayParams payParams, final DataCallback<OrderExtension> callback) {
        if (callback == null) {
            throw new NullPointerException("DataCallback cannot be null!");
        }
        // Without a login token no request is sent and the callback fails at once with code 7.
        if (TextUtils.isEmpty(LoginManager.getToken(AresSDK.getInstance().getContext()))) {
            LogUtils.e(className, "The user not logined. the token is null");
            callback.onFailed(7, null);
            return;
        }
        // Kept final so the response listener can pair the order ID with the server's data.
        final String orderId = payParams.getOrderID();
        Map<String, String> orderParams = new HashMap<>();
        orderParams.put("channelID", ConfigHelper.getChannel() + "");
        orderParams.put("orderID", payParams.getOrderID());
        orderParams.put("devOrderID", payParams.getDevOrderId());
        orderParams.put("productID", payParams.getProductId());
        orderParams.put("productName", payParams.getProductName());
        orderParams.put("productDesc", payParams.getProductDesc());
        // The total in hundredths of the price unit: price 6 with buyNum 2 sends 1200, written in
        // the string form of the price's numeric type.
        orderParams.put("money", payParams.getPrice() * 100 * payParams.getBuyNum() + "");
        orderParams.put("extension", payParams.getExtraMessage());
        orderParams.put("signType", "md5");
        // The signature covers every parameter put so far, including signType, and is computed
        // over the URL-encoded form of the string MapSignature builds.
        String needEncodeStr = MapSignature.buildSortedStr(orderParams);
        String encodeStr = null;
        try {
            encodeStr = URLEncoder.encode(needEncodeStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(className, "UnsupportedEncodingException", e);
        }
        LogUtils.d(className, "The encoded getOrderID sign is " + encodeStr);
        String sign = EncryptUtils.md5(encodeStr);
        sign = sign.toLowerCase();
        LogUtils.d(className, "sign is " + sign);
        // sign is added only after hashing, so it is not part of its own input.
        orderParams.put("sign", sign);
        JSONObject orderParamsJson = (JSONObject) JSON.toJSON(orderParams);
        ApiRequest request = new ApiRequest(Request.Method.POST,
                ApiUrlBuilder.buildApiUrl("/client/order/unifyOrder"),
                orderParamsJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing success field yields null, so this unboxing throws and the catch
                    // below reports code 105 with the exception message.
                    boolean isSuccess = response.getBoolean("success");
                    if (isSuccess) {
                        String data = response.getString("data");
                        // The data field is passed to OrderExtension as a raw string together with
                        // the locally known order ID.
                        OrderExtension orderExtension = new OrderExtension(orderId, data);
                        LogUtils.d(className, "result:" + orderExtension.toJsonString());
                        callback.onSuccess(orderExtension);
                    } else {
                        callback.onFailed(105, response.getString("message"));
                    }
                } catch (Exception e) {
                    callback.onFailed(105, e.getMessage());
                    LogUtils.e(className, "JSONException", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(className, "VolleyError", error);
                callback.onFailed(105, error.getMessage());
            }
        });
        HttpManager.getInstance().add(request);
    }

    /**
     * 获取用户信息
     */
    public static void authenticate(final String param, final DataCallback<AresToken> callback) {
        // Unlike the other two methods, callback may be null here; every use of it is guarded, so
        // the request still goes out and only logging remains.
        JSONObject reqParams = new JSONObject();
        String appId = ConfigHelper.getAppId() + "";
        String channelId = ConfigHelper.getChannel() + "";
        reqParams.put("appID", appId);
        reqParams.put("channelID", channelId);
        reqParams.put("extension", param);
        // The device ID from DeviceHasher goes with the app and channel IDs and the caller's
        // extension string.
        reqParams.put("deviceID", DeviceHasher.getDeviceId(AresSDK.getInstance().getContext()));
        ApiRequest request = new ApiRequest(Request.Method.POST,
                ApiUrlBuilder.buildApiUrl("/client/user/auth"),
                reqParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean isSuccess = response.getBoolean("success");
                    if (isSuccess) {
                        JSONObject userJson = response.getJSONObject("data");
                        // If the data object is absent, getJSONObject gives null, the field reads
                        // below throw, and the catch reports code 105.
                        AresToken token = new AresToken(
                                userJson.getLongValue("userID"),
                                userJson.getString("sdkUserID"),
                                userJson.getString("sdkUserName"),
                                userJson.getString("token"),
                                userJson.getString("extension"));
                        if (callback != null) {
                            callback.onSuccess(token);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(105, response.getString("message"));
                        }

                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed(105, e.getMessage());
                    }
                    LogUtils.e(className, "JSONException", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(className, "VolleyError", error);
                if (callback != null) {
                    callback.onFailed(105, error.getMessage());
                }
            }
        });
        HttpManager.getInstance().add(request);
    }

    /**
     * 校验兑换码
     */
    public static void checkRedemption(String redemptionCode, final DataCallback<String> callback) {
        if (callback == null) {
            throw new NullPointerException("DataCallback cannot be null!");
        }
        LogUtils.d(className, "Start check redemptionCode:" + redemptionCode);
        // 兑换码作为查询参数需先编码
        String encodedCode = redemptionCode;
        // A null code skips encoding; encoding keeps characters such as & or spaces from changing
        // the query string.
        try {
            if (redemptionCode != null) {
                encodedCode = URLEncoder.encode(redemptionCode, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(className, "UnsupportedEncodingException", e);
        }
        // A GET with no body; the code travels only in the query string.
        ApiRequest request = new ApiRequest(Request.Method.GET,
                ApiUrlBuilder.buildApiUrl("/client/redemption/checkRedemption")
                + "?code=" + encodedCode,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean isSuccess = response.getBoolean("success");
                            // The server's message is the success value as well as the failure
                            // text.
                            String message = response.getString("message");
                            LogUtils.i(className, "Use redemptionCode," + isSuccess + "  " + message);
                            if (isSuccess) {
                                callback.onSuccess(message);
                            } else {
                                callback.onFailed(105, message);
                            }
                        } catch (Exception e) {
                            LogUtils.e(className, "JSONException", e);
                            // Parse errors and network errors both report the same fixed text
                            // rather than the exception message, unlike the other two methods.
                            callback.onFailed(105, "数据异常");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(className, "VolleyError", error);
                        callback.onFailed(105, "数据异常");
                    }
                });
        HttpManager.getInstance().add(request);
    }
}
