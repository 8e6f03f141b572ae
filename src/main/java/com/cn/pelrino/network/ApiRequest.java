/*
 * A Volley request that decodes the body as text, reads its integer "code" and turns the reply
 * into either a typed bean or an error. A code of 0 goes to RootListBean.fromJson or
 * RootBean.fromJson, chosen by listResponse, together with beanClass. Any other code becomes a
 * VolleyError carrying the body's "error" text, which the queue passes to the error listener.
 * Malformed JSON or a missing field becomes a ParseError instead.
 */
package com.cn.pelrino.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cn.pelrino.application.MyApplication;
import com.cn.pelrino.bean.RootBean;
import com.cn.pelrino.bean.RootListBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T> extends Request<T> {
    private Map<String, String> postParams;

    private Gson gson;
    private Class<?> beanClass;
    /**
     * Filled once in the constructor, so requesttime is when the request was built, not when it is
     * sent.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Response.Listener<T> listener;
    private Type responseType;

    private boolean listResponse;

    public ApiRequest(int method, String url, Class<?> beanClass, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean listResponse) {
        super(method, url, errorListener);
        this.listResponse = listResponse;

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

    /**
     * Volley calls this with the object from parseNetworkResponse, and it forwards that object to
     * the listener that ApiCallback created.
     */
    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> myResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.i("onResponse", "parseNetworkResponse" + jsonString);
            JSONObject rootJson = new JSONObject(jsonString);
            int code = rootJson.getInt("code");
            // For example, {"code":0,...} becomes a success and {"code":3,"error":"x"} becomes
            // VolleyError("x"). {"code":3} with no "error" throws JSONException and ends as a
            // ParseError.
            if (code ==0) {
                if (listResponse) {
                    // The cast to T is unchecked, so a mismatch with the caller's T shows up only
                    // when the value is used.
                    myResponse = Response.success((T) RootListBean.fromJson(jsonString, beanClass), HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    myResponse = Response.success((T) RootBean.fromJson(jsonString, beanClass), HttpHeaderParser.parseCacheHeaders(response));
                }

            } else {
                Log.i("onFailure", "onFailure");
                String error = rootJson.getString("error");
                myResponse = Response.error(new VolleyError(error));
            }
            return myResponse;
        } catch (UnsupportedEncodingException e) {
            myResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            myResponse = Response.error(new ParseError(e));
        } catch (JSONException e) {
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
