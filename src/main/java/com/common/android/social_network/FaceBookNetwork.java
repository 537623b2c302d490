/*
 * Share network whose every share goes to one fixed app package, handed to NativeNetwork.
 */
package com.common.android.social_network;

import android.content.Context;

public class FaceBookNetwork extends NativeNetwork {
	public FaceBookNetwork(Context context) {
		super(context, "com.facebook.katana");
	}
}
