package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contents of a group-buy or mall package ("套餐"): one row per product with its name, quantity
 * and price. The rows come straight from the detail JSON as maps with the keys name, num and
 * price; any other row object is shown by its text.
 */
public class GroupBuyTaoCanListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<?> products;

    public GroupBuyTaoCanListAdapter(Context context, List<?> products) {
        inflater = LayoutInflater.from(context);
        this.products = products == null ? new ArrayList<Object>() : products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_groupbuy_taocan, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_taocan_name);
        TextView num = (TextView) convertView.findViewById(R.id.tv_taocan_num);
        TextView price = (TextView) convertView.findViewById(R.id.tv_taocan_price);
        Object product = products.get(position);
        if (product instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) product;
            name.setText(text(map.get("name")));
            num.setText(map.get("num") == null ? "" : text(map.get("num")) + "份");
            price.setText(map.get("price") == null ? "" : "¥" + text(map.get("price")));
        } else {
            name.setText(text(product));
            num.setText("");
            price.setText("");
        }
        return convertView;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
