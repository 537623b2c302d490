/*
 * Sends an image file to other apps as an ACTION_SEND intent wrapped in the system chooser. The
 * optional target package, fixed at construction, limits which app may receive it.
 */
package com.common.android.social_network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares through the system chooser; a subclass may aim the share at one app's package.
 */
public class NativeNetwork implements SocialNetwork {
	private final Context mContext;
	private final String mTargetPackage;

	public NativeNetwork(Context context) {
		this(context, null);
	}

	protected NativeNetwork(Context context, String targetPackage) {
		mContext = context;
		mTargetPackage = targetPackage;
	}

	@Override
	public void shareWithImage(String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		// A null package leaves every matching app in the chooser.
		intent.setPackage(mTargetPackage);
		mContext.startActivity(Intent.createChooser(intent, null));
	}
}
