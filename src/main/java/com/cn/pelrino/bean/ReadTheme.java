/*
 * Theme option stored as an int, with a selected flag that starts false.
 */
package com.cn.pelrino.bean;

public class ReadTheme {
    public int theme;
    public boolean selected = false;
}
