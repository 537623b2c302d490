/*
 * Holds the category and action names passed to PPAnalytics.sendEvent, the SDK version text, and a
 * helper that reads values from the application's manifest meta-data. PPAnalytics matches
 * CATEGORY_SESSION ignoring case and uses CATEGORY_DEFAULT when a category is missing.
 */
package org.cyderix.libray.analyticssdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PPAnalyticsInfo {
	/*Session Start or End*/
	public static final String CATEGORY_SESSION = "Session";
	/*Ads events*/
	public static final String CATEGORY_ADS = "Ads";
	/*In App purchase */
	public static final String CATEGORY_IAP = "IAP";
	/*App info*/
	public static final String CATEGORY_APP = "App_info";
	/*cross mutual promoted Game*/
	public static final String CATEGORY_CROSS = "MoreGame";	
	/*module load or unload,install error*/
	public static final String CATEGORY_MODULE = "Module";
	/*user level up,setting changed */
	public static final String CATEGORY_USER = "User";
	
	public static final String CATEGORY_DEFAULT	= "Default";
	
	public static final String ACTION_VERSION = "Version";
	
	public static final String ACTION_ADS_REWARED = "Rewarded";
	public static final String ACTION_ADS_CLICKED = "Clicked";
	public static final String ACTION_ADS_LOADED = "Loaded";
	public static final String ACTION_ADS_LOAD_FAILED = "Failed";
	public static final String ACTION_ADS_REQUEST = "Request";
	public static final String ACTION_ADS_COLLAPSED = "Dismiss";
	public static final String ACTION_ADS_EXPANDEND = "Expanded";
	
	public static final String VESION = "1.0.0";
	
	/**
	 * Never reads context; the result is always "AnalyticsSDK:1.0.0".
	 */
	public static String getAllVersions(Context context)
	{
	
		StringBuilder version = new StringBuilder();
    	
    	version.append("AnalyticsSDK:");
    	version.append(PPAnalyticsInfo.VESION);
    	
		return version.toString();
	}
	
	/**
	 * Looks up the app's own ApplicationInfo with GET_META_DATA and returns the value's toString,
	 * so an integer entry 5 comes back as "5". The result is null when the manifest has no
	 * meta-data, the key is absent, or the package name is not found.
	 */
	public static String getMetaData(Context context, String key) {
		String str = null;
		try {
			ApplicationInfo tmpInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (tmpInfo.metaData == null) {
				return null;
			}
			Object obj = tmpInfo.metaData.get(key);
			if(obj != null)
			{
				str = obj.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return str;
	}

}
