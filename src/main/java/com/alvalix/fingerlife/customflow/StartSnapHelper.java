package com.alvalix.fingerlife.customflow;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a horizontal card row to the start edge: when the row comes to rest, it scrolls so the
 * card nearest the left edge lines up with the padding (the next card when the first one is more
 * than half out of view).
 */
public class StartSnapHelper {

    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                snapToStart();
            }
        }
    };

    /**
     * Starts snapping the given row; a helper serves one row, so attach it once.
     */
    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView == rv) {
            return;
        }
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(scrollListener);
        }
    }

    private void snapToStart() {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }
        int start = recyclerView.getPaddingLeft();
        View first = recyclerView.getChildAt(0);
        int distance = first.getLeft() - start;
        if (first.getRight() - start < first.getWidth() / 2 && recyclerView.getChildCount() > 1) {
            distance = recyclerView.getChildAt(1).getLeft() - start;
        }
        if (distance != 0) {
            recyclerView.smoothScrollBy(distance, 0);
        }
    }
}
