/*
 * Typed reader for an API reply whose results is a list.
 */
package com.cn.pelrino.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The API envelope {"code":0,"results":[...]} with a list of beans as its results.
 */
public class RootListBean<T> {

    private List<T> results;

    /**
     * Maps the whole envelope, reading each entry of results as beanClass.
     */
    public static <T> RootListBean<T> fromJson(String json, Class<T> beanClass) {
        // The parameterized type tells Gson the element class; without it each entry would be a
        // map. results is null when the reply has none.
        return new Gson().fromJson(json, TypeToken.getParameterized(RootListBean.class, beanClass).getType());
    }

    public List<T> getResults() {
        return results;
    }
}
