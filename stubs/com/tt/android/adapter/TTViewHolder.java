/* Stand-in for the outside com.tt.android library (no registry serves it): a list row and its views, looked up once. */
package com.tt.android.adapter;

import android.util.SparseArray;
import android.view.View;

public class TTViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    final View rowView;

    /** Holds the row view and stays on it as its tag. */
    TTViewHolder(View rowView) {
        this.rowView = rowView;
        rowView.setTag(this);
    }

    /** The row's view of this id. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = rowView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (V) v;
    }
}
