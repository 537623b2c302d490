/*
 * Volley request that sends an optional fastjson body as a JSON string and parses the response
 * bytes into a JSONObject for the listener.
 */
package com.zeus.sdk.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.nio.charset.Charset;

/**
 * 以JSON发送请求体并解析JSON应答的请求
 */
public class ApiRequest extends JsonRequest<JSONObject> {

    public ApiRequest(int method, String url, JSONObject body,
                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null body sends no request body at all.
        super(method, url, body == null ? null : body.toJSONString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, falling back to UTF-8
            // when none is given.
            String text = new String(response.data,
                    Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            return Response.success(JSON.parseObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any decoding or JSON failure, an unknown charset name included, becomes a ParseError
            // and goes to the error listener instead of the success listener.
            return Response.error(new ParseError(e));
        }
    }
}
