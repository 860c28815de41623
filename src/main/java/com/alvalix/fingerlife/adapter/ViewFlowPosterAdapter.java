/*
 * Supplies banner pages to a ViewFlow. Each page is a plain ImageView, built in code or reused,
 * center-cropped to the size given with setData and loaded from the poster's image URL via
 * ZApplication.setImage. A tap on a page passes that poster to the listener given at construction.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages for the home ViewFlow: one image per poster at the given size; a tap passes the
 * poster to the ViewFlowPosterItemClickListener.
 */
public class ViewFlowPosterAdapter extends BaseAdapter {

    public interface ViewFlowPosterItemClickListener {
        void posterClicked(Poster poster);
    }

    private final Context mContext;
    private final ViewFlowPosterItemClickListener listener;
    private List<Poster> posters = new ArrayList<Poster>();
    /**
     * Until setData is called, banners fill the parent's width and wrap their height.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ViewFlowPosterAdapter(Context context, ViewFlowPosterItemClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * Posters and the pixel size of each banner image.
     */
    public void setData(List<Poster> posters, int width, int height) {
        this.posters = posters == null ? new ArrayList<Poster>() : posters;
        this.width = width;
        this.height = height;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return posters.size();
    }

    @Override
    public Object getItem(int position) {
        return posters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; anything else is replaced by a new
        // one, so the cast cannot fail.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The layout params are set on every bind, so a reused view takes the latest width and
        // height from setData rather than those it was built with.
        imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        final Poster poster = posters.get(position);
        ZApplication.setImage(poster.getImage(), imageView, true, null);
        // The listener is replaced on each bind so a recycled view reports its current poster;
        // with a null listener the tap does nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.posterClicked(poster);
                }
            }
        });
        return imageView;
    }
}
