/*
 * Menu entry that pairs a title with an int icon value.
 */
package com.cn.pelrino.bean;

public class ReadMenu {
    public String title;
    public int icon;
}
