/*
 * Sends app analytics events to the Umeng MobclickAgent through one lazily created shared
 * instance. startSession stores the Context and enables back ends chosen by bit flags. Both
 * sendEvent overloads then forward events with that stored Context. The debug flag is read by
 * startSession and both overloads, so setDebugMode should be called before them.
 */
package org.cyderix.libray.analyticssdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 统计管理器
 * 
 */
public class PPAnalytics {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	protected static PPAnalytics instance = null;	
	protected Context context;
	protected boolean isUmengInitialized = false;
	protected boolean isFirebaseInitialized = false;
	protected boolean isDubugMode = false;
	
	/**
	 * Bit flags meant to be OR-ed together into the flag argument of startSession.
	 */
	public static final int GOOGLE = 1 << 0;
	public static final int UMENG = 1 << 1;
	public static final int FIREBASE = 1 << 2;


	protected PPAnalytics() {
		nativeInit();
	}

	public static PPAnalytics getInstance() {
		if (instance == null) {
			instance = new PPAnalytics();
		}

		return instance;
	}

	public native void nativeInit();
	
	public boolean getDebugMode() {
		return isDubugMode;
	}	
	
	public void setDebugMode(boolean isDebug) {
		isDubugMode = isDebug;
	}

	/**
	 * Each back end is tested by masking. Flag 6 (UMENG | FIREBASE) gives 6 & 2 == 2 and 6 & 4 ==
	 * 4, so both are marked initialized; GOOGLE is never tested. The context stored here is the
	 * one every later sendEvent call passes on.
	 */
	public void startSession(Context context, int flag) {
		this.context = context;
		if (UMENG == (flag & UMENG)) {
			// In debug mode the scenario type and encryption are not set, but the Umeng flag is
			// still raised.
			if (!isDubugMode) {
				MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
				MobclickAgent.enableEncrypt(true);
			}
			isUmengInitialized = true;
		}

		if(FIREBASE == (flag & FIREBASE)) {
			isFirebaseInitialized = true;
			if(!isDubugMode){
				
			}
		}
	}

	public void endSession() {
	}

	/**
	 * 收集用户自定义事件描述
	 * 
	 * UMENG <br>
	 * 
	 * @param category,for example "Video", 自定义事件类别
	 * @param action,
	 *            for example "openvideo", "closevideo": 用户自定义事件名称
	 * @param label
	 *            用户自定义属性名称
	 * 
	 */

	public void sendEvent(String category, String action, String label) {
		// Debug mode only logs the three values, joined without separators, and sends nothing.
		if (isDubugMode) {
			StringBuilder formatter = new StringBuilder();
			formatter.append("Cyderix sendEvent  category: ").append(category);
			formatter.append("action: ").append(action);
			formatter.append("label: ").append(label);
			Log.i(this.getClass().getName(), formatter.toString());
			return;
		}

		// label 为 null 时默认为""
		if (label == null) {
			label = "";
		}

		// The label becomes the event value and the category is dropped; this overload does not
		// check isUmengInitialized.
		MobclickAgent.onEvent(context, action, label);
	}

	/**
	 * 收集用户自定义事件描述
	 * 
	 * @param category
	 *            自定义事件类别
	 * @param action，
	 *            for example "openvideo", "closevideo": 用户自定义事件名称
	 * @param map
	 *            用户自定义属性名称
	 * 
	 */
	public void sendEvent(String category, String action, HashMap<String, String> map) {
		if (isDubugMode) {
			StringBuilder formatter = new StringBuilder();
			formatter.append("Cyderix sendEvent  category: ").append(category);
			formatter.append("action: ").append(action);
			Log.i(this.getClass().getName(), formatter.toString());
			return;
		}

		// A null or empty category falls back to Default, so equalsIgnoreCase below is never
		// called on null.
		if (category == null || category.length() < 1) {
			category = PPAnalyticsInfo.CATEGORY_DEFAULT;
		}

		// A missing action is logged as an error and replaced with a placeholder name instead of
		// aborting the call.
		if (action == null || action.length() < 1) {
			Log.e(this.getClass().getName(), "sendEvent error action can not be null or \"\" ");
			action = "no_action_info";
		}

		// The bundle is filled but never sent; the entries are only printed.
		if(isFirebaseInitialized) {
			Bundle bundle = new Bundle();
			if(map != null && !map.isEmpty())
			{
				Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
				    Map.Entry<String, String> entry = iter.next();
				    String key = entry.getKey();
				    String val = entry.getValue();
				    System.out.println("Key = " + key + ", Value = " + val);
				    bundle.putString(key, val);
				}
			}
			
		}
		
		if (isUmengInitialized) {
			// Session events whose action is resume or pause, compared ignoring case, also call
			// MobclickAgent.onResume or onPause before the same event is recorded by onEvent.
			if (category.equalsIgnoreCase(PPAnalyticsInfo.CATEGORY_SESSION)) {
				if (action.equalsIgnoreCase("resume")) {
					MobclickAgent.onResume(context);
				} else if (action.equalsIgnoreCase("pause")) {
					MobclickAgent.onPause(context);
				}
			}

			// Use map to record more label
			MobclickAgent.onEvent(context, action, map);
		}
	}
}
