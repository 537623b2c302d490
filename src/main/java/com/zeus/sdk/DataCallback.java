/*
 * Asynchronous SDK result: data on success, or a code and message on failure.
 */
package com.zeus.sdk;

/**
 * 异步请求结果回调
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailed(int code, String message);
}
