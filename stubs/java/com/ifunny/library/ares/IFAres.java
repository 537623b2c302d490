/*
 * Stand-in for the publisher's wrapper library around the Ares SDK: initSdk initialises the SDK.
 */
package com.ifunny.library.ares;

import android.app.Activity;

import com.zeus.sdk.AresSDK;

public class IFAres {
    public static void initSdk(Activity activity) {
        AresSDK.getInstance().init(activity);
    }
}
