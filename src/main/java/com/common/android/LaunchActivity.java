/*
 * Abstract Cocos2d-x launch activity that connects the game to an SDK, to analytics and to the
 * social-network singleton. onCreate first records in private preferences whether this is the
 * first launch. It then initialises SocialNetworkCenter with this activity and starts the SDK and
 * both analytics sessions. The remaining lifecycle callbacks forward to the SDK and Umeng so their
 * sessions follow the activity, and the back key goes through the SDK exit flow instead of closing
 * the activity directly.
 */
package com.common.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import com.common.android.social_network.SocialNetworkCenter;
import com.umeng.analytics.MobclickAgent;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.base.AresExitListener;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.config.ConfigHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cyderix.libray.analyticssdk.PPAnalytics;

public abstract class LaunchActivity extends Cocos2dxActivity {
	public static final String TAG = "LaunchActivity";

	// MARK: - member
	protected int platformCode;
	/**
	 * Serves both as the preferences file name and as the key stored inside that file.
	 */
	protected static final String FIRST_INSTALL_LAUNCH = "is_first_install_launch";
	/**
	 * True only on the run where no flag was stored yet; every later launch reads false.
	 */
	protected boolean isFirstTimeLaunch;
	protected SharedPreferences sharedPre;

	/**
	 * Subclasses report whether they are a debug build; nothing in this class calls it.
	 */
	public abstract boolean getDebugMode();

	/**
	 * Reads a value from the manifest's application meta-data. It returns null when the key is
	 * absent or the package lookup throws, and turns non-string values such as numbers into text
	 * with toString.
	 */
	public String getMetaData(String key) {
		String dataVaule = null;
		try {
			PackageManager packageManager = this.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			Object obj = applicationInfo.metaData.get(key);
			if (obj != null) {
				dataVaule = obj.toString();
			}
		} catch (NameNotFoundException e) {
		}

		return dataVaule;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AresSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity finishes only when the SDK invokes
		// the exit callback; if the SDK never reports exit, back does nothing.
		AresPlatform.getInstance().exitSDK(new AresExitListener() {

			@Override
			public void onGameExit() {
				LaunchActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.sharedPre = getSharedPreferences(FIRST_INSTALL_LAUNCH, MODE_PRIVATE);
		this.isFirstTimeLaunch = this.sharedPre.getBoolean(FIRST_INSTALL_LAUNCH,
				true);
		// The flag is written once and synchronously with commit, so the next launch already reads
		// false even if the process dies right after.
		if (this.isFirstTimeLaunch)
			this.sharedPre.edit().putBoolean(FIRST_INSTALL_LAUNCH, false)
					.commit();

		// Must run before anything asks the center for a network, because it stores the context
		// that the networks are built with.
		SocialNetworkCenter.getInstance().init(this);

		AresSDK.getInstance().onCreate();
		// The app key comes from manifest meta-data and the channel from the SDK config; a missing
		// key passes null.
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, getMetaData("UMENG_APPKEY"), ConfigHelper.getChannelName()));
		PPAnalytics.getInstance().startSession(this, PPAnalytics.UMENG);
		PPAnalytics.getInstance().setDebugMode(false);
	}

	@Override
	protected void onDestroy() {
		// The SDK is notified before the base class tears down.
		AresSDK.getInstance().onDestroy();
		super.onDestroy();
		Log.i("-------->", "onDestroy");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AresSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AresSDK.getInstance().onPause();
		
	}

	@Override
	protected void onRestart() {
		AresSDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AresSDK.getInstance().onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		AresSDK.getInstance().onStop();

	}
}
