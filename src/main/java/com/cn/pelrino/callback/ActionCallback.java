/*
 * Single-method interface that signals that an action has finished.
 */
package com.cn.pelrino.callback;

public interface ActionCallback {
    public void onComplete();
}
