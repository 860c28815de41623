/*
 * Lists Baidu map search results: each row, inflated from item_poi, shows a PoiInfo's name with
 * its address below. Rows are recycled with a ViewHolder kept on the view's tag, so the two text
 * views are found once per row. setData swaps the backing list and redraws.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Places found on the map or by keyword: the place name with its address under it. The page keeps
 * the list and reads the chosen PoiInfo back from it by position.
 */
public class PoiAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Empty until setData is called, so the list can be attached before any search returns.
     */
    private List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    public PoiAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list (kept by reference) and redraws.
     */
    public void setData(List<PoiInfo> poiList) {
        // Null gives zero rows instead of a null list that getCount would dereference.
        this.poiList = poiList == null ? new ArrayList<PoiInfo>() : poiList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poi, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_poi_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo poi = poiList.get(position);
        holder.name.setText(poi.name);
        holder.address.setText(poi.address);
        // The address line is hidden when it is null or empty so no blank line follows the name.
        // It is set back to VISIBLE otherwise, because a recycled row may have been hidden by an
        // earlier place.
        holder.address.setVisibility(poi.address == null || poi.address.length() == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView address;
    }
}
