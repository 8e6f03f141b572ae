/*
 * Menu entry with a title and a selection flag, unselected by default.
 */
package com.cn.pelrino.bean;

public class OfflineMenuItem {
    public String title;
    public boolean selected = false;
}
