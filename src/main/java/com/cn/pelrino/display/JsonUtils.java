/*
 * Serializes any object to a JSON string through one Gson instance shared by all calls.
 */
package com.cn.pelrino.display;

import com.google.gson.Gson;

/**
 * json工具类
 */
public class JsonUtils {
    private static Gson gson = new Gson();


    /**
     * json组装，把javabean对象组装成json
     */
    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

}
