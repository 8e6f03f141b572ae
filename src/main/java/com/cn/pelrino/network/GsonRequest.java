/*
 * A Volley request that binds the whole response body with Gson and delivers the result to the
 * listener, sending the same fixed device headers as ApiRequest. Unlike ApiRequest it never reads
 * a status code. Only undecodable text, or JSON that Gson cannot bind, reaches the error listener,
 * as a ParseError. listMode picks between one bean and a list of beans.
 */
package com.cn.pelrino.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cn.pelrino.application.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GSON request for volley
 */

public class GsonRequest<T> extends Request<T> {

    private Gson gson;
    private Class<?> beanClass;
    /**
     * Built once in the constructor, so requesttime records when the request was created.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> bodyParams = new HashMap<>();

    private Map<String, String> postParams;

    private Response.Listener<T> listener;
    private boolean listMode;

    private Type responseType;

    public GsonRequest(int method, String url, Class<?> beanClass, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean listMode) {
        super(method, url, errorListener);
        this.listMode = listMode;

        gson = new Gson();
        this.listener = listener;
        this.beanClass = beanClass;
        responseType = getClass().getGenericSuperclass();
        responseType = ((ParameterizedType) responseType).getActualTypeArguments()[0];

        headers.put("devicetype","3");   //设备类型
        headers.put("requesttime",System.currentTimeMillis()+"");            //时间戳值
        headers.put("clientversion", MyApplication.getVersionName());          //版本号
        headers.put("deviceinfo","android");                //设备信息
        headers.put("qudao", MyApplication.getChannel());                       //渠道
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this with the object produced by parseNetworkResponse and hands it straight
        // to the listener.
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> myResponse;
        try {
            // The charset comes from the response's Content-Type header via HttpHeaderParser.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.i("onResponse", "JsonRequestWithString" + jsonString);
            // Any body Gson can bind to beanClass, or in list mode to a list of it, succeeds,
            // including a server error envelope. The cast to T is unchecked.
            Type bodyType = listMode ? TypeToken.getParameterized(List.class, beanClass).getType() : beanClass;
            // For example, with listMode true and beanClass Item, a body of two objects in an
            // array becomes a List of two Items. With listMode false, that array body does not fit
            // an Item, so Gson throws JsonSyntaxException, caught below.
            myResponse = Response.success((T) gson.fromJson(jsonString, bodyType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            myResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            myResponse = Response.error(new ParseError(e));
        }

        return myResponse;
    }

    @Override
    @Deprecated
    protected Map<String, String> getPostParams() throws AuthFailureError {
        return postParams;
    }
}
