/*
 * Contract for a share network: share the image file at the given path.
 */
package com.common.android.social_network;

public interface SocialNetwork {
	void shareWithImage(String path);
}
