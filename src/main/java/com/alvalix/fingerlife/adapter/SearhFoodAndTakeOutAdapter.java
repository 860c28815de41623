/*
 * Lists takeout merchants from a search. Each row shows the title, the monthly sales count, a time
 * in minutes and the minimum order price, wrapped in fixed Chinese labels. setDatas replaces the
 * list and triggers a redraw, and rows are recycled through a holder stored in the view tag.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeOutMerchant;

import java.util.List;

public class SearhFoodAndTakeOutAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Null until setDatas runs, in which case getCount returns 0 and no row is bound.
     */
    private List<TakeOutMerchant> datas = null;

    public SearhFoodAndTakeOutAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<TakeOutMerchant> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler holder;
        // Inflation and view lookup happen only for new rows; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_searchfoodandtakeout, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_title);
            holder.monthCount = (TextView) convertView
                    .findViewById(R.id.tv_month_count);
            holder.lengTime = (TextView) convertView
                    .findViewById(R.id.tv_timelenth);
            holder.startPrice = (TextView) convertView
                    .findViewById(R.id.tv_start_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        TakeOutMerchant mTakeOutMerchant = datas.get(position);
        holder.name.setText(mTakeOutMerchant.getTitle());
        // The sales count sits between the labels, e.g. a count of 120 shows as "月售120单".
        holder.monthCount.setText("月售" + mTakeOutMerchant.getSellcount() + "单");
        // The spend value is shown in minutes, e.g. 30 gives "30分钟".
        holder.lengTime.setText(mTakeOutMerchant.getSpend() + "分钟");
        // The minimum order amount gets the "元起送" suffix, e.g. 15 gives "15元起送".
        holder.startPrice.setText(mTakeOutMerchant.getsPrice() + "元起送");
        return convertView;
    }

    /**
     * Holds the four text views looked up once per inflated row.
     */
    class ViewHodler {
        TextView name;
        TextView monthCount;
        TextView lengTime;
        TextView startPrice;

    }
}
