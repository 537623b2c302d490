/*
 * Stand-in for the UC channel's sign-in SDK. It remembers that the activity was created, and exit
 * ends the game as the channel's exit confirmation would: it finishes the activity AresSDK holds.
 */
package com.zeus.sdk;

import android.app.Activity;

import com.zeus.sdk.tools.LogUtils;

public class UCSDK {
    private static UCSDK instance;
    public boolean activityCreated;

    public static UCSDK getInstance() {
        if (instance == null) {
            instance = new UCSDK();
        }
        return instance;
    }

    public void onActivityCreate() {
        LogUtils.d("UCSDK", "onActivityCreate");
        activityCreated = true;
    }

    public void exit() {
        LogUtils.d("UCSDK", "exit");
        ((Activity) AresSDK.getInstance().getContext()).finish();
    }
}
