/*
 * Extends Volley's HurlStack so each request carries identifying headers and HTTPS connections
 * accept only hosts under the SDK domain. The constructor copies the app key, channel data, device
 * id, package name and device info into static fields and builds two agent strings from them.
 * performRequest adds both strings plus the current login token as headers on every request. The
 * fields are static, so each new instance replaces the values for all instances. Build it after
 * ConfigHelper.init so the config getters return loaded values.
 */
package com.zeus.sdk.net;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.zeus.sdk.config.ConfigHelper;
import com.zeus.sdk.device.DeviceHasher;
import com.zeus.sdk.device.DeviceIdProvider;
import com.zeus.sdk.user.LoginManager;
import com.zeus.sdk.tools.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

public class AresHurlStack extends HurlStack {
    private static final String TAG = AresHurlStack.class.getName();
    private Context context;
    private static String customUa = null;
    private static String selfAgent = null;
    private static String appKey;
    private static String channelName = null;
    private static int channelId = 0;
    private static String deviceId;
    private static String deviceInfo = null;
    private static String packageName;

    public AresHurlStack(Context context, SSLSocketFactory sslSocketFactory) {
        // A null UrlRewriter means request URLs are used as given.
        super(null, sslSocketFactory);
        this.context = context;
        appKey = ConfigHelper.getAppKey();
        channelName = ConfigHelper.getChannelName();
        channelId = ConfigHelper.getChannel();
        deviceId = DeviceIdProvider.getUuid(context);
        packageName = context.getPackageName();
        deviceInfo = DeviceHasher.getDeviceInfo(context);
        selfAgent = buildSelfAgent();
        customUa = buildCustomUa();
    }

    /**
     * Gives, for example, "Android13/AresSDK/Maker/Model" on a device running release 13.
     */
    private String buildSelfAgent() {
        StringBuffer agent = new StringBuffer("Android");
        agent.append(Build.VERSION.RELEASE);
        agent.append("/");
        agent.append("AresSDK");
        agent.append("/");
        agent.append(Build.MANUFACTURER);
        agent.append("/");
        agent.append(Build.MODEL);
        return agent.toString();
    }

    /**
     * Fields are joined with "/", so a value containing "/" shifts later fields, and a null value
     * appears as "null".
     */
    private String buildCustomUa() {
        StringBuilder ua = new StringBuilder();
        ua.append("AresSDK")
                .append("/")
                .append(appKey)
                .append("/")
                .append(packageName)
                .append("/")
                .append(deviceId)
                .append("/")
                .append("v2.1.15")
                .append("/")
                .append(channelName)
                .append("/")
                .append(channelId)
                .append("/")
                .append(deviceInfo);
        LogUtils.d(TAG, "customUA:" + ua.toString());
        return ua.toString();
    }

    /**
     * Create an {@link HttpURLConnection} for the specified {@code url}.
     */
    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // HTTPS connections accept only hosts under the SDK domain
        if ("https".equals(url.getProtocol())) {
            ((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Both checks must pass: a host outside the suffix is rejected even with a
                    // valid certificate, and a matching host still needs a certificate valid for
                    // its name.
                    return hostname.endsWith("sdkhost.example")
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        return urlConnection;
    }


    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError, IOException {
        // Replaced when null because the puts below need a map; a non-null map from the caller is
        // changed in place.
        if (additionalHeaders == null) {
            additionalHeaders = new HashMap<String, String>();
        }
        additionalHeaders.put("Self-Agent", selfAgent);
        additionalHeaders.put("Custom-UA", customUa);
        // The token is read for each request, so a new login takes effect without building a new
        // stack.
        additionalHeaders.put("token", LoginManager.getToken(context));
        return super.performRequest(request, additionalHeaders);
    }
}
