/*
 * Builds a new page on every getView call. Each page is a FrameLayout holding the background
 * image, when a URL is set, and above it a vertical stack of horizontal rows filled with
 * FrontBeanItemViews. Every item receives the listener that is current at build time.
 * setFrontBeanItemViewClickListener must therefore be called before the pages are drawn for taps
 * to reach it.
 */
package com.alvalix.fingerlife.customflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.view.FrontBeanItemView;

import java.util.ArrayList;

/**
 * Pages of the home page's category grid for a ViewFlow: each page is one list of BeanMain, shown
 * as rows of five FrontBeanItemViews over the optional background image. Taps go to the listener.
 */
public class FrontCustomBeanLayoutAdapter extends BaseAdapter {

    /**
     * Items per row. A page of 7 beans gives one row of 5 and one row of 2.
     */
    private static final int COLUMNS = 5;

    private final Context mContext;
    private ArrayList<ArrayList<BeanMain>> pages = new ArrayList<ArrayList<BeanMain>>();
    private FrontBeanItemView.FrontBeanItemViewClickListener listener;
    /**
     * When this is null or empty, no background view is added.
     */
    private String bgImgUrl;

    public FrontCustomBeanLayoutAdapter(Context context) {
        mContext = context;
    }

    public void setFrontBeanItemViewClickListener(FrontBeanItemView.FrontBeanItemViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Background image shown behind every page.
     */
    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    /**
     * One inner list per page.
     */
    public void setData(ArrayList<ArrayList<BeanMain>> pages, Context context) {
        // A null list becomes an empty one so getCount returns 0. Unlike the other setters, this
        // one notifies the adapter itself.
        this.pages = pages == null ? new ArrayList<ArrayList<BeanMain>>() : pages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout page = new FrameLayout(mContext);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The image is added first so the FrameLayout draws it beneath the rows of items.
        if (bgImgUrl != null && bgImgUrl.length() > 0) {
            ImageView bg = new ImageView(mContext);
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ZApplication.setImage(bgImgUrl, bg, false, null);
        }
        LinearLayout rows = new LinearLayout(mContext);
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        ArrayList<BeanMain> beans = pages.get(position);
        for (int i = 0; i < beans.size(); i++) {
            // A new row starts at every multiple of COLUMNS (indexes 0, 5, 10 and so on). Because
            // index 0 always starts a row, row is set before the first item is added to it.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.addView(row);
            }
            FrontBeanItemView item = new FrontBeanItemView(mContext);
            item.setData(beans.get(i), listener);
            row.addView(item);
        }
        page.addView(rows);
        return page;
    }
}
