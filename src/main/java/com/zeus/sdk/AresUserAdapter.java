/*
 * No-op IUser base for channel plugins. isSupportMethod answers false for every name, so unless a
 * subclass overrides it, the plugin claims support for none of these methods.
 */
package com.zeus.sdk;

import com.zeus.sdk.param.UserExtraData;
import com.zeus.sdk.plugin.ifc.IUser;

/**
 * 用户插件的空实现，渠道只需覆盖它支持的方法
 */
public class AresUserAdapter implements IUser {

    @Override
    public void login() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(UserExtraData data) {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
