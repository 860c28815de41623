/* Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): only the members this app calls. */
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * Grid dividers: a horizontal line of the given height under each item and a vertical line of
 * the given width to the right of every item except those in the last column. The rows an
 * LRecyclerViewAdapter adds (refresh, headers, footers, load-more) get no divider.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontal;
    private final int mVertical;
    private final Paint mPaint;

    private GridItemDecoration(int horizontal, int vertical, int color) {
        mHorizontal = horizontal;
        mVertical = vertical;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isDecorated(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        return !(adapter instanceof LRecyclerViewAdapter) || !((LRecyclerViewAdapter) adapter).isSpecialPosition(position);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private boolean isLastColumn(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int index = position;
        if (adapter instanceof LRecyclerViewAdapter) {
            index = ((LRecyclerViewAdapter) adapter).getAdapterPosition(true, position);
        }
        return (index + 1) % spanCount(parent) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!isDecorated(parent, position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, isLastColumn(parent, position) ? 0 : mVertical, mHorizontal);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isDecorated(parent, position)) {
                continue;
            }
            int left = child.getLeft();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (mHorizontal > 0) {
                c.drawRect(left, bottom, right + (isLastColumn(parent, position) ? 0 : mVertical),
                        bottom + mHorizontal, mPaint);
            }
            if (mVertical > 0 && !isLastColumn(parent, position)) {
                c.drawRect(right, child.getTop(), right + mVertical, bottom, mPaint);
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mHorizontal;
        private int mVertical;
        private int mColor;

        public Builder(Context context) {
            mContext = context;
        }

        /** Height of the horizontal divider: a dimension resource id. */
        public Builder setHorizontal(int horizontal) {
            mHorizontal = mContext.getResources().getDimensionPixelSize(horizontal);
            return this;
        }

        /** Width of the vertical divider: a dimension resource id. */
        public Builder setVertical(int vertical) {
            mVertical = mContext.getResources().getDimensionPixelSize(vertical);
            return this;
        }

        /** Divider colour: a colour resource id. */
        public Builder setColorResource(int resource) {
            mColor = mContext.getColor(resource);
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(mHorizontal, mVertical, mColor);
        }
    }
}
