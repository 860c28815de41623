/*
 * Lists food items with a title, a count and a price, plus add and remove buttons that forward to
 * a ShoppingForAddAndCut callback. The owner supplies data with setFoods and receives clicks after
 * calling setmShoppingForAddAndCut. Rows reuse their views through a ViewHolder stored as the tag,
 * and the count and remove button are shown only when the item's count is above zero.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;

import java.util.List;

public class HighGradeFoodListAdapter extends BaseAdapter {

	private Context context = null;
	private List<HighGradeFood> foods = null;
	/**
	 * Optional; the add and remove clicks do nothing while this is null.
	 */
	private ShoppingForAddAndCut mShoppingForAddAndCut = null;

	public HighGradeFoodListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Swapping the list redraws every visible row, so the counts on screen follow the new data.
	 */
	public void setFoods(List<HighGradeFood> foods) {
		this.foods = foods;
		notifyDataSetChanged();
	}

	public void setmShoppingForAddAndCut(
			ShoppingForAddAndCut mShoppingForAddAndCut) {
		this.mShoppingForAddAndCut = mShoppingForAddAndCut;
	}

	@Override
	public int getCount() {
		return foods != null ? foods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Expects a list to be set and the position to be in range.
		return foods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_foodlist_item, null);
			viewHolder.add = (Button) convertView.findViewById(R.id.btn_add);
			viewHolder.cut = (Button) convertView.findViewById(R.id.btn_cut);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HighGradeFood mFood = foods.get(position);
		// Listeners are set again on every bind so that a recycled row reports its current
		// position. The callback gets this row's count label and remove button so it can update
		// them without a full redraw.
		viewHolder.add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null)
					mShoppingForAddAndCut.add(true, position,
							viewHolder.count, viewHolder.cut);
			}
		});

		viewHolder.cut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null)
					mShoppingForAddAndCut.cut(true, position,
							viewHolder.count, viewHolder.cut);
			}
		});
		// With a zero count, the count label and remove button become INVISIBLE rather than GONE,
		// so the row keeps its layout width.
		if (mFood.getCount() > 0) {
			viewHolder.count.setVisibility(View.VISIBLE);
			viewHolder.cut.setVisibility(View.VISIBLE);
		} else {
			viewHolder.count.setVisibility(View.INVISIBLE);
			viewHolder.cut.setVisibility(View.INVISIBLE);
		}
		viewHolder.title.setText(mFood.getTitle());
		// The count is turned into a String by concatenation, because setText given an int would
		// treat it as a resource id.
		viewHolder.count.setText(mFood.getCount() + "");
		// The price is shown with a yuan sign in front.
		viewHolder.price.setText("¥" + mFood.getPrice());
		return convertView;
	}

	class ViewHolder {
		Button add;
		Button cut;
		TextView count;
		TextView title;
		TextView price;
	}

}
