/*
 * Follows the same flow as ApiClient, but uses GsonRequest, whose reply is bound straight to
 * beanClass or to a list of it, and a callback typed to T. Both execute forms read the "r"
 * parameter as the tag, cancel queued requests with that tag and add the new one to the shared
 * queue. params must therefore hold "r" before either is called.
 */
package com.cn.pelrino.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.cn.pelrino.application.MyApplication;
import com.cn.pelrino.config.ApiConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GsonApiClient<T> {

    public GsonRequest<T> request;

    public Map<String, String> params;

    private int timeoutMs = 10000;

    private int maxRetries = 0;

    private float backoffMultiplier = 1;

    public void execute(Class<?> beanClass, final ApiCallback<T> callback) {
        execute(beanClass, callback, false);
    }

    public void execute(Class<?> beanClass, final ApiCallback<T> callback, boolean listMode) {
        final String requestTag = params.get("r");
        MyApplication.getRequestQueue().cancelAll(requestTag);

        request = new GsonRequest<T>(Request.Method.GET, ApiConfig.BASE_URL + "?" + encodeParams(params), beanClass, callback.createSuccessListener(), callback.createErrorListener(), listMode);
        // A 10000 ms timeout with 0 retries and multiplier 1 means a single attempt that errors
        // after about 10 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
        request.setTag(requestTag);
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Builds "k=v&" for each entry with UTF-8 percent-encoding, leaving a trailing '&'; a space
     * becomes "+".
     */
    private String encodeParams(Map<String, String> paramMap) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
    }


    public void addParam(String key, String value) {
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }
        // Adding an existing key replaces its value, and the map is kept between calls.
        this.params.put(key, value);
    }

    public void addParam(String key, int value) {
        addParam(key, value + "");
    }
}
