/*
 * Base view holder that fills itself from the adapter's data for a given position through bind,
 * which the adapters call after the base click wiring.
 */
package com.cn.pelrino.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BindableViewHolder  extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void bind(int position);
}
