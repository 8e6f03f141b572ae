/*
 * Builds a GET request to ApiConfig.BASE_URL whose query string is the map collected by addParam,
 * wraps it in an ApiRequest wired to an ApiCallback, and adds it to the shared Volley queue. The
 * "r" parameter doubles as the request tag. The three-argument execute first cancels queued
 * requests with that tag, so only the newest call for an "r" survives. enqueue and the
 * two-argument execute skip the cancel, and the latter always asks for a single bean.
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

/**
 * client for http request
 */
public class ApiClient<T> {

    public ApiRequest<T> request;

    /**
     * Null until the first addParam and not cleared by these methods, so entries from earlier
     * calls are sent again. execute and enqueue need it non-null.
     */
    public Map<String, String> params;

    private int timeoutMs = 10000;

    private int maxRetries = 0;

    private float backoffMultiplier = 1;

    /**
     * Volley's cancelAll rejects a null tag, so an "r" parameter must be present.
     */
    public void execute(Class<?> beanClass, final ApiCallback callback, boolean listResponse) {
        final String requestTag = params.get("r");
        MyApplication.getRequestQueue().cancelAll(requestTag);

        request = new ApiRequest<T>(Request.Method.GET, ApiConfig.BASE_URL + "?" + encodeParams(params), beanClass, callback.createSuccessListener(),
                callback.createErrorListener(), listResponse);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
        request.setTag(requestTag);
        MyApplication.getRequestQueue().add(request);
    }


    public void execute(Class<?> beanClass, final ApiCallback callback) {
        enqueue(beanClass, callback, false);
    }

    public void enqueue(Class<?> beanClass, final ApiCallback callback, boolean listResponse) {
        final String requestTag = params.get("r");

        request = new ApiRequest<T>(Request.Method.GET, ApiConfig.BASE_URL + "?" + encodeParams(params), beanClass, callback.createSuccessListener(), callback.createErrorListener(), listResponse);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
        request.setTag(requestTag);
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Every pair gets a trailing '&', so {r=a/b, page=2} gives "r=a%2Fb&page=2&" in the map's
     * iteration order. An empty map leaves nothing after "?".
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
        this.params.put(key, value);
    }

    public void addParam(String key, int value) {
        addParam(key, value + "");
    }
}
