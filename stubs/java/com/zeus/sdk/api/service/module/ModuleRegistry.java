/*
 * Stand-in for the Ares SDK's module registry, which is not described anywhere here:
 * it records that it ran and logs it.
 */
package com.zeus.sdk.api.service.module;

import android.content.Context;

import com.zeus.sdk.tools.LogUtils;

public class ModuleRegistry {
    private static final ModuleRegistry instance = new ModuleRegistry();
    public static int registers;

    public static ModuleRegistry getInstance() {
        return instance;
    }

    public boolean hasPending() {
        return true;
    }

    public void register(Context context) {
        registers++;
        LogUtils.i("ModuleRegistry", "register");
    }
}
