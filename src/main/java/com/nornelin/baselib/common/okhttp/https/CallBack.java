/*
 * Receives the result of a request: success data, or failure data with its cause.
 */
package com.nornelin.baselib.common.okhttp.https;

/**
 * 类说明：请求接口回调
 */
public interface CallBack {

    void onSuccess(Object data);
    void onFailure(Object data, Throwable ex);
}
