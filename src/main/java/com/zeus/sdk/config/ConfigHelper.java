/*
 * Loads the SDK configuration from a properties asset, the manifest meta-data and the APK's
 * META-INF entry names, and serves it through static getters. init clears the cached fields and
 * reads the properties into an SDKParams. It sets needPackage to true when that file is missing or
 * empty, sets the debug flag, caches the meta-data and finally starts the plugin manager. The app
 * key, host, channel and channel name getters fill their static caches lazily from sdkParams, and
 * while needPackage is true they return fixed test values instead. Before init, sdkParams is null,
 * so the config getters return only cached or default values.
 */
package com.zeus.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.param.SDKParams;
import com.zeus.sdk.plugin.PluginManager;
import com.zeus.sdk.tools.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ConfigHelper {
    private final static String TAG = ConfigHelper.class.getName();
    /**
     * Written only by checkDebugMode, so it reflects the host and ZEUS_DEBUG as they were at the
     * last init.
     */
    public static boolean debugMode = false;
    private static String appKey = "";
    private static String host = "";
    private static String callbackUrl = "";
    private static int channelCode = 0;
    private static String channelName = "";
    /**
     * Kept apart from channelCode and not cleared by init, so once a positive id is found it stays
     * for the life of the process.
     */
    private static int channelId;
    /**
     * True means no usable developer config was found; it starts true and only init can clear it.
     */
    private static boolean needPackage = true;
    private static SDKParams sdkParams;
    private static Bundle metaData;

    /**
     * Takes the time from the response's Date header, in epoch milliseconds; the result is 0 when
     * the request throws IOException or the header is absent.
     */
    private static long fetchServerTime(String url) {
        long requestTime = 0;
        try {
            URL obURL = new URL(url);
            URLConnection uc = obURL.openConnection();
            uc.connect();
            requestTime = uc.getDate();
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException", e);
        }

        return requestTime;
    }

    /**
     * Lines are joined without separators, so a file holding "a" and "b" on two lines gives "ab".
     * Any failure, including a missing asset, gives null rather than an empty string.
     */
    public static String readAssetFile(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader is = null;
        BufferedReader reader = null;
        String result = null;
        try {
            is = new InputStreamReader(context.getAssets().open(fileName));
            reader = new BufferedReader(is);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "Exception", e);
            }
            if (is != null) try {
                is.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "Exception", e);
            }
        }
        return result;
    }

    public static void init(Context ctx) {
        LogUtils.i(TAG, "Init plat params....v2.1.15");
        // Reset before loading so that a second init call with a missing or empty properties file
        // switches back to the packaged-test defaults, and so that values cached before this
        // config was loaded are read again from it.
        needPackage = true;
        appKey = host = callbackUrl = channelName = "";
        channelCode = 0;
        // A missing or unreadable file yields an empty map, which leaves needPackage true.
        Map<String, String> config = loadConfigProperties(ctx,"ares_developer_config.properties");
        if (config != null && !config.isEmpty()) {
            needPackage = false;
        }
        sdkParams = new SDKParams(config);
        // Must follow the sdkParams and needPackage assignments, because it reads the host through
        // getHost and reads ZEUS_DEBUG from sdkParams.
        checkDebugMode(ctx);
        metaData = getAppMetaData(ctx);
        // Runs last, so plugins initialised here can already read the loaded config.
        PluginManager.getInstance().init(ctx);
    }


    public static boolean isDebug() {
        return debugMode;
    }

    public static SDKParams getSdkParams() {
        return sdkParams;
    }

    /**
     * Keys and values are trimmed. A key that collides after trimming keeps whichever entry the
     * hash iteration met first, which need not be the first in the file. If loading fails, the map
     * comes back empty.
     */
    public static Map<String, String> loadConfigProperties(Context context, String file) {
        Map<String, String> config = new HashMap<>();
        // An explicit UTF-8 reader replaces the ISO-8859-1 decoding that Properties applies to
        // byte streams, so non-Latin values are read intact.
        try (InputStreamReader ir = new InputStreamReader(context.getAssets().open(file), "UTF-8")) {
            Properties props = new Properties();
            props.load(ir);
            Iterator<Entry<Object, Object>> it = props.entrySet().iterator();
            while (it.hasNext()) {
                Entry<Object, Object> entry = it.next();
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!config.containsKey(key)) {
                    config.put(key, value);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return config;
    }

    /**
     * A host starting with "test" forces debug on whatever ZEUS_DEBUG says. With needPackage true,
     * getHost gives "test.sdkhost.example", so debug is on. Otherwise ZEUS_DEBUG "TRUE" turns it
     * on, and a missing key or any other value turns it off.
     */
    public static void checkDebugMode(Context ctx) {
        String host = getHost();

        if (host != null && host.startsWith("test")) {
            Toast.makeText(ctx, "请注意当前连接的是测试环境，请不要发布", Toast.LENGTH_SHORT).show();
            debugMode = true;
        } else {
            if (sdkParams != null && sdkParams.contains("ZEUS_DEBUG")) {
                debugMode = "true".equalsIgnoreCase(sdkParams.getString("ZEUS_DEBUG"));
            } else {
                debugMode = false;
            }

            if (debugMode) {
                Toast.makeText(ctx, "调试模式，仅作测试，请不要发布", Toast.LENGTH_SHORT).show();
            }
        }

        LogUtils.d(TAG, "check debug, needPackage:" + needPackage+ " host:" + host);
    }

    public static Bundle getMetaData() {
        return metaData;
    }

    /**
     * Queries the package manager afresh rather than using the cached metaData. A non-string value
     * is turned into text, so an integer 5 gives "5", and an absent key gives null.
     */
    public static String getMetaString(Context context, String paramName) {
        Bundle metaData = getAppMetaData(context);
        String value = "";
        if (metaData != null && metaData.containsKey(paramName)) {
            value = value + metaData.get(paramName);
            return value;
        }
        return null;
    }

    /**
     * Any exception, such as a missing network-state permission, is logged and reported as no
     * network.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                networkAvailable = true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return networkAvailable;
    }


    /**
     * Returns 0 while needPackage is true. Because 0 also marks the cache as empty, a configured
     * ZEUS_CHANNEL of 0 is read again on every call.
     */
    public static int getChannel() {
        if (needPackage) {
            return 0;
        }

        if (channelCode == 0) {
            if (sdkParams != null && sdkParams.contains("ZEUS_CHANNEL")) {
                channelCode = sdkParams.getInt("ZEUS_CHANNEL");
            }
        }

        return channelCode;
    }

    /**
     * A zero result is not cached, so an APK without a channel entry is scanned on every call. A
     * non-numeric suffix makes Integer.valueOf throw NumberFormatException out of this method.
     */
    public static int getChannelId(Context context) {
        if (channelId > 0) {
            return channelId;
        }
        String channel =  readApkMetaValue(context,"Zeus_Channel_");
        if(!TextUtils.isEmpty(channel)){
            channelId = Integer.valueOf(channel);
        }else{
            channelId = 0;
        }
        return channelId;
    }

    /**
     * Looks for the first APK entry under META-INF/ starting with the key and
     * returns the part of its name after the key.
     */
    public static String readApkMetaValue(Context context,String key){
        // Entries are scanned in zip order. The result is null when nothing matches or the APK
        // cannot be opened, and an empty string when an entry name equals the key exactly.
        String sourceDir = context.getApplicationInfo().sourceDir;
        key = "META-INF/" + key;
        ZipFile apkZip = null;
        try{
            apkZip = new ZipFile(sourceDir);
            Enumeration<?> entries = apkZip.entries();
            String fileName = null;
            while(entries.hasMoreElements()){
                String entryName = ((ZipEntry)entries.nextElement()).getName();
                if(entryName.startsWith(key)){
                    fileName = entryName;
                    break;
                }
            }
            if(TextUtils.isEmpty(fileName)) return null;
            // Everything after the key: "META-INF/Zeus_Channel_42" gives "42".
            return fileName.substring(key.length());
        }catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }finally{
            if (apkZip!= null) {
                try {
                    apkZip.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception", e);
                }
            }
        }
        return null;
    }

    /**
     * Once a name has been cached from sdkParams, it is not read again until the next init, and
     * while needPackage is true it is "test".
     */
    public static String getChannelName() {
        if (isNeedPackage()) {
            channelName = "test";
        }

        // An empty cached name is refilled from ZEUS_CHANNEL_NAME on each call until that key
        // yields a non-empty value.
        if (TextUtils.isEmpty(channelName)) {
            if (sdkParams != null && sdkParams.contains("ZEUS_CHANNEL_NAME")) {
                channelName = sdkParams.getString("ZEUS_CHANNEL_NAME");
            }
        }

        return channelName;
    }

    /**
     * Defaults to true: only a meta-data value of "false", in any case, turns it off, so a missing
     * key counts as offline.
     */
    public static boolean isOfflineGame(Context context) {
        String isOfflineGameStr = ConfigHelper
                .getMetaString(context, "is_offline_game");
        boolean isOfflineGame = true;
        if (!TextUtils.isEmpty(isOfflineGameStr)
                && "false".equalsIgnoreCase(isOfflineGameStr)) {
            isOfflineGame = false;
        }
        return isOfflineGame;
    }

    /**
     * Not cached: read from sdkParams on each call, and 0 when the key is absent or before init.
     */
    public static int getAppId() {
        int appId = 0;
        if (sdkParams != null && sdkParams.contains("ZEUS_APPID")) {
            appId = sdkParams.getInt("ZEUS_APPID");
        }
        return appId;
    }

    /**
     * 获取Manifest中的application节点的meta-data数据
     */
    private static Bundle getAppMetaData(Context context) {
        // Falls back to an empty Bundle, so callers get no null from here; getMetaData still
        // returns null until init has run.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "NameNotFoundException", e);
        }
        return new Bundle();
    }

    /**
     * 获取包名, 由 AndroidManifest.xml 中定义
     *
     * @return the package name
     */
    public static String getPackageName() {
        // Depends on AresSDK already holding the Application instance.
        return AresSDK.getInstance().getApplication()
                .getPackageName();
    }

    /**
     * In test mode the package name serves as the app key and overwrites the cache on every call.
     */
    public static String getAppKey() {
        if (isNeedPackage()) {
            appKey = getPackageName();
        }

        if (TextUtils.isEmpty(appKey)) {
            if (sdkParams != null && sdkParams.contains("ZEUS_APPKEY")) {
                appKey = sdkParams.getString("ZEUS_APPKEY");
            }
        }

        return appKey;
    }

    /**
     * In test mode the fixed test host is returned, which is what makes checkDebugMode switch
     * debug on.
     */
    public static String getHost() {
        if (isNeedPackage()) {
            host = "test.sdkhost.example";
        }

        if (TextUtils.isEmpty(host)) {
            if (sdkParams != null && sdkParams.contains("ZEUS_HOST")) {
                host = sdkParams.getString("ZEUS_HOST");
            }
        }
        return host;
    }

    /**
     * Only the value "true", in any case, enables this; a missing key or any other text gives
     * false.
     */
    public static boolean isExtraAuth() {
        if (sdkParams != null && sdkParams.contains("ZEUS_SDK_EXTRA_AUTH")) {
            return "true".equalsIgnoreCase(sdkParams.getString("ZEUS_SDK_EXTRA_AUTH"));
        }
        return false;
    }

    /**
     * Same rule as isExtraAuth: "true" in any case enables it, and anything else or no key gives
     * false.
     */
    public static boolean isServerOrder() {
        if (sdkParams != null && sdkParams.contains("ZEUS_SDK_SERVER_ORDER")) {
            return "true".equalsIgnoreCase(sdkParams.getString("ZEUS_SDK_SERVER_ORDER"));
        }
        return false;
    }

    public static String getCustomParam() {
        String customParam = null;
        if (sdkParams != null && sdkParams.contains("ZEUS_DEV_CUSTOM_PARAM")) {
            customParam = sdkParams.getString("ZEUS_DEV_CUSTOM_PARAM");
        }
        return customParam;
    }

    public static String getCallbackUrl() {
        if (TextUtils.isEmpty(callbackUrl)) {
            callbackUrl = "http://" + getHost() + "/yunsdk/paycallback/" + getChannelName() + "/" + getChannel();
        }
        LogUtils.d(TAG, "callbackurl:" + callbackUrl);

        return callbackUrl;
    }

    public static boolean isNeedPackage() {
        return needPackage;
    }

    /**
     * Does blocking network I/O, so it belongs off the main thread. It tries a fixed public site
     * first, then the configured host, and returns 0 if neither gives a date.
     */
    public static long getServerTime() {
        long requestTime = fetchServerTime("http://www.baidu.com");
        if (requestTime <= 0) {
            requestTime = fetchServerTime("http://" + getHost());
        }

        return requestTime;
    }
}
