/*
 * Stand-in for the Ares SDK's module loader, which is not described anywhere here:
 * it records that it ran and logs it.
 */
package com.zeus.sdk.api.service.module;

import android.content.Context;

import com.zeus.sdk.tools.LogUtils;

public class ModuleLoader {
    private static final ModuleLoader instance = new ModuleLoader();
    public static int loads;

    public static ModuleLoader getInstance() {
        return instance;
    }

    public boolean needsLoad() {
        return true;
    }

    public void load(Context context) {
        loads++;
        LogUtils.i("ModuleLoader", "load");
    }
}
