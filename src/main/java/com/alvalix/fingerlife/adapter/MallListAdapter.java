/*
 * Binds mall products to list rows inflated from item_mall_list. Each row's image, title, summary
 * and two price views are found once and kept in a ViewHolder on the row's tag, and a recycled row
 * reads them back. getView then refills them from the MallProduct at that position. The image path
 * is joined to a fixed host before going to ZApplication.setImage, and both prices get a yuan
 * sign.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.MallProduct;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Mall products: picture, title, summary, sale price and the struck-through market price.
 * Images are paths under the shop image host.
 */
public class MallListAdapter extends BaseAdapter {

    /**
     * The host ends with a slash, so each item's image path is appended directly.
     */
    private static final String IMAGE_HOST = "http://www.shop.example/app/";

    private final LayoutInflater inflater;
    private List<MallProduct> mData;

    public MallListAdapter(Context context, List<MallProduct> data) {
        inflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<MallProduct>() : data;
    }

    /**
     * Callers notify the adapter themselves.
     */
    public void setData(List<MallProduct> data) {
        mData = data == null ? new ArrayList<MallProduct>() : data;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mall_list, parent, false);
            holder = new ViewHolder();
            // The views are looked up with the group-buy ids, so item_mall_list has to define
            // those ids, or findViewById returns null and the binds below fail.
            holder.image = (ImageView) convertView.findViewById(R.id.iv_groupbuy_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_groupbuy_title);
            holder.summary = (TextView) convertView.findViewById(R.id.tv_groupbuy_summary);
            holder.price = (TextView) convertView.findViewById(R.id.tv_groupbuy_price);
            holder.marketPrice = (TextView) convertView.findViewById(R.id.tv_groupbuy_market_price);
            // This is set once at creation because the view keeps its paint when reused. setFlags
            // replaces every paint flag, which is why anti-aliasing is passed together with the
            // strike-through.
            holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MallProduct item = mData.get(position);
        ZApplication.setImage(IMAGE_HOST + item.getImage(), holder.image, true, null);
        holder.title.setText(item.getTitle());
        holder.summary.setText(item.getSummary());
        // The sale price shown is the product's team price, joined as text, so 9.9 shows as "¥9.9"
        // without rounding.
        holder.price.setText("¥" + item.getTeamPrice());
        holder.marketPrice.setText("¥" + item.getMarketPrice());
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView summary;
        TextView price;
        TextView marketPrice;
    }
}
