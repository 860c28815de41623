package com.alvalix.fingerlife.ui;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder for ListBaseAdapter rows: getView looks a child up by id once and keeps it, so
 * binding a recycled row does not search the view tree again.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<View>();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
