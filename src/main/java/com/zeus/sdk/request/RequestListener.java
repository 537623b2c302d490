/*
 * Callback told when a Request has finished.
 */
package com.zeus.sdk.request;

public interface RequestListener {
	void onRequestFinished(Request request);
}
