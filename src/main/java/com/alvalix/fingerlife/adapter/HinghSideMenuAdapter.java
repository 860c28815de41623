/*
 * Builds the category side menu for the HighGradeFood list: it reduces the foods to one Food entry
 * per distinct parent title and tagId, in order of first appearance, and draws each as a tab. The
 * selected state of an entry is taken from the first food of that category, so the owner marks a
 * category by changing isSelector on the foods and calling updateListView. Positions in this menu
 * are category indexes, not food positions.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeFood;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HinghSideMenuAdapter extends BaseAdapter {
    private List<Food>list;
    private Context mContext;

    /**
     * The category list is derived once here and again on each updateListView; the food list
     * passed in is not kept.
     */
    public HinghSideMenuAdapter(Context mContext, List<HighGradeFood> allListAll) {
        this.mContext = mContext;
        this.list = getTagSections(allListAll);
    }

    public void updateListView(List<HighGradeFood> list) {
        this.list = getTagSections(list);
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
        return position;
    }

    /**
     * A selected category shows its red marker, the selected text colour and a white background;
     * others hide the marker with INVISIBLE, which keeps its space, and get a transparent
     * background.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_side_menu_item, null);
            viewHolder.tvTag = (TextView) convertView.findViewById(R.id.menu_tag_tv);
            viewHolder.red_linear = convertView.findViewById(R.id.red_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Food mContent = list.get(position);

        if(mContent.isSelector){
            viewHolder.red_linear.setVisibility(View.VISIBLE);
            viewHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.tab_bar_select));
            convertView.setBackgroundResource(android.R.color.white);

        }else{
            viewHolder.red_linear.setVisibility(View.INVISIBLE);
            viewHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.tab_bar_unselect));
            convertView.setBackgroundResource(android.R.color.transparent);
        }

        viewHolder.tvTag.setText(mContent.getMenuTag());


        return convertView;
    }

    static final class ViewHolder {
        TextView tvTag;
        View red_linear;
    }

    /**
     * 获取菜单的分类
     */
    private List<Food> getTagSections(List<HighGradeFood> list){
        List<Food>mtsList =new ArrayList<Food>();
        for (int i = 0; i < list.size(); i++) {
            if (!mtsList.contains(new Food(list.get(i).getParentTitle(),list.get(i).getTagId(),list.get(i).isSelector()))) {
                mtsList.add(new Food(list.get(i).getParentTitle(),list.get(i).getTagId(),list.get(i).isSelector()));
            }
        }

        // Runs the list through a HashSet, adding to the result only what the set accepts, so
        // order stays that of first appearance.
        Set<Food> ts = new HashSet<Food>();
        List<Food> newMtsList =new ArrayList<Food>();
        Iterator<Food> iter = mtsList.iterator();
        while (iter.hasNext()) {
            Food ele = iter.next();
            if (ts.add(ele)) {
                newMtsList.add(ele);
            }
        }
        return newMtsList;
    }

    /**
     * One side menu entry: category title, tagId and whether it is drawn as selected.
     */
    public static final class Food{
        String menuTag;
        int menuSection;
        boolean isSelector;

        public  String getMenuTag() {
            return menuTag;
        }

        public  int getMenuSection() {
            return menuSection;
        }

        public Food(String menuTag, int menuSection,boolean isSelector) {
            this.menuTag = menuTag;
            this.menuSection = menuSection;
            this.isSelector= isSelector;
        }

        /**
         * Equality looks only at title and section, never at isSelector, so two entries for the
         * same category count as duplicates even when their selection differs.
         */
        @Override
        public boolean equals(Object o) {
            Food mts = (Food) o;
            return menuTag.equals(mts.menuTag) && menuSection == mts.menuSection;
        }

        @Override
        public int hashCode() {
            // Hashes the section joined with the title, e.g. section 2 and "Soup" give "2Soup", so
            // entries that are equal by equals also hash the same.
            String in =menuSection + menuTag;
            return in.hashCode();
        }


    }

}
