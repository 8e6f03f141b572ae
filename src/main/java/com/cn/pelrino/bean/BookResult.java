/*
 * Wraps a single Book in result, with a total count, adding these to BaseModel.
 */
package com.cn.pelrino.bean;

import com.cn.pelrino.bean.base.BaseModel;

/****
 * 获取小说书籍信息，
 *
 *
 * ****/
public class BookResult extends BaseModel {
    public Book result ;  /**结果****/
	public int total;
}
