package com.zeus.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.zeus.sdk.config.ConfigHelper;
import com.zeus.sdk.tools.LogUtils;

import java.util.Map;

/**
 * 插件管理: ares_plugin_config.properties 中 key 为插件类型，value 为插件类名
 */
public class PluginManager {

    private static final String TAG = PluginManager.class.getName();
    private static PluginManager instance;
    private Context context;
    private Map<String, String> plugins;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Must run before getPlugin. Until then plugins is null and every type gives null.
     */
    public void init(Context ctx) {
        context = ctx;
        plugins = ConfigHelper.loadConfigProperties(ctx, "ares_plugin_config.properties");
    }

    /**
     * Creates the plugin named for the type with its (Activity) constructor; null when none is
     * named or it cannot be created.
     */
    public Object getPlugin(int type) {
        // The type is looked up by its decimal text, e.g. type 1 becomes key "1".
        String className = plugins == null ? null : plugins.get(String.valueOf(type));
        if (className == null) {
            return null;
        }
        try {
            // The class needs a public constructor taking an Activity. If init got another kind of
            // Context, creation fails and null is returned. Every call makes a new instance.
            return Class.forName(className).getConstructor(Activity.class).newInstance(context);
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return null;
    }
}
