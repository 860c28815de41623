/*
 * Draws the left category list of the points shop from a list shared with the activity. Each row
 * shows the category name. A selected category gets a visible red marker, the selected text colour
 * and a white background; the others get a hidden marker and a transparent background. setData
 * replaces the list reference and redraws.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

import java.util.ArrayList;

/**
 * 积分商城左边分类列表的适配器
 */
public class IntegralMenuLeftAdapter extends BaseAdapter {

	/** 分类数据 */
	private ArrayList<IntegralGoodsRetrievalBean> list = null;
	/** 一级Item适配器上下文 */
	private Context mContext;

	/**
	 * itemAdapter类
	 * 
	 * @param context
	 */
	public IntegralMenuLeftAdapter(Context context,
			ArrayList<IntegralGoodsRetrievalBean> allListAll) {
		mContext = context;
		// Keeps the caller's list rather than a copy, so changes the activity makes show up after
		// notifyDataSetChanged.
		list = allListAll;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	/**
	 * 刷新数据调用此方法（由于这个listview内容会改变，所以留出此刷新接口）
	 * 
	 * @param dataList
	 */
	public void setData(ArrayList<IntegralGoodsRetrievalBean> dataList) {
		list = dataList;
		notifyDataSetChanged();
	}

	/**
	 * 得到一级item
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates a row and caches its views only when there is no recycled row to reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_menu_left_list, null);
			viewHolder.tvTag = (TextView) convertView.findViewById(R.id.menu_tag_tv);
			viewHolder.red_linear = convertView.findViewById(R.id.red_linear);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		IntegralGoodsRetrievalBean mContent = list.get(position);
		// Both branches set the marker, text colour and background, because a recycled row still
		// carries the look of its previous category.
		if (mContent.isSelected()) {
			viewHolder.red_linear.setVisibility(View.VISIBLE);
			viewHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.tab_bar_select));
			convertView.setBackgroundResource(android.R.color.white);
		}else{
			// INVISIBLE keeps the marker's space, so the text does not shift between states.
			viewHolder.red_linear.setVisibility(View.INVISIBLE);
			viewHolder.tvTag.setTextColor(mContext.getResources().getColor(R.color.tab_bar_unselect));
			convertView.setBackgroundResource(android.R.color.transparent);
		}

		viewHolder.tvTag.setText(mContent.getPassortName());
		return convertView;
	}

	final static class ViewHolder {
		TextView tvTag;
		View red_linear;
	}

}
