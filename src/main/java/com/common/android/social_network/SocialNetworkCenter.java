/*
 * Lazily creates and caches one social-network object per integer platform code, each built on the
 * context passed to init. init must run first, since networks created earlier receive a null
 * context. init also calls a native hook. shareWithImage always goes through the native network.
 */
package com.common.android.social_network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SocialNetworkCenter {
	public native void nativeInit();

	protected Map<Integer, SocialNetwork> networkMap = new HashMap<Integer, SocialNetwork>();

	protected static SocialNetworkCenter mInstance = null;
	protected SocialNetworkCenter() {

	}
	
	/**
	 * Not synchronized, so first access should happen on a single thread.
	 */
	public static SocialNetworkCenter getInstance() {
		if (mInstance == null) {
			mInstance = new SocialNetworkCenter();
		}
		return mInstance;
	}
	
	protected Context mContext;
	public SocialNetwork getNativeNetWork() {
		// Uses the same cache entry as the 3570 case in getNetWork, so both methods return the
		// same instance.
		SocialNetwork network = networkMap.get(3570);

		if (network == null) {
			network = new NativeNetwork(mContext);
			networkMap.put(3570, network);
		}
		return network;
	}
	
	/**
	 * Unknown codes are neither built nor cached and return null. For example, 3568 builds and
	 * caches a FaceBookNetwork on the first call and returns that same object afterwards.
	 */
	public SocialNetwork getNetWork(int plantformType) {
		SocialNetwork network = networkMap.get(plantformType);

		if (network == null) {
			switch (plantformType) {
			case 3568:
				network = new FaceBookNetwork(mContext);
				networkMap.put(3568, network);
				break;
			
			case 3570:
				network = new NativeNetwork(mContext);
				networkMap.put(3570, network);
				break;

			default:
				break;
			}
		}
		return network;
	}

	public void init(Context context) {
		mContext = context;
		nativeInit();
	}

	// Social Network Interfaces
	public void shareWithImage(String path) {
		getNativeNetWork().shareWithImage(path);
	}
}
