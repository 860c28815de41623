/*
 * Feeds a list of Schoolyard entries grouped into sections by each entry's tag id. getView binds
 * the school name centered in its parent. On the first row of each section it shows a header with
 * the entry's parent title and hides the bottom strip; every other row hides the header and shows
 * the strip. The first row is found by taking the row's tag id through getSectionForPosition, then
 * scanning for the lowest index with that id in getPositionForSection. setList swaps the data and
 * asks the list to redraw.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Schoolyard;

import java.util.List;

public class MenuItemSchoolAdapter extends BaseAdapter {
    private static final String TAG = "MenuItemSchoolAdapter";
    private Context mContext;
    /**
     * Must be non-null once the adapter is attached, because getCount, getItem and getView all
     * read it without a check.
     */
    private List<Schoolyard> list = null;

    public MenuItemSchoolAdapter(Context ctx, List<Schoolyard> list) {
        this.mContext = ctx;
        this.list = list;
    }

    public void setList(List<Schoolyard> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move whenever setList changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Schoolyard myFood = list.get(position);
        // A row is inflated once and its child views are cached in a ViewHolder stored as the
        // view's tag, so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scholl_menu_item, null, false);
            holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.linear_bottom = convertView.findViewById(R.id.linear_bottom);
            holder.include = convertView.findViewById(R.id.include);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (myFood != null) {
            holder.name.setText(myFood.getSchoolName());
        }
        // Centering is applied on every bind; adding CENTER_IN_PARENT again only sets the same
        // rule, so it does not build up on recycled rows.
        holder.name.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.name.setLayoutParams(param);
        int section = getSectionForPosition(position);
        // Example: tag ids [3, 3, 5] give rows 0 and 2 a header, since each is the lowest index
        // for its id, while row 1 shows the bottom strip. Rows that share an id but are not
        // adjacent get a header only at the earliest one.
        if (position == getPositionForSection(section)) {
            holder.include.setVisibility(View.VISIBLE);
            holder.textTitle.setText(myFood.getParentTitle());
            holder.linear_bottom.setVisibility(View.GONE);
        } else {
            holder.include.setVisibility(View.GONE);
            holder.linear_bottom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    public int getSectionForPosition(int position) {
        return list.get(position).getTagId();
    }

    /**
     * Returns the first match found scanning from index 0, so one call may cost a full pass over
     * the list. It returns -1 when no row has that tag id, a value no position can equal.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            int sortSctorn = list.get(i).getTagId();
            if (sortSctorn == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        View include;
        TextView textTitle, name;
        View linear, linear_bottom;
    }

}
