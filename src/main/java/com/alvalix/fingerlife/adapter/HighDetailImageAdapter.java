/*
 * Lists description pictures, one row per image URL. Each row is inflated from
 * item_high_detail_image and filled by passing its URL and ImageView to ZApplication.setImage.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture part of a dish or goods description: one full-width image per URL.
 */
public class HighDetailImageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> images;

    public HighDetailImageAdapter(Context context, List<String> images) {
        inflater = LayoutInflater.from(context);
        // A null list shows as zero rows; otherwise the caller's list is used directly.
        this.images = images == null ? new ArrayList<String>() : images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_high_detail_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_detail_image);
        ZApplication.setImage(images.get(position), image, true, null);
        return convertView;
    }
}
