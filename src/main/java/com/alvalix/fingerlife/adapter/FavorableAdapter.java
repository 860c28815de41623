/*
 * Feeds a list view with promotion rows, each inflated from item_favorable and showing the logo
 * and name of one Favorable. Rows are recycled: a new row keeps its two child views in a
 * ViewHolder set as the view's tag, and a reused row reads them back, so getView only rebinds
 * data.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotions of a shop or an order (full-reduction, discounts...): the promotion icon and its
 * text per row.
 */
public class FavorableAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Favorable> favorables;

    public FavorableAdapter(Context context, List<Favorable> favorables) {
        inflater = LayoutInflater.from(context);
        // A null list becomes an empty one so getCount returns 0 instead of failing. A non-null
        // list is kept by reference, so the caller's later edits reach the screen only once the
        // adapter is notified.
        this.favorables = favorables == null ? new ArrayList<Favorable>() : favorables;
    }

    @Override
    public int getCount() {
        return favorables.size();
    }

    @Override
    public Object getItem(int position) {
        return favorables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_favorable, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_favorable_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_favorable_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Favorable favorable = favorables.get(position);
        ZApplication.setImage(favorable.getLogo(), holder.logo, true, null);
        holder.name.setText(favorable.getName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView logo;
        TextView name;
    }
}
