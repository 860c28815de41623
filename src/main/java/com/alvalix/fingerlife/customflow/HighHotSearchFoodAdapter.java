package com.alvalix.fingerlife.customflow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.high.HighGradeSearchActivity;

import java.util.ArrayList;

/**
 * Pages of the hot-food flow on the high-grade search page: one HighHotSearchFoodView per food.
 * After setData the caller must notify the adapter itself.
 */
public class HighHotSearchFoodAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater mInflater;
	private ArrayList<HighGradeSearchActivity.HotFood> hotFoodList;

	public HighHotSearchFoodAdapter(Activity context) {
		this.context = context;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		hotFoodList = new ArrayList<HighGradeSearchActivity.HotFood>();
	}

	/**
	 * Stores the list reference, not a copy.
	 */
	public void setData(ArrayList<HighGradeSearchActivity.HotFood> hotFoodList) {
		this.hotFoodList = hotFoodList;
	}

	@Override
	public int getCount() {
		return hotFoodList == null ? 0 : hotFoodList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotFoodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.high_hot_search_food_item, null);
		}
		HighHotSearchFoodView customView = (HighHotSearchFoodView) convertView.findViewById(R.id.customView);
		// setData also sets the buy button, so a reused page buys the food it shows now.
		customView.setData(hotFoodList.get(position));
		return convertView;
	}
}
