/* Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): only the members this app calls. */
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an app adapter and adds, around its items, the pull-to-refresh row of the
 * LRecyclerView, any header views, any footer views and the load-more row:
 * [refresh row][headers][wrapped items][footers][load-more row].
 * Changes announced by the wrapped adapter are passed on at the shifted positions.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_LOAD_MORE_FOOTER = 10001;
    private static final int TYPE_HEADER_VIEW_BASE = 10002;
    private static final int TYPE_FOOTER_VIEW_BASE = 20002;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFooterViews = new ArrayList<View>();
    private View mRefreshHeader;
    private View mLoadMoreFooter;
    private OnItemClickListener mOnItemClickListener;

    /** Holder of the rows this adapter adds itself; also a plain base for app view holders. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getItemOffset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getItemOffset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getItemOffset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getItemOffset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void addHeaderView(View view) {
        if (view == null) {
            throw new RuntimeException("header is null");
        }
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (view == null) {
            throw new RuntimeException("footer is null");
        }
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    /** Removes the footer views added with {@link #addFooterView}. */
    public void removeFooterView() {
        if (!mFooterViews.isEmpty()) {
            mFooterViews.clear();
            notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    /** Installed by LRecyclerView: its pull-to-refresh row, or null for none. */
    void setRefreshHeader(View refreshHeader) {
        if (mRefreshHeader != refreshHeader) {
            mRefreshHeader = refreshHeader;
            notifyDataSetChanged();
        }
    }

    /** Installed by LRecyclerView: its load-more row, or null for none. */
    void setLoadMoreFooter(View loadMoreFooter) {
        if (mLoadMoreFooter != loadMoreFooter) {
            mLoadMoreFooter = loadMoreFooter;
            notifyDataSetChanged();
        }
    }

    /** Number of rows before the first wrapped item. */
    private int getItemOffset() {
        return (mRefreshHeader != null ? 1 : 0) + mHeaderViews.size();
    }

    /**
     * Converts between positions: with isCallback a position in this adapter becomes one in the
     * wrapped adapter; otherwise a wrapped adapter position becomes one in this adapter.
     */
    public int getAdapterPosition(boolean isCallback, int position) {
        return isCallback ? position - getItemOffset() : position + getItemOffset();
    }

    /** True for the rows this adapter adds (refresh row, headers, footers, load-more row). */
    public boolean isSpecialPosition(int position) {
        int inner = position - getItemOffset();
        return inner < 0 || inner >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getItemOffset() + mInnerAdapter.getItemCount() + mFooterViews.size()
                + (mLoadMoreFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mRefreshHeader != null) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            position--;
        }
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER_VIEW_BASE + position;
        }
        position -= mHeaderViews.size();
        int innerCount = mInnerAdapter.getItemCount();
        if (position < innerCount) {
            return mInnerAdapter.getItemViewType(position);
        }
        position -= innerCount;
        if (position < mFooterViews.size()) {
            return TYPE_FOOTER_VIEW_BASE + position;
        }
        return TYPE_LOAD_MORE_FOOTER;
    }

    @Override
    public long getItemId(int position) {
        int inner = position - getItemOffset();
        if (inner >= 0 && inner < mInnerAdapter.getItemCount()) {
            return mInnerAdapter.getItemId(inner);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_LOAD_MORE_FOOTER
                || (viewType >= TYPE_HEADER_VIEW_BASE && viewType < TYPE_HEADER_VIEW_BASE + mHeaderViews.size())
                || (viewType >= TYPE_FOOTER_VIEW_BASE && viewType < TYPE_FOOTER_VIEW_BASE + mFooterViews.size())) {
            // an added row lives in its own holder frame; binding moves the row's view into it
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(frame);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /** The added row's view at position, or null for a wrapped item. */
    private View getSpecialView(int position) {
        if (mRefreshHeader != null) {
            if (position == 0) {
                return mRefreshHeader;
            }
            position--;
        }
        if (position < mHeaderViews.size()) {
            return mHeaderViews.get(position);
        }
        position -= mHeaderViews.size() + mInnerAdapter.getItemCount();
        if (position < 0) {
            return null;
        }
        if (position < mFooterViews.size()) {
            return mFooterViews.get(position);
        }
        return position == mFooterViews.size() ? mLoadMoreFooter : null;
    }

    private static void moveInto(View view, FrameLayout frame) {
        if (view.getParent() == frame) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.removeAllViews();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        FrameLayout.LayoutParams frameLp = lp == null
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(lp.width, lp.height);
        frame.addView(view, frameLp);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bind(holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    private void bind(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        final int inner = position - getItemOffset();
        if (inner < 0 || inner >= mInnerAdapter.getItemCount()) {
            View special = getSpecialView(position);
            if (special != null && holder.itemView instanceof FrameLayout) {
                moveInto(special, (FrameLayout) holder.itemView);
            }
            return;
        }
        if (payloads == null || payloads.isEmpty()) {
            mInnerAdapter.onBindViewHolder(holder, inner);
        } else {
            mInnerAdapter.onBindViewHolder(holder, inner, payloads);
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView, inner);
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        applySpanSizes(recyclerView.getLayoutManager());
    }

    /** In a grid the added rows span the full width. */
    void applySpanSizes(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecialPosition(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
