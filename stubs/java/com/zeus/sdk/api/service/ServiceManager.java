/*
 * Stand-in for the Ares SDK's service manager, which is not described anywhere here:
 * it records that it ran and logs it.
 */
package com.zeus.sdk.api.service;

import android.content.Context;

import com.zeus.sdk.tools.LogUtils;

public class ServiceManager {
    public static int starts;

    public ServiceManager(Context context) {
    }

    public void start() {
        starts++;
        LogUtils.i("ServiceManager", "start");
    }
}
