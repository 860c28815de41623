package com.alvalix.fingerlife.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout for a RecyclerView nested in a scrolling page: the grid does not scroll on its own,
 * the page does.
 */
public class ScrollGridLayoutManager extends GridLayoutManager {

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public boolean canScrollVertically() {
        return false;
    }
}
