package com.cn.pelrino.bean.base;

/**
 * Common parent of the API result holders.
 */
public class BaseModel {
}
