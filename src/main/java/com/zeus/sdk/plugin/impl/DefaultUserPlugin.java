/*
 * Fallback user plugin. Its login signs the device in through LoginManager and reports the outcome
 * through AresSDK.onResult. Every other IUser method stays the no-op it inherits from
 * AresUserAdapter.
 */
package com.zeus.sdk.plugin.impl;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.AresUserAdapter;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.user.LoginManager;

/**
 * 无渠道用户插件时使用: 以设备自动登录
 */
public class DefaultUserPlugin extends AresUserAdapter {

    @Override
    public void login() {
        // Uses the Activity stored by AresSDK.init, so login must come after init.
        LoginManager.autoLogin(AresSDK.getInstance().getContext(), new DataCallback<AresToken>() {
            @Override
            public void onSuccess(AresToken data) {
                AresSDK.getInstance().onResult(0, "Login success");
            }

            @Override
            public void onFailed(int code, String message) {
                AresSDK.getInstance().onResult(code, message);
            }
        });
    }
}
