/*
 * Binds Coupons entries to rows with logo, value, name, minimum charge, end time and a check
 * image. In pick mode the check image is visible, and it is selected only for the row whose
 * position equals the static CouponsListActivity.currentSelectIndex. setLookupAllCoupons(true)
 * hides the check image instead. The adapter holds no selection of its own, so a change of that
 * index shows only after the list is redrawn.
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
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.users.coupon.CouponsListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons: value, name, minimum charge and expiry per row. When choosing a coupon for
 * an order a check mark shows the one picked (CouponsListActivity.currentSelectIndex); in the
 * "look up all" mode of the coupon list there is no check mark.
 */
public class CouponsListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Final and stored as given, with no setter. The rows reflect whatever the passed list holds
     * when the list view next draws.
     */
    private final List<Coupons> couponsList;
    /**
     * False by default, so check marks show unless lookup mode is switched on.
     */
    private boolean lookupAllCoupons = false;

    public CouponsListAdapter(Context context, List<Coupons> couponsList) {
        inflater = LayoutInflater.from(context);
        this.couponsList = couponsList == null ? new ArrayList<Coupons>() : couponsList;
    }

    /**
     * True hides the selection marks (plain list of all coupons).
     */
    public void setLookupAllCoupons(boolean lookupAllCoupons) {
        this.lookupAllCoupons = lookupAllCoupons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponsList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupons_list, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_coupons_logo);
            holder.value = (TextView) convertView.findViewById(R.id.tv_coupons_value);
            holder.name = (TextView) convertView.findViewById(R.id.tv_coupons_name);
            holder.condition = (TextView) convertView.findViewById(R.id.tv_coupons_condition);
            holder.endTime = (TextView) convertView.findViewById(R.id.tv_coupons_end_time);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_coupons_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coupons coupons = couponsList.get(position);
        ZApplication.setImage(coupons.getLogo(), holder.logo, true, null);
        holder.value.setText("¥" + coupons.getFacevalue());
        holder.name.setText(coupons.getCouponsName());
        // Values are shown as their string form between fixed texts, with no formatting.
        holder.condition.setText("满" + coupons.getMincharge() + "元可用");
        holder.endTime.setText("有效期至" + coupons.getEndTime());
        // Visibility is set in both branches, so a recycled row follows the current mode.
        if (lookupAllCoupons) {
            holder.check.setVisibility(View.GONE);
        } else {
            holder.check.setVisibility(View.VISIBLE);
            // Example: with currentSelectIndex at 2, only row 2 is selected. A value that matches
            // no position, such as -1, leaves every mark unselected.
            holder.check.setSelected(position == CouponsListActivity.currentSelectIndex);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView logo;
        TextView value;
        TextView name;
        TextView condition;
        TextView endTime;
        ImageView check;
    }
}
