/*
 * Builds the side category menu by reducing entity Food items to one row per distinct mix of
 * parent title, tag id and parent date. The constructor and updateListView both run
 * getTagSections, so the menu holds only these distinct rows, in the order each mix first appears.
 * The nested Food type holds one row's label, date, section and selected flag. Its equals and
 * hashCode ignore the flag, so items that differ only in selection count as one row and the first
 * item's flag wins. getView paints selected rows white, shows their marker and uses the select
 * text color.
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

public class BreakfastSideMenuAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Holds the nested Food rows declared below, not entity Food objects.
	 */
	private List<Food> list = null;

	public BreakfastSideMenuAdapter(Context mContext, List<com.alvalix.fingerlife.entity.Food> allListAll) {
		this.mContext = mContext;
		// 这里做去重处理
		list = getTagSections(allListAll);
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<com.alvalix.fingerlife.entity.Food> list) {
		// 这里做去重处理
		this.list =getTagSections(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_breakfast_side_menu_item, null);
			viewHolder.tvTag = (TextView) convertView.findViewById(R.id.menu_tag_tv);
			viewHolder.red_linear = convertView.findViewById(R.id.red_linear);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.date_string);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Food mContent = list.get(position);
		// The flag comes from the first entity item that produced this row.
		if (mContent.isSelector) {
			viewHolder.red_linear.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(android.R.color.white);
			viewHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.tab_bar_select));
			viewHolder.tvDate.setTextColor(mContext.getResources().getColor(R.color.tab_bar_select));
		} else {
			viewHolder.red_linear.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.left_sliding_normal));
			viewHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.tab_bar_unselect));
			viewHolder.tvDate.setTextColor(mContext.getResources().getColor(R.color.tab_bar_unselect));
		}
		viewHolder.tvTag.setText(mContent.getMenuTag());
		viewHolder.tvDate.setText(mContent.getDateTag());
		return convertView;
	}

	static final class ViewHolder {
		TextView tvTag;
		TextView tvDate;// 加上日期
		View red_linear;
	}

	/**
	 * One menu row; it is matched on tag, section and date only.
	 */
	public static final class Food {

		String menuTag;
		String menuDateTag;// 日期组件
		int menuSection;
		boolean isSelector;

		public String getDateTag() {
			return menuDateTag;
		}

		public String getMenuTag() {
			return menuTag;
		}

		public int getMenuSection() {
			return menuSection;
		}

		public Food(String tag, int section, boolean selector, String date) {
			menuTag = tag;
			menuSection = section;
			isSelector = selector;
			menuDateTag = date;
		}

		@Override
		public boolean equals(Object o) {
			Food mts = ((Food) o);
			return menuTag.equals(mts.menuTag) && (menuSection == mts.menuSection)&&menuDateTag.equals(mts.menuDateTag);
		}

		@Override
		public int hashCode() {
			// Equal rows give equal strings here, so the hash agrees with equals; for example
			// section 3, "Lunch", "Mon" hashes the string "3LunchMon".
			String in = menuSection + menuTag+menuDateTag;
			return in.hashCode();
		}
	}

	/**
	 * 处理标签头
	 */
	private List<Food> getTagSections(List<com.alvalix.fingerlife.entity.Food> list) {
		List<Food> mtsList = new ArrayList<Food>();
		for (int i = 0; i < list.size(); i++) {
			// contains relies on the nested Food's equals, so this first pass already drops
			// repeats while keeping first-appearance order.
			if (!mtsList.contains(new Food(list.get(i).getParentTitle(), list.get(i).getTagId(), list.get(i).isSelector(), list.get(i).getParentDate()))) {
				mtsList.add(new Food(list.get(i).getParentTitle(), list.get(i).getTagId(), list.get(i).isSelector(), list.get(i).getParentDate()));
			}
		}
		Set<Food> ts = new HashSet<Food>();
		List<Food> newMtsList = new ArrayList<Food>();
		Iterator<Food> iter = mtsList.iterator();
		while (iter.hasNext()) {
			Food element = iter.next();

			// Keeps the order from mtsList while skipping anything the set has already seen.
			if (ts.add(element)) {// HashSet的add方法在存入相同对象的时候会返回false
				newMtsList.add(element);
			}
		}
		return newMtsList;
	}

}
