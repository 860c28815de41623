/*
 * Binds ChefMenu entries to rows with a title, a price and a check image. The check image is shown
 * for entries whose ischeck is 0 and is hidden, keeping its space, otherwise. A tap on it is
 * passed by position to the listener.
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
import com.alvalix.fingerlife.entity.ChefMenu;
import com.alvalix.fingerlife.listener.OnButtonVisitClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Menus a chef offers (dish count packages): title, price and a check mark on the chosen one
 * (ischeck 0). The row button reports its position to the OnButtonVisitClickListener.
 */
public class CookDishNumListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<ChefMenu> mData = new ArrayList<ChefMenu>();
    /**
     * May be null or set later. The field is read at click time, so a listener set after binding
     * still gets taps, and taps are dropped while it is null.
     */
    private OnButtonVisitClickListener listener;

    public CookDishNumListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ChefMenu> data) {
        mData = data == null ? new ArrayList<ChefMenu>() : data;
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
            convertView = inflater.inflate(R.layout.item_cook_dish_num, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_menu_title);
            holder.price = (TextView) convertView.findViewById(R.id.tv_menu_price);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChefMenu menu = mData.get(position);
        holder.title.setText(menu.getMenuTitle());
        // The price is a currency sign followed by the value's string form, with no formatting.
        holder.price.setText("¥" + menu.getPrice());
        // INVISIBLE rather than GONE keeps the image's space, so rows do not shift when the mark
        // moves to another entry.
        holder.check.setVisibility(menu.getIscheck() == 0 ? View.VISIBLE : View.INVISIBLE);
        // A new listener is attached on every bind because a recycled row can show another
        // position. The captured final position is the one the row shows now: a row drawn first at
        // 0 and rebound at 5 reports 5.
        holder.check.setOnClickListener(new View.OnClickListener() {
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
        TextView title;
        TextView price;
        ImageView check;
    }
}
