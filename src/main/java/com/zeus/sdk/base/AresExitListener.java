/*
 * Called by AresPlatform.exitSDK when the user plugin does not handle exit itself.
 */
package com.zeus.sdk.base;

public interface AresExitListener {
    void onGameExit();
}
