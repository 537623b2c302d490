/*
 * Channel user plugin contract; isSupportMethod tells callers such as AresPlatform which methods
 * it really implements.
 */
package com.zeus.sdk.plugin.ifc;

import com.zeus.sdk.param.UserExtraData;

/**
 * 用户插件接口
 */
public interface IUser {
    void login();

    void showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData data);

    void exit();

    boolean isSupportMethod(String methodName);
}
