/*
 * Feeds an expandable list from OtherShopItem entries: each entry is one group and also the data
 * of that group's only child. getGroupView shows the title and marks the arrow selected while the
 * group is open. getChildView shows the address and phone of the same entry. Rows are reused, but
 * their views are looked up on each bind because no holder is kept.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.OtherShopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shops where a coupon or group buy can also be used, as an expandable list: the group row shows
 * the shop name (its arrow turns when open), the single child its address and phone.
 */
public class CouponOtherShopListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private List<OtherShopItem> mData;

    public CouponOtherShopListAdapter(Context context, List<OtherShopItem> data) {
        inflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<OtherShopItem>() : data;
    }

    public void setData(List<OtherShopItem> data) {
        mData = data == null ? new ArrayList<OtherShopItem>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, whatever its entry holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's own entry, so childPosition is ignored.
        return mData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 here, because childPosition can only be 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list not to rely on these ids across data changes, which fits ids that
        // are just positions.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_other_shop_group, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_shop_name);
        ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        name.setText(mData.get(groupPosition).getTitle());
        // The selected state is set on every bind, open or closed, so a reused group row does not
        // keep another group's arrow.
        arrow.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_other_shop_child, parent, false);
        }
        TextView address = (TextView) convertView.findViewById(R.id.tv_shop_address);
        TextView phone = (TextView) convertView.findViewById(R.id.tv_shop_phone);
        OtherShopItem shop = mData.get(groupPosition);
        address.setText(shop.getAddress());
        phone.setText(shop.getPhone());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row cannot be selected or clicked, so the details are display only.
        return false;
    }
}
