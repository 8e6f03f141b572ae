/*
 * Holds a list of books, which starts empty, and a total count, adding these to BaseModel.
 */
package com.cn.pelrino.bean;

import com.cn.pelrino.bean.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BookList extends BaseModel {
    public List<Book> result = new ArrayList<Book>();
    public int total ;
}
