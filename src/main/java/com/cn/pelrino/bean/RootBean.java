/*
 * Typed reader for an API reply whose results is a single object.
 */
package com.cn.pelrino.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The API envelope {"code":0,"results":{...}} with a single bean as its results.
 */
public class RootBean<T> {

    private T results;

    /**
     * Maps the whole envelope, reading results as beanClass.
     */
    public static <T> RootBean<T> fromJson(String json, Class<T> beanClass) {
        // Generics are erased, so the full type is built at runtime; with plain RootBean.class,
        // results would come back as Gson's map objects.
        return new Gson().fromJson(json, TypeToken.getParameterized(RootBean.class, beanClass).getType());
    }

    public T getResults() {
        return results;
    }
}
