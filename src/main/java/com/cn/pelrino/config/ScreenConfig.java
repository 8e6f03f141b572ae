/*
 * Static holder of the screen width and height, both 0 until set.
 */
package com.cn.pelrino.config;

/**
 * Screen size in pixels, copied in by MyApplication at start.
 */
public class ScreenConfig {

    public static int width;

    public static int height;
}
