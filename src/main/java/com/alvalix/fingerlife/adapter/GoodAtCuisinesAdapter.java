/*
 * Shows the cooking styles of a chef, one text row from item_good_at_cuisine per Cuisine. The data
 * starts empty, and setData replaces it as a whole and triggers the redraw.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Cuisine;

import java.util.ArrayList;
import java.util.List;

/**
 * Cooking styles a chef is good at: the style name per row.
 */
public class GoodAtCuisinesAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Cuisine> mData = new ArrayList<Cuisine>();

    public GoodAtCuisinesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Cuisine> data) {
        // A null argument clears the rows rather than leaving a null that getCount would
        // dereference. The given list is used without copying.
        mData = data == null ? new ArrayList<Cuisine>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_good_at_cuisine, parent, false);
        }
        // No holder is cached, so the text view is looked up again on every bind, whether or not
        // the row is recycled.
        TextView name = (TextView) convertView.findViewById(R.id.tv_cuisine_name);
        name.setText(mData.get(position).getCuisineName());
        return convertView;
    }
}
