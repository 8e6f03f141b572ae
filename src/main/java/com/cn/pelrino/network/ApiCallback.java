/*
 * Adapts a subclass's onSuccess and onError to Volley listeners: each create method builds a new
 * listener, stores it in the public field and returns it for the request. On error the subclass is
 * told first. Then a short toast is shown for connection failures and timeouts, recognised by the
 * class name inside the error's string form.
 */
package com.cn.pelrino.network;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cn.pelrino.application.MyApplication;

public abstract class ApiCallback<T> {

    public Response.Listener<T> successListener;
    public Response.ErrorListener errorListener;

    public Response.Listener<T> createSuccessListener() {
        successListener = new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                onSuccess(response);
            }
        };

        return successListener;
    }

    /**
     * Only the first matching substring applies, and errors of other kinds reach onError without a
     * toast.
     */
    public Response.ErrorListener createErrorListener() {

        errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
                Log.i("onErrorResponse", "error:" + error.toString());
                if (error.toString().contains("NoConnectionError")) {
                    Toast.makeText(MyApplication.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                } else if (error.toString().contains("TimeoutError")) {
                    Toast.makeText(MyApplication.getContext(), "请求超时", Toast.LENGTH_SHORT).show();
                } else if (error.toString().contains("JsonSyntaxException")) {

                } else if (error.toString().contains("volley.ServerError")) {

                }
            }
        };

        return errorListener;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(VolleyError error);
}
