/*
 * Generic wrapper that holds one public result value of type T.
 */
package com.cn.pelrino.bean.base;

public class CommonModel<T> {

    public T result;

}
