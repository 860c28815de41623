/*
 * Builds the category menu from a flat list of entity Food items. Each item contributes its parent
 * title, tag id and selection flag, and only the first item for each distinct title-and-tag pair
 * becomes a menu row. A row marked selected shows the red indicator, the selected text color and a
 * white background; other rows hide the indicator, use the unselected color and a transparent
 * background. The constructor and updateListView both rebuild the rows through getTagSections, so
 * the list they receive must be non-null.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;


public class SideMenuAdapter extends BaseAdapter

{

    /**
     * Holds the nested Food row type, not the entity Food used as input; it is never null after
     * construction.
     */
    private List<Food> list = null;
    private Context mContext;

    public SideMenuAdapter(Context mContext, List<com.alvalix.fingerlife.entity.Food> allListAll) {
        this.mContext = mContext;
        list = getTagSections(allListAll);
    }

    public void updateListView(List<com.alvalix.fingerlife.entity.Food> list) {
        this.list = getTagSections(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No null check is needed because the constructor always assigns the list.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null)

        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_side_menu_item, null);
            viewHolder.tvTag = (TextView) convertView.findViewById(R.id.menu_tag_tv);
            viewHolder.red_linear = convertView.findViewById(R.id.red_linear);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Food mContent = list.get(position);
        // Selection comes from the first input item seen for this row; later items with the same
        // title and tag cannot change it.
        if (mContent.isSelector) {
            viewHolder.red_linear.setVisibility(View.VISIBLE);
            viewHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.tab_bar_select));
            convertView.setBackgroundResource(android.R.color.white);
        } else {
            viewHolder.red_linear.setVisibility(View.INVISIBLE);
            viewHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.tab_bar_unselect));
            convertView.setBackgroundResource(android.R.color.transparent);
        }

        viewHolder.tvTag.setText(mContent.getMenuTag());
        return convertView;
    }

    /**
     * Keeps the first Food for each (title, tag id) pair in input order. contains relies on
     * Food.equals, which ignores isSelector. For example, (A,1,false), (A,1,true), (B,2,false)
     * yields A with false, then B. The result is then filtered again through a HashSet, keeping
     * the first of each equal group in list order.
     */
    @SuppressWarnings("unchecked")
    private List<Food> getTagSections(List<com.alvalix.fingerlife.entity.Food> list) {
        List<Food> mtsList = new ArrayList<Food>();
        // 取出所有的tags
        for (int i = 0; i < list.size(); i++ ) {
            // 如果有tags不在sections里就添加
            if (!mtsList.contains(new Food(list.get(i).getParentTitle(), list
                    .get(i).getTagId(), list.get(i).isSelector()))) {
                mtsList.add(new Food(list.get(i).getParentTitle(), list.get(i)
                        .getTagId(), list.get(i).isSelector()));
            }
        }
        Set<Food> ts = new HashSet<Food>();
        List<Food> newMtsList = new ArrayList<Food>();
        Iterator<Food> iter = mtsList.iterator();
        Food ele;
        while (iter.hasNext()) {
            ele = iter.next();
            if (ts.add(ele))
                newMtsList.add(ele);
        }
        return newMtsList;
    }

    public static final class Food {

        String menuTag;
        int menuSection;
        boolean isSelector;

        public String getMenuTag() {
            return menuTag;
        }

        public int getMenuSection() {
            return menuSection;
        }

        public Food(String menuTag, int menuSection, boolean isSelector) {
            super();
            this.menuTag = menuTag;
            this.menuSection = menuSection;
            this.isSelector = isSelector;
        }

        /**
         * Compares only tag text and section, so two entries that differ only in selection count
         * as the same row.
         */
        @Override
        public boolean equals(Object o) {
            Food mts = (Food) o;
            return this.menuTag.equals(mts.menuTag)
                    && this.menuSection == mts.menuSection;
        }

        /**
         * Hashes the section followed by the tag, e.g. 3 and "Drinks" hash "3Drinks", so equal
         * objects always share a hash.
         */
        @Override
        public int hashCode() {
            String in = menuSection + menuTag;
            return in.hashCode();
        }
    }

    /**
     * Caches the tag text and the selection indicator for each inflated row.
     */
    final static class ViewHolder {
        TextView tvTag;
        View red_linear;
    }
}
