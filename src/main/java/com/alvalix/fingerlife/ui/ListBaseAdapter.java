package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import butterknife.ButterKnife;

/**
 * RecyclerView adapter base for one-layout lists: subclasses give the row layout with
 * getLayoutId() and fill a row in onBindItemHolder; the rows come from mDataList.
 * <p>
 * Each new row is also passed to ButterKnife with this adapter as target, so an adapter that keeps
 * @BindView fields gets them pointed at the views of the row created last.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    private LayoutInflater mInflater;

    protected List<T> mDataList = new ArrayList<T>();

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        ButterKnife.bind(this, itemView);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    /**
     * The layout id of one row.
     */
    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    /**
     * Partial rebind with payloads from notifyItemChanged(position, payload); rebinds the whole row
     * unless a subclass handles the payloads itself.
     */
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Replaces the rows with a copy of the given list and redraws.
     */
    public void setDataList(Collection<T> list) {
        list = list == null ? null : new ArrayList<T>(list);
        this.mDataList.clear();
        if (list != null) {
            this.mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as setDataList.
     */
    public void setList(Collection<T> list) {
        setDataList(list);
    }

    public void addAll(Collection<T> list) {
        if (list == null) {
            return;
        }
        int lastIndex = this.mDataList.size();
        if (this.mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void remove(int position) {
        this.mDataList.remove(position);
        notifyItemRemoved(position);
        if (position != (getDataList().size())) {
            notifyItemRangeChanged(position, this.mDataList.size() - position);
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
