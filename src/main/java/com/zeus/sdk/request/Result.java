/*
 * Generic request result type with a nested Delivery hook that hands a result on.
 */
package com.zeus.sdk.request;

/**
 * 请求结果
 */
public class Result<T> {

	/**
	 * 结果分发
	 */
	public interface Delivery {
		void deliverResult(Result result);
	}
}
