/*
 * Supplies count, item and id for ListView rows from a shared list, leaving row views to
 * subclasses.
 */
package com.cn.pelrino.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list; subclasses set list and context and build the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> list;

    protected Context context;

    @Override
    public int getCount() {
        // A list not yet set counts as empty, so the view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with items that move.
        return position;
    }
}
