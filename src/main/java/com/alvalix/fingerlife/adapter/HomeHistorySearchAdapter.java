/*
 * Shows earlier search words as a plain text list, one row from item_home_history_search per
 * string. setLists replaces the backing list and redraws at once, and getView reads the word at
 * the row's position into tv_history.
 */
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

/**
 * Earlier search words on the home search page, newest first as the caller orders them.
 */
public class HomeHistorySearchAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty so the list can be drawn before any history is loaded.
     */
    private List<String> lists = new ArrayList<String>();

    public HomeHistorySearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list by reference; callers notify after changing it.
     */
    public void setLists(List<String> lists) {
        // Null clears the rows. The list is not copied, so edits the caller makes afterwards show
        // only after another notify.
        this.lists = lists == null ? new ArrayList<String>() : lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_history_search, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_history);
        text.setText(lists.get(position));
        return convertView;
    }
}
