/*
 * Builds a bodiless GET: buildRequestBody supplies null, and buildRequest ignores its argument and
 * finishes the inherited request builder with get().
 */
package com.nornelin.baselib.common.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 类说明：Get请求
 */
public class GetRequest extends OkHttpRequest {


    public GetRequest(String url, Object tag,
                      Map<String, String> params, Map<String, String> headers,int id)
    {
        super(url, tag, params, headers,id);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.get().build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

}
