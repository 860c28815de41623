/*
 * Turns a list of entity Schoolyard records into side-menu rows and draws them in a ListView. The
 * constructor and updateListView both rebuild the rows through getTagSections. That method copies
 * each record's parent title, tag id and selected flag into the nested Schoolyard, and drops any
 * later record whose title and id match an earlier one. getView then reads the rebuilt list by
 * position.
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

/*
 *  分配菜单adapter
 * */
public class SlidingMenuSchoolyardAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds only deduplicated rows and is replaced whole on each rebuild, so getCount, getItem and
	 * getView read the latest built list.
	 */
	private List<Schoolyard> list = null;

	public SlidingMenuSchoolyardAdapter(Context context,
										List<com.alvalix.fingerlife.entity.Schoolyard> list) {
		mContext = context;
		this.list = getTagSections(list);
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<com.alvalix.fingerlife.entity.Schoolyard> list) {
		// Rebuilds before notifying, so the ListView's next getCount and getView calls read the
		// new rows.
		this.list = getTagSections(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_side_menu_item, null);
			viewHolder.tvTag = (TextView) view.findViewById(R.id.menu_tag_tv);
			viewHolder.red_linear = view.findViewById(R.id.red_linear);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Schoolyard mContent = list.get(position);
		// Both branches set visibility and background, so a recycled row never keeps the highlight
		// of the row it last showed.
		if (mContent.isSelector) {
			viewHolder.red_linear.setVisibility(View.VISIBLE);
			view.setBackgroundResource(android.R.color.white);
		} else {
			viewHolder.red_linear.setVisibility(View.INVISIBLE);
			view.setBackgroundResource(android.R.color.transparent);
		}
		viewHolder.tvTag.setText(mContent.getMenuTag());
		return view;
	}

	final static class ViewHolder {
		View red_linear;
		TextView tvTag;
	}

	private List<Schoolyard> getTagSections(List<com.alvalix.fingerlife.entity.Schoolyard> list) {
		List<Schoolyard> mtsList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			// contains relies on Schoolyard.equals, which compares title and id but not the
			// selected flag, so the first record wins: for (A,1,true), (A,1,false), (B,1,false)
			// the result is A/1 selected, then B/1.
			if (!mtsList.contains(new Schoolyard(list.get(i).getParentTitle(), list.get(i).getTagId(),list.get(i).isSelector()))) {
				mtsList.add(new Schoolyard(list.get(i).getParentTitle(), list.get(i).getTagId(),list.get(i).isSelector()));
			}
		}
		Set<Schoolyard> ts = new HashSet<>();
		List<Schoolyard> newMtsList = new ArrayList<>();
		Schoolyard ele;
		// keep only the first occurrence of each tag, preserving order
		for (Iterator<Schoolyard> iter = mtsList.iterator(); iter.hasNext();) {
			ele = iter.next();
			if (ts.add(ele))
				newMtsList.add(ele);
		}
		return newMtsList;
	}

	public static final class Schoolyard {
		String menuTag;
		int menuSection;
		boolean isSelector;

		public String getMenuTag() {
			return menuTag;
		}

		public int getMenuSection() {
			return menuSection;
		}

		public Schoolyard(String menuTag, int menuSection, boolean isSelect) {
			this.menuTag = menuTag;
			this.menuSection = menuSection;
			isSelector=isSelect;
		}

		/**
		 * Equality ignores isSelector, which matches hashCode, since that also uses only section
		 * and tag.
		 */
		@Override
		public boolean equals(Object o) {
			Schoolyard mts = (Schoolyard) o;
			return this.menuTag.equals(mts.menuTag) && this.menuSection == mts.menuSection;
		}

		@Override
		public int hashCode() {
			// Concatenates section then tag, so section 3 with tag "A" hashes as the string "3A",
			// and equal objects always build the same string.
			String in = this.menuSection + this.menuTag;
			return in.hashCode();
		}
	}

}
