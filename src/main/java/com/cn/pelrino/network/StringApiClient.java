/*
 * Sends a GET request to ApiConfig.BASE_URL with the addParam map as the query string and delivers
 * the raw response body as a String to an ApiCallback. Like the other clients, it tags the request
 * with the "r" parameter and first cancels queued requests carrying that tag. The header map is a
 * field of the client, refilled on each getHeaders call. Requests from one client share it, and
 * requesttime reflects when Volley asked for the headers.
 */
package com.cn.pelrino.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cn.pelrino.application.MyApplication;
import com.cn.pelrino.config.ApiConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StringApiClient<T> {

    public StringRequest request;

    public Map<String, String> params;

    private int timeoutMs = 10000;

    private int maxRetries = 0;

    private float backoffMultiplier = 1;

    private Map<String, String> headers = new HashMap<String, String>();

    public void execute(final ApiCallback<T> callback) {
        final String requestTag = params.get("r");
        MyApplication.getRequestQueue().cancelAll(requestTag);

        // The callback's listener is cast to Listener<String> without a check, so the body reaches
        // onSuccess as a String whatever T is. No retry policy is set here, so Volley's default
        // applies rather than the timeout fields above.
        request = new StringRequest(Request.Method.GET, ApiConfig.BASE_URL
                + "?" + encodeParams(params),
                (Response.Listener<String>) callback.createSuccessListener(), callback.createErrorListener()) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                headers.put("devicetype", "3"); // 设备类型
                headers.put("requesttime", String.valueOf(System.currentTimeMillis())); // 时间戳值
                headers.put("clientversion", MyApplication.getVersionName()); // 版本号
                headers.put("deviceinfo", "android"); // 设备信息
                headers.put("qudao", MyApplication.getChannel()); // 渠道

                return headers;
            }
        };

        request.setTag(requestTag);

        MyApplication.getRequestQueue().add(request);
    }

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
}
