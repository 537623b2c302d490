/*
 * Singleton wrapper around one activity that offers device queries, toasts, dialogs, media
 * scanning and a store link. The constructor calls nativeInit and destroy calls nativeDestroy.
 * setup must run before getInstance, which returns null until then and again after destroy. Every
 * method that touches UI posts its work with runOnUiThread, so callers do not need to be on the UI
 * thread. Several methods have empty bodies or return fixed values.
 */
package com.common.android.systemfunction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.common.android.systemfunction.privacy.PrivacyActivityForJNI;
import com.zeus.sdk.base.AresExitListener;
import com.zeus.sdk.base.AresPlatform;

import java.io.IOException;

public class PPSystemFunction {
	/**
	 * Returns null until setup has run, and again after destroy.
	 */
	public static PPSystemFunction getInstance() {
		return mInstance;
	}

	private boolean bMulitpleTouch = false;
	/**
	 * Default used before setup; the constructor replaces it with the caller's code, which rating
	 * reads.
	 */
	private int platformCode = 32;

	private native void nativeDestroy();

	private native void nativeInit();

	/**
	 * Only the first call builds the instance. Later calls keep the first activity and code until
	 * destroy clears the singleton.
	 */
	public static void setup(Activity context, int platformcode) {
		if (mInstance == null) {
			mInstance = new PPSystemFunction(context, platformcode);
		}
	}

	private PPSystemFunction(Activity context, int platformcode) {
		platformCode = platformcode;
		isNewsShowing = false;
		stContext = context;
		// Native initialisation runs last, after all fields are set.
		nativeInit();
	}

	private final Activity stContext;

	public void showMoreGame() {
	}

	/**
	 * Returns the Surface rotation constant: 0 to 3 for 0, 90, 180 and 270 degrees.
	 */
	public int getScreenRotation() {
		WindowManager wm = stContext.getWindowManager();
		return wm.getDefaultDisplay().getRotation();
	}

	/**
	 * Display density factor, for example 1.0 at 160 dpi and 2.0 at 320 dpi.
	 */
	public float densityScale() {
		DisplayMetrics dm = stContext.getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * Counts only the direct entries under the asset path and returns 0 if listing throws. For
	 * example, a folder holding three files returns 3.
	 */
	public int listAssetFiles(String path) {
		AssetManager assetManager = stContext.getAssets();
		int num = 0;
		try {
			String assets[] = assetManager.list(path);
			num = assets.length;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return num;
	}

	public String getSdCardPath()
	{
		// Uses the external storage root when it is mounted, otherwise the app's internal files
		// directory.
		boolean exist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		return exist ? Environment.getExternalStorageDirectory()
				.getAbsolutePath() : stContext.getFilesDir().getAbsolutePath();
	}

	public void makeToast(final String message) {
		stContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(PPSystemFunction.this.stContext, message,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void refreshDCIM(String path) {
		final Uri data = Uri.parse("file://" + path);

		stContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stContext.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
			}
		});
	}

	public void sendEmailAndAssetPic(String subject, String content,
			String filename) {
	}

	public void sendEmailAndFilePic(String subject, String content,
			String filename) {
	}

	public void sendMailByIntent(String subject, String content) {
	}

	public void popAlertDialog(final String message,
			final String nagativeMsg) {

		stContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						stContext);
				builder.setMessage(message);

				// The same substring test on the message sets the title here, makes the confirm
				// button finish the activity, and delays showing the dialog.
				if (message.contains("退出")) {
					builder.setTitle("退出");
				}

				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (message.contains("退出")) {
									stContext.finish();
								}
								dialog.dismiss();
							}
						});
				// The threshold is more than one character, so "" or a single character gives a
				// confirm-only dialog.
				if (nagativeMsg.length() > 1) // add a Cancel button when a
												// negative message is given
				{
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
				}

				// For these messages the dialog appears only once the SDK exit callback fires;
				// confirming it then finishes the activity.
				if (message.contains("退出")) {
					AresPlatform.getInstance().exitSDK(new AresExitListener() {

						@Override
						public void onGameExit() {
							builder.create().show();
						}
					});
				} else {
					builder.create().show();
				}
			}
		});
	}

	private String getPackageLink() {
		String pkgLink = null;
		return pkgLink;
	}

	public void go2MarketDetail(String linkUrl) {
	}

	public void rating() {
		stContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri uri;
				if (platformCode == 33) {
					uri = Uri
							.parse("http://www.amazon.com/gp/mas/dl/android?p="
									+ stContext.getPackageName() + "&showAll=1");
				} else {
					uri = Uri.parse("market://details?id="
							+ stContext.getPackageName());
				}

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				try {
					stContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					stContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(stContext,
									"unable to find market app",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}

	public boolean isRate() {
		return false;
	}

	public void endSession() {
	}

	public void contactUs() {
	}

	public void dismissRateUs() {
	}

	public void rateUs() {
	}

	public void showPrivacy() {
		Intent pIntent = new Intent(stContext, PrivacyActivityForJNI.class);
		stContext.startActivity(pIntent);
	}

	public void showIDInfo() {
		// The empty second argument means the dialog has no cancel button.
		popAlertDialog("Wait Implements.", "");
	}

	public boolean checkNetworkAvailable() {
		ConnectivityManager con = (ConnectivityManager) stContext.getSystemService(Activity.CONNECTIVITY_SERVICE); 
        NetworkInfo networkInfo = con.getActiveNetworkInfo(); 
        // getActiveNetworkInfo returns null when no network is active; the check reports
        // availability, not confirmed connectivity.
        return networkInfo != null && networkInfo.isAvailable();
	}

	private static boolean isNewsShowing;

	public void newsBlast() {
	}

	public void onFlurryEvent(String event) {
	}

	public boolean isMultipleTouchEnabled() {
		return bMulitpleTouch;
	}

	public boolean isTabletAvailable() {

		final int screenLayout = stContext.getResources().getConfiguration()
				.screenLayout;

		// Compares the size bits, so large and xlarge screens count as tablets while small and
		// normal do not.
		return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Releases native state and clears the singleton so a later setup builds a fresh instance.
	 */
	public void destroy() {
		nativeDestroy();
		mInstance = null;
	}

	public void setMultipleTouchEnabled(boolean _multipleTouchEnabled) {
		this.bMulitpleTouch = _multipleTouchEnabled;
	}

	private static PPSystemFunction mInstance = null;
}
