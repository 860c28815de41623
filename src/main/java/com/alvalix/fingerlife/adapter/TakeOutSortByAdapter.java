/*
 * Shows the sort-by options, one TakeOutSelector per row, with an icon, a message and a check mark
 * on the chosen option. setData swaps in the options, and setSelectType marks the chosen one by id
 * and refreshes. getView then picks the icon and text color from each option's select flag.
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
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.ArrayList;

/**
 * @Description Sortby适配器
 */
public class TakeOutSortByAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<TakeOutSelector> list;

    public TakeOutSortByAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<TakeOutSelector> data) {
        this.list = data;
        this.notifyDataSetChanged();
    }

    /**
     * 设置ID为type为选择状态
     */
    public void setSelectType(String type) {
        // Clears every flag, then selects each option whose id equals type. No match leaves
        // nothing selected; a null or empty list changes nothing and does not refresh.
        if (list != null && list.size() > 0) {
            for (TakeOutSelector takeOutSelector : list) {
                takeOutSelector.setSelect(false);
                // An option id of null would throw here, so every option needs an id.
                if (takeOutSelector.getId().equals(type)) {
                    takeOutSelector.setSelect(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VewHolder holder;
        if (convertView == null) {
            holder = new VewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_takeout_selector_sortby, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.isSelect = (ImageView) convertView.findViewById(R.id.icon_right);
            convertView.setTag(holder);
        } else {
            holder = (VewHolder) convertView.getTag();
        }
        // A blank or missing icon hides the image; a selected option shows its pIcon instead of
        // its icon.
        if (list.get(position).getIcon() != null && !list.get(position).getIcon().trim().equals("")) {
            holder.icon.setVisibility(View.VISIBLE);
            //如果是选中状态下，则显示pIcon状态
            if (list.get(position).isSelect()) {
                holder.message.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
                ZApplication.setImage(list.get(position).getpIcon(), holder.icon, true, null);
            } else {
                holder.message.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
                ZApplication.setImage(list.get(position).getIcon(), holder.icon, true, null);
            }
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.message.setText(list.get(position).getMessage());
        // This runs after the icon block, so its text color is the one that counts, and rows
        // without an icon still get the selection color.
        if (list.get(position).isSelect()) {
            holder.isSelect.setVisibility(View.VISIBLE);
            holder.message.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
        } else {
            holder.isSelect.setVisibility(View.INVISIBLE);
            holder.message.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
        }
        return convertView;
    }

    class VewHolder {
        ImageView icon;
        TextView message;
        ImageView isSelect;
    }

}
