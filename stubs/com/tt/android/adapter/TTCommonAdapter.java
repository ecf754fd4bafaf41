/* Stand-in for the outside com.tt.android library (no registry serves it): a list adapter over the caller's own list. */
package com.tt.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Shows the caller's list (kept by reference) with one itemLayoutId row each; convert fills a row. */
public abstract class TTCommonAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> data;
    private final int itemLayoutId;

    public TTCommonAdapter(Context context, List<T> data, int itemLayoutId) {
        this.context = context;
        this.data = data;
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void convert(TTViewHolder helper, T item);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Reuses convertView with its holder (the row's tag), or inflates a new row. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TTViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof TTViewHolder) {
            holder = (TTViewHolder) convertView.getTag();
        } else {
            holder = new TTViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
        }
        convert(holder, getItem(position));
        return holder.rowView;
    }
}
