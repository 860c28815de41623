/*
 * Shows search results as rows of image, title, price with a currency sign, sold count and a
 * special-offer tag. Results are handed in through setCollectionList, which redraws the list;
 * until then the adapter reports no rows.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.List;

public class HignSearchAdapter extends BaseAdapter {
    private Context context = null;
    private List<CollectionInfo> collectionList = null;
    public HignSearchAdapter(Context context) {
        this.context = context;
    }
    /**
     * 设置数据
     * @param collectionList
     */
    public void setCollectionList(List<CollectionInfo> collectionList) {
        this.collectionList = collectionList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list means no rows, so the list can be shown before the first search finishes.
        return collectionList == null ? 0 : collectionList.size();
    }

    @Override
    public Object getItem(int positon) {
        return collectionList.get(positon);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one result, reusing the cached holder for recycled views; the tag visibility is set on
     * every bind so recycled rows do not keep it.
     */
    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.high_search_list_item, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.img_order_icon);
            holder.takeout_merchant_tag = (ImageView) convertView.findViewById(R.id.img_order_tag);
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.sPrice = (TextView) convertView.findViewById(R.id.tv_count_cut);
            holder.layoutTop = (LinearLayout) convertView.findViewById(R.id.layout_parent);
            holder.sellcount = (TextView) convertView.findViewById(R.id.tv_count_month);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(collectionList.get(positon).getTitle());
        holder.sPrice.setText("￥"+collectionList.get(positon).getPrice());
        holder.sellcount.setText("已售"+collectionList.get(positon).getSales()+"份");
        ZApplication.setImage(collectionList.get(positon).getImgRoute(), holder.logo, true,null);
        // isSpecial "0" hides the special tag; any other value shows it.
        if(collectionList.get(positon).getIsSpecial().equals("0")){
            holder.takeout_merchant_tag.setVisibility(View.GONE);
        }else{
            holder.takeout_merchant_tag.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    /**
     * Child views cached once per inflated row.
     */
    class ViewHolder {
        private ImageView logo,takeout_merchant_tag;
        private TextView title,sPrice,sellcount,summary;
        RatingBar grade;
        LinearLayout layoutTop;
    }
}
