/*
 * Stand-in for the Ares SDK's statistics reporter, which is not described anywhere here:
 * it records that it ran and logs it.
 */
package com.zeus.sdk.request;

import com.zeus.sdk.tools.LogUtils;

public class StatsManager {
    private static final StatsManager instance = new StatsManager();
    public static int reports;

    public static StatsManager getInstance() {
        return instance;
    }

    public void report() {
        reports++;
        LogUtils.i("StatsManager", "report");
    }
}
