/*
 * Starts the SDK in stages: init reports stats, sets up the HTTP manager and the channel, then
 * asks for an automatic login. Only a successful login goes on to start the services, load the ad
 * strategy, and load and register modules. A failed login only logs, leaving services and modules
 * unstarted.
 */
package com.zeus.sdk.api;

import android.content.Context;

import com.zeus.sdk.DataCallback;
import com.zeus.sdk.ads.AdController;
import com.zeus.sdk.api.service.ServiceManager;
import com.zeus.sdk.api.service.ServiceStarter;
import com.zeus.sdk.api.service.channel.ChannelInitializer;
import com.zeus.sdk.api.service.module.ModuleLoader;
import com.zeus.sdk.api.service.module.ModuleRegistry;
import com.zeus.sdk.user.LoginManager;
import com.zeus.sdk.net.HttpManager;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.request.StatsManager;
import com.zeus.sdk.tools.LogUtils;

/**
 * sdk服务启动类
 */
public class SdkBootstrap {

    private static final String className = SdkBootstrap.class.getName();
    private ServiceManager serviceManager;
    private ServiceStarter serviceStarter;
    private Context context;

    public SdkBootstrap(Context context) {
        // Keeps the application context, so this object holds no reference to a passed activity.
        this.context = context.getApplicationContext();
    }

    public void init() {
        StatsManager.getInstance().report();
        // 启动Http服务
        HttpManager.getInstance().init(context);
        ChannelInitializer.getInstance().init(context);
        requestLogin();
    }

    /**
     * 请求登陆
     */
    private void requestLogin() {
        try {
            // Exceptions thrown while starting the login are caught and logged, so init returns
            // normally; results arrive through the callback.
            LoginManager.autoLogin(context, new DataCallback<AresToken>() {
                @Override
                public void onSuccess(AresToken data) {
                    LogUtils.i(className, "Log in success");
                    startService();
                }

                @Override
                public void onFailed(int code, String message) {
                    LogUtils.e(className, "Log in failed, Do nothing");
                }
            });
        } catch (Exception e) {
            LogUtils.e(className, "Exception", e);
        }
    }

    /**
     * 启动服务
     */
    private void startService() {
        LogUtils.i(className, "Start acme service");
        // 启动服务
        serviceStarter = new ServiceStarter(context);
        // Both managers are created here, so the fields stay null until a login has succeeded.
        serviceManager = new ServiceManager(context);
        serviceManager.start();
        serviceStarter.start();
        // 加载广告配置
        AdController.loadAdStrategy(context);
        // 加载模块
        initModules();
    }

    /**
     * 初始化模块逻辑
     */
    private void initModules() {
        // Loading precedes registration, and each step runs only when needsLoad or hasPending says
        // there is work.
        ModuleLoader moduleLoader = ModuleLoader.getInstance();
        // 先加载模块
        if (moduleLoader.needsLoad()) {
            moduleLoader.load(context);
        }
        // 注册模块
        ModuleRegistry registry = ModuleRegistry.getInstance();
        if (registry.hasPending()) {
            registry.register(context);
        }
    }
}
