/*
 * Singleton that routes a game exit request. The user plugin handles it when it reports support
 * for "exit"; otherwise the game's listener is told to quit on its own.
 */
package com.zeus.sdk.base;

import com.zeus.sdk.plugin.UserManager;

public class AresPlatform {

    private static AresPlatform instance;

    private AresPlatform() {
    }

    public static AresPlatform getInstance() {
        if (instance == null) {
            instance = new AresPlatform();
        }
        return instance;
    }

    /**
     * 渠道支持退出时由渠道结束游戏，否则交给游戏自己退出
     */
    public void exitSDK(AresExitListener listener) {
        if (UserManager.getInstance().isSupportMethod("exit")) {
            UserManager.getInstance().exit();
        } else {
            listener.onGameExit();
        }
    }
}
