package com.alvalix.fingerlife.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of data items into the views a MarqueeView flips through. Subclasses build one
 * view per item in generateMarqueeItemView.
 */
public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    private final List<T> mViews = new ArrayList<T>();
    private List<E> datas;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    public abstract T generateMarqueeItemView(E data);

    /**
     * Rebuilds the item views from the given data.
     */
    public void setData(List<E> datas) {
        this.datas = datas;
        mViews.clear();
        if (datas != null) {
            for (E data : datas) {
                mViews.add(generateMarqueeItemView(data));
            }
        }
    }

    public List<E> getData() {
        return datas;
    }

    public List<T> getMarqueeViews() {
        return mViews;
    }
}
