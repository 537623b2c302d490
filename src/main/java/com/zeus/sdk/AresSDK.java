/*
 * Process-wide entry object of the SDK. init takes the game Activity and keeps it and its
 * Application. It then brings up config, the user and pay plugin managers and the SDK bootstrap,
 * in that order. Other SDK code reads the stored Activity back through getContext:
 * DefaultUserPlugin uses it for login and InnerTools.tip for toasts. The lifecycle hooks only log,
 * except onDestroy, which drops the Activity.
 */
package com.zeus.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zeus.sdk.api.SdkBootstrap;
import com.zeus.sdk.config.ConfigHelper;
import com.zeus.sdk.plugin.PayManager;
import com.zeus.sdk.plugin.UserManager;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

/**
 * SDK入口: 初始化配置、插件和服务，并接收游戏Activity的生命周期
 */
public class AresSDK {

    private static final String TAG = AresSDK.class.getName();
    private static AresSDK instance;
    private Activity context;
    private Application application;

    private AresSDK() {
    }

    /**
     * Created lazily on first call, without locking, and kept for the whole process.
     */
    public static AresSDK getInstance() {
        if (instance == null) {
            instance = new AresSDK();
        }
        return instance;
    }

    /**
     * Config first, since the plugin managers read the plugins it loads; the services start last.
     */
    public void init(Activity activity) {
        context = activity;
        application = activity.getApplication();
        ConfigHelper.init(activity);
        UserManager.getInstance().init();
        PayManager.getInstance().init();
        new SdkBootstrap(activity).init();
    }

    public Context getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 结果回调，提示给玩家
     */
    public void onResult(int code, String msg) {
        // The code is only logged; the player sees msg alone.
        LogUtils.i(TAG, "onResult:" + code + " " + msg);
        InnerTools.tip(msg);
    }

    public void onCreate() {
        LogUtils.d(TAG, "onCreate");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult:" + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent");
    }

    public void onPause() {
        LogUtils.d(TAG, "onPause");
    }

    public void onResume() {
        LogUtils.d(TAG, "onResume");
    }

    public void onRestart() {
        LogUtils.d(TAG, "onRestart");
    }

    public void onStop() {
        LogUtils.d(TAG, "onStop");
    }

    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        // From here getContext returns null until init runs again, so toasts and login that read
        // it need a new init.
        context = null;
    }
}
