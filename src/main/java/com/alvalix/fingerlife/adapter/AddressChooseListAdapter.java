/*
 * Turns a list of Address entries into rows of three text views (name, phone, address), reusing
 * row views through a ViewHolder stored in each view's tag. The list given to the constructor or
 * to setData is used as is, with null replaced by an empty list. Only setData redraws.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's mall delivery addresses: receiver, phone and address per row.
 */
public class AddressChooseListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Address> mData;

    public AddressChooseListAdapter(Context context, List<Address> data) {
        inflater = LayoutInflater.from(context);
        // A null list becomes empty, so getCount is 0 and no row is drawn.
        mData = data == null ? new ArrayList<Address>() : data;
    }

    public void setData(List<Address> data) {
        mData = data == null ? new ArrayList<Address>() : data;
        notifyDataSetChanged();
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
        // Ids are plain positions and are not tied to any Address.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it to the parent. The view lookups run once per new row; later
        // binds read the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address_choose, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Address address = mData.get(position);
        holder.name.setText(address.getName());
        holder.phone.setText(address.getPhone());
        holder.address.setText(address.getAddress());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
    }
}
