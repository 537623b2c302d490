/*
 * Stand-in for the Ares SDK's service starter, which is not described anywhere here:
 * it records that it ran and logs it.
 */
package com.zeus.sdk.api.service;

import android.content.Context;

import com.zeus.sdk.tools.LogUtils;

public class ServiceStarter {
    public static int starts;

    public ServiceStarter(Context context) {
    }

    public void start() {
        starts++;
        LogUtils.i("ServiceStarter", "start");
    }
}
