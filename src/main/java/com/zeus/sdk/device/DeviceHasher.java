/*
 * Reads device, telephony, network and package facts for the rest of the SDK through static
 * methods. The three telephony identifiers are fetched from TelephonyManager on demand and cached
 * in static fields, so a value read once is reused by every later caller, including the UUID
 * derivation in DeviceIdProvider. Several lookups log permission or lookup failures and return
 * null, false or "Unknown" instead of rethrowing.
 */
package com.zeus.sdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zeus.sdk.tools.EncryptUtils;
import com.zeus.sdk.tools.LogUtils;

public class DeviceHasher {
	
	private static final String TAG = DeviceHasher.class.getName();
	
	/**
	 * These three caches are filled lazily by their getters. A null or empty value, including one
	 * left behind by a missing READ_PHONE_STATE permission, makes the next call query
	 * TelephonyManager again.
	 */
	private static String deviceId;
	
	private static String subscriberId;
	
	private static String simSerialNumber;
	/**
	 * 获取系统版本号
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取Android ID
	 */
	public static String getAndroidId(Context context) {
		return android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取设备型号
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	
	/**
	 * 获取SIM卡序列号码
	 */
	public static String getSimSerialNumber(Context context) {
		// The query runs only while the cache is null or empty, so a denied permission is retried
		// on every call.
		if (TextUtils.isEmpty(simSerialNumber)) {
			try {
				simSerialNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimSerialNumber();
			} catch (SecurityException securityException) {
				//android.permission.READ_PHONE_STATE
				LogUtils.w(TAG, "No permission");
			}
		}
		// Null when the permission is missing and nothing was cached before.
		return simSerialNumber;
	}

	/**
	 * 获取设备厂商
	 */
	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}
	
	public static String getSubscriberId(Context context) {
		if (TextUtils.isEmpty(subscriberId)) {
			try {
				subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
						.getSubscriberId();
			} catch (SecurityException securityException) {
				//android.permission.READ_PHONE_STATE
				LogUtils.w(TAG, "No permission");
			}
		}
		return subscriberId;
	}
	
	/**
	 * 获取设备系统API等级号
	 */
	public static Integer getSdkInt() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 获取手机识别码
	 * @param context
	 */
	public static String getDeviceId(Context context) {
		// The same cache-then-query pattern as the SIM serial: a successful read is kept for every
		// later call in the process.
		if (TextUtils.isEmpty(deviceId)) {
			try {
				deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
			} catch (SecurityException securityException) {
				//android.permission.READ_PHONE_STATE
				LogUtils.w(TAG, "No permission");
			}
		}
		return deviceId;
	}
	
	
	/**
	 * 获取网络是否可用的标志
	 */
    public static boolean isNetworkAvailable(Context context){   
        // Any exception is logged and reported as no network, such as a SecurityException from
        // getActiveNetworkInfo without the network-state permission.
        try{  
            ConnectivityManager connectivity = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo info = connectivity.getActiveNetworkInfo();  
            // A null NetworkInfo means there is no active network. A network that exists but
            // reports itself unavailable also gives false.
            if ((info != null) && (info.isAvailable())){  
                return true;  
            }  
        }catch (Exception e){   
        	LogUtils.e(TAG, "Exception", e);   
        }  
        return false;  
    }
    
    public static String getAppName(Context context){
        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Looks up this app's own package through the application context's PackageManager.
            pm = context.getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return (String) pm.getApplicationLabel(applicationInfo);
    }    
    
    public static String getVersionName(Context context){
    	// Returned as is when the package lookup fails.
    	String versionName = "Unknown";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return versionName;
    	
    }
    
    /**
     * 设备信息，一行: 厂商_型号_系统版本_API等级
     */
    public static String getDeviceInfo(Context context) {
        // Joins the values with underscores. For example, manufacturer "Maker", model "M1",
        // release "9" and API level 28 give "Maker_M1_9_28".
        return getManufacturer() + "_" + getModel() + "_" + getOsVersion() + "_" + getSdkInt();
    }

    /**
     * 获取应用签名的MD5
     */
	public static String getSignatureMd5(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// GET_SIGNATURES is what fills packageInfo.signatures. Without that flag, the array
			// read below would not be populated.
			packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (packageInfo == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e1) {
			return null;
		}
		// Only the first signing certificate is hashed: its raw bytes from toByteArray are passed
		// to EncryptUtils.md5.
		String signatureMd5 = EncryptUtils.md5(packageInfo.signatures[0].toByteArray());  

		return signatureMd5;
	}
    
}
