/*
 * Stand-in for the Ares SDK's channel initialiser, which is not described anywhere here:
 * it records that it ran and logs it.
 */
package com.zeus.sdk.api.service.channel;

import android.content.Context;

import com.zeus.sdk.tools.LogUtils;

public class ChannelInitializer {
    private static final ChannelInitializer instance = new ChannelInitializer();
    public static int inits;

    public static ChannelInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        inits++;
        LogUtils.i("ChannelInitializer", "init");
    }
}
