/*
 * User level data: exp, rank and next start at zero, and title starts empty.
 */
package com.cn.pelrino.bean;

public class UserLevel {
    public int exp=0;
    public int rank=0;
    public int next=0;
    public String title="";
}
