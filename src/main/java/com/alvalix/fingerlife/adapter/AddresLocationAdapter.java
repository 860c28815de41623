/*
 * Binds a list of TakeAddress entries to rows of two text views: the name line, and a street line
 * that is hidden when it has no text. setAddressList replaces the backing list and redraws.
 * getView then reads each entry by position and reuses row views through a ViewHolder kept in the
 * view's tag.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Addresses offered on the "deliver to" page: the place name with the street under it. Items are
 * TakeAddress objects, which the page reads back with getItem.
 */
public class AddresLocationAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before any list is set. It is never null, because
     * setAddressList swaps null for a new empty list.
     */
    private List<TakeAddress> addressList = new ArrayList<TakeAddress>();

    public AddresLocationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list (kept by reference) and redraws.
     */
    public void setAddressList(List<TakeAddress> addressList) {
        this.addressList = addressList == null ? new ArrayList<TakeAddress>() : addressList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its text views are looked up once. Recycled rows get them back
        // from the tag, which works only for views this adapter created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address_location, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.street = (TextView) convertView.findViewById(R.id.tv_address_street);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TakeAddress address = addressList.get(position);
        holder.name.setText(address.getAddress());
        holder.street.setText(address.getStreet());
        // Visibility is set both ways on every bind, because a recycled row may still be GONE from
        // an earlier entry with no street. A null street and an empty street both hide the line.
        holder.street.setVisibility(address.getStreet() == null || address.getStreet().length() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView street;
    }
}
