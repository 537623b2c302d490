/*
 * Signs in with the device's UUID through OrderRequest.authenticate. On success it saves the
 * returned token in the "ares_user" preferences before handing the AresToken to the caller.
 */
package com.zeus.sdk.user;

import android.content.Context;

import com.zeus.sdk.DataCallback;
import com.zeus.sdk.api.OrderRequest;
import com.zeus.sdk.device.DeviceIdProvider;
import com.zeus.sdk.param.AresToken;

/**
 * 设备自动登录，并保存服务器发放的token
 */
public class LoginManager {

    private static final String PREFS = "ares_user";
    private static final String KEY_TOKEN = "token";

    public static void autoLogin(final Context context, final DataCallback<AresToken> callback) {
        OrderRequest.authenticate(DeviceIdProvider.getUuid(context), new DataCallback<AresToken>() {
            @Override
            public void onSuccess(AresToken data) {
                // The token is stored before callback.onSuccess runs, so getToken inside the
                // callback already returns it; commit also finishes the disk write first.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(KEY_TOKEN, data.getToken()).commit();
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure stores nothing, so any earlier token stays in place.
                callback.onFailed(code, message);
            }
        });
    }

    public static String getToken(Context context) {
        // Returns null until a first login has succeeded.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
