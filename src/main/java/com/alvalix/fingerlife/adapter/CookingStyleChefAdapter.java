/*
 * Binds Chef entries to rows with a logo loaded through ZApplication.setImage, the name, a sales
 * line and a button. Each bind enables the button only when isopen is non-zero. It also attaches a
 * fresh click handler that passes the row's position to the listener, if one is set.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.ui.ZApplication;

import com.alvalix.fingerlife.listener.OnButtonVisitClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Chefs of one cooking style: photo, name, sales and a "book" button that reports the row to the
 * OnButtonVisitClickListener. The button is greyed out for chefs that are not open (isopen 0).
 */
public class CookingStyleChefAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Chef> mData = new ArrayList<Chef>();
    /**
     * Read when a click happens, so it can be set or replaced after the rows are drawn. While it
     * is null, clicks do nothing.
     */
    private OnButtonVisitClickListener listener;

    public CookingStyleChefAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Chef> data) {
        mData = data == null ? new ArrayList<Chef>() : data;
        notifyDataSetChanged();
    }

    public void setOnButtonVisitClickListener(OnButtonVisitClickListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cooking_style_chef, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_chef_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_chef_name);
            holder.sales = (TextView) convertView.findViewById(R.id.tv_chef_sales);
            holder.visit = (Button) convertView.findViewById(R.id.btn_visit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Chef chef = mData.get(position);
        holder.name.setText(chef.getChefname());
        // The sales count is placed between a fixed prefix and a fixed suffix.
        holder.sales.setText("已服务" + chef.getSales() + "次");
        // The image is requested on every bind, since a recycled row's ImageView still holds the
        // previous chef's picture until it is replaced.
        ZApplication.setImage(chef.getCheflogo(), holder.logo, true, null);
        // Set both ways each time, so a recycled row does not keep another chef's state. A
        // disabled button performs no click, so taps reach the listener only for chefs whose
        // isopen is non-zero.
        holder.visit.setEnabled(chef.getIsopen() != 0);
        // Replaced on each bind, so the captured position matches the chef the row now shows.
        holder.visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonVisitClick(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView logo;
        TextView name;
        TextView sales;
        Button visit;
    }
}
