/*
 * Stand-in for the Ares SDK's ad strategy loader, which is not described anywhere here:
 * it records that it ran and logs it.
 */
package com.zeus.sdk.ads;

import android.content.Context;

import com.zeus.sdk.tools.LogUtils;

public class AdController {
    public static int loads;

    public static void loadAdStrategy(Context context) {
        loads++;
        LogUtils.i("AdController", "loadAdStrategy");
    }
}
