/*
 * Callback class with empty default hooks, so callers override only the ones they need.
 */
package com.cn.pelrino.callback;

import com.cn.pelrino.bean.Chapter;

public class ChapterCallback {
    public void onChapterChanged(Chapter pChapter){};
    public void refresh(){};
    public void clear(){};

}
