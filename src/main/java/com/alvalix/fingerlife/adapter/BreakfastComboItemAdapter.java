/*
 * Renders Food items grouped by tag id, and the first item of each group shows a header with the
 * group's parent title. Add, cut and image clicks pass the row position to listeners set from
 * outside. The adapter never changes counts itself and shows new values only after setList or
 * notifyAddSymbolShown refreshes it. The list passed to notifyAddSymbolShown hides the add button
 * on any row whose group already holds a different selected food. Headers come from
 * getPositionForSection, which returns the first index carrying a tag id, so each group's header
 * appears once, above its first item.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.listener.MenuRightListViewItemIconListener;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐分类
 */
public class BreakfastComboItemAdapter extends BaseAdapter {
	private static final String TAG = "MenuItemAdapter";
	private Context mContext;
	private List<Food> list = null;
	/**
	 * Foods already chosen; while null or empty, every row keeps its add button visible.
	 */
	private ArrayList<Food> selectedList;
	private ShoppingForAddAndCut mShoppingForAddAndCut = null;
	private MenuRightListViewItemIconListener mMenuRightListViewItemIconListener = null;

	public BreakfastComboItemAdapter(Context mContext, List<Food> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void setList(List<Food> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void notifyAddSymbolShown(ArrayList<Food> selectedList){
		this.selectedList=selectedList;
		notifyDataSetChanged();
	}

	/** 加减菜的接口 */
	public void setmShoppingForAddAndCut(ShoppingForAddAndCut mShoppingForAddAndCut) {
		this.mShoppingForAddAndCut = mShoppingForAddAndCut;
	}

	/** 右侧菜单图标监听 */
	public void setmMenuRightListViewItemIconListener(MenuRightListViewItemIconListener mMenuRightListViewItemIconListener) {
		this.mMenuRightListViewItemIconListener = mMenuRightListViewItemIconListener;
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

		final Food myFood = list.get(position);
		// Final so the click listeners created below can reach this row's views.
		final ViewHolder cachedHolder;
		if (convertView == null) {

			cachedHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.test_list_item_layout, null, false);
			cachedHolder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
			cachedHolder.btn_add = (TextView) convertView.findViewById(R.id.btn_add);
			cachedHolder.btn_cut = (TextView) convertView.findViewById(R.id.btn_cut);
			cachedHolder.count_select = (TextView) convertView.findViewById(R.id.tv_count);
			cachedHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			cachedHolder.count_month = (TextView) convertView.findViewById(R.id.tv_count_month);
			cachedHolder.count_cut = (TextView) convertView.findViewById(R.id.tv_count_cut);
			cachedHolder.img = (ImageView) convertView.findViewById(R.id.img_order_icon);
			cachedHolder.linear = convertView.findViewById(R.id.linear);
			cachedHolder.linear_bottom = convertView.findViewById(R.id.linear_bottom);
			cachedHolder.include = convertView.findViewById(R.id.include);
			cachedHolder.summary = (TextView) convertView.findViewById(R.id.tv_detail);
			cachedHolder.img_order_tag = (ImageView) convertView.findViewById(R.id.img_order_tag);
			convertView.setTag(cachedHolder);
		} else {
			cachedHolder = (ViewHolder) convertView.getTag();
		}

		// 添加
		cachedHolder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					// The count view is handed over so the listener can update it directly; the
					// cut handler passes no views.
					mShoppingForAddAndCut.add(true, position, cachedHolder.count_select, null);
				}
			}
		});
		// 减少
		cachedHolder.btn_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					mShoppingForAddAndCut.cut(true, position, null, null);
				}
			}
		});
		// 跳转详情
		cachedHolder.img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mMenuRightListViewItemIconListener != null) {
					mMenuRightListViewItemIconListener.click(position);
				}
			}
		});

		if (myFood != null) {
			cachedHolder.btn_add.setVisibility(View.VISIBLE);
			// Example: if selectedList holds food A of group "Mon" and this row is food B of
			// "Mon", B's add button is hidden; a row for A stays visible unless another food of
			// "Mon" is also selected.
			if(selectedList!=null&&selectedList.size()>0){
				boolean isCurrentDaySelected=false;
				for (Food f:selectedList) {
					if(f.getParentTitle().equals(myFood.getParentTitle())){
						if(!f.getId().equals(myFood.getId())){
							isCurrentDaySelected=true;
						}
					}
				}
				if(isCurrentDaySelected){
					cachedHolder.btn_add.setVisibility(View.GONE);
				}else{
					cachedHolder.btn_add.setVisibility(View.VISIBLE);
				}
			}
			// A count of zero or below hides both the cut button and the count.
			if (myFood.getCount() <= 0) {
				cachedHolder.btn_cut.setVisibility(View.GONE);
				cachedHolder.count_select.setVisibility(View.GONE);
			} else {
				cachedHolder.btn_cut.setVisibility(View.VISIBLE);
				cachedHolder.count_select.setVisibility(View.VISIBLE);
			}

			cachedHolder.count_select.setText(myFood.getCount() + "");
			cachedHolder.name.setText(myFood.getTitle());
			cachedHolder.count_month.setText("月销" + myFood.getSales());
			cachedHolder.count_cut.setText("￥" + Utils.getFormatMoney(myFood.getPrice()) + "/份");
			// A null or blank image route falls back to the default drawable.
			if (myFood.getImgRoute() != null && !myFood.getImgRoute().trim().equals("")) {
				ZApplication.setImage(myFood.getImgRoute(), cachedHolder.img, true, null);
			} else {
				cachedHolder.img.setImageResource(R.drawable.default_other);
			}
			
			// 太火标签
			if (myFood.getIsSpecial().equals("0")) {
				cachedHolder.img_order_tag.setVisibility(View.GONE);
			} else {
				cachedHolder.img_order_tag.setVisibility(View.VISIBLE);
			}
			
			// A summary that is empty or only whitespace hides both the summary and its container.
			if(myFood.getSummary().equals("") || myFood.getSummary().trim().length()<=0){
				cachedHolder.linear.setVisibility(View.GONE);
				cachedHolder.summary.setVisibility(View.GONE);
			}else{
				cachedHolder.linear.setVisibility(View.VISIBLE);
				cachedHolder.summary.setVisibility(View.VISIBLE);
				cachedHolder.summary.setText(myFood.getSummary());
			}
			
			// Example: count 3 of total 3 shows the no-add background; only the look changes, and
			// the click listener stays set.
			if(myFood.getCount() >= myFood.getTotal()){
				cachedHolder.btn_add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
			}else{
				cachedHolder.btn_add.setBackgroundResource(R.drawable.btn_addfood_selector);
			}
		}

		// Example: tag ids [5,5,7] give headers at positions 0 and 2; position 1 has section 5,
		// whose first index is 0, so its header is hidden and its bottom bar is shown.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			cachedHolder.include.setVisibility(View.VISIBLE);
			cachedHolder.textTitle.setText(myFood.getParentTitle());
			cachedHolder.linear_bottom.setVisibility(View.GONE);
		} else {
			cachedHolder.include.setVisibility(View.GONE);
			cachedHolder.linear_bottom.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * The tag id itself is used as the section number; it is not a dense index.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getTagId();
	}

	/**
	 * Linear scan for the first index with this tag id; -1 when none matches, which never equals a
	 * real position, so no header is shown.
	 */
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			int section = list.get(i).getTagId();
			if (section == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView btn_add;
		TextView btn_cut;
		TextView count_select;
		TextView name;
		TextView count_month;
		TextView count_cut;
		TextView textTitle;
		TextView summary;
		ImageView img;
		ImageView img_order_tag;
		View include;
		View linear_bottom;
		View linear;
	}
}
