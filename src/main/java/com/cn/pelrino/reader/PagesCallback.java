/*
 * Receives the page strings that ReadPagerView.splitPages cuts from its text.
 */
package com.cn.pelrino.reader;

import java.util.List;

public interface PagesCallback {

    void onPagesReady(List<String> pages);
}
