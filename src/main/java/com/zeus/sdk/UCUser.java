/*
 * Adapts the user SDK to UCSDK: construction calls its activity-create hook, exit delegates to it,
 * and supportedMethods lists only exit for isSupportMethod.
 */
package com.zeus.sdk;

import android.app.Activity;

import com.zeus.sdk.tools.InnerTools;

/**
 * @describe 用户SDK-UC实现类
 */
public class UCUser extends AresUserAdapter {

    private String[] supportedMethods = new String[]{"exit"};

    public UCUser(Activity activity) {
        UCSDK.getInstance().onActivityCreate();
    }

    @Override
    public void exit() {
        UCSDK.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String str) {
        return InnerTools.contain(supportedMethods, str);
    }
}
