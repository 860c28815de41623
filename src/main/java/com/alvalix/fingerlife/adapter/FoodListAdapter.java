/*
 * Shows a menu of Food items, each row with a title, a price, a count and add and cut buttons. The
 * count itself is changed by an external ShoppingForAddAndCut callback. After each call the
 * adapter only restyles the add button, by comparing the count with the total. Data arrives either
 * as a plain Food list or as a HighGradeFood list copied into a new list.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;

import java.util.ArrayList;
import java.util.List;

public class FoodListAdapter extends BaseAdapter {
	private Context context = null;
	private List<Food> foods = null;
	private ShoppingForAddAndCut mShoppingForAddAndCut = null;

	public FoodListAdapter(Context context) {

		this.context = context;

	}

	/**
	 * Keeps the given list by reference; a null list leaves getCount at zero.
	 */
	public void setFoods(List<Food> foods) {

		this.foods = foods;

		notifyDataSetChanged();

	}

	/**
	 * 设置精品菜品数据（与 setFoods 分开，用于 HighGradeFood）
	 **/
	public void setHinghGradeFoods(List<HighGradeFood> food) {

		// Copies the elements into a fresh ArrayList; each HighGradeFood is added to a List<Food>,
		// so it is a Food subtype. A null argument keeps the current list but still triggers a
		// refresh.
		if (food != null) {
			foods = new ArrayList<Food>();
			for (int i = 0; i < food.size(); i++) {
				foods.add(food.get(i));
			}

		}

		notifyDataSetChanged();

	}

	/**
	 * 设置操作加减菜品的回调接口
	 * 
	 * @param mShoppingForAddAndCut
	 */
	public void setmShoppingForAddAndCut(ShoppingForAddAndCut mShoppingForAddAndCut) {
		this.mShoppingForAddAndCut = mShoppingForAddAndCut;
	}

	@Override
	public int getCount() {
		return foods != null ? foods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return foods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// 如果没有缓存的控件，从布局文件中获取控件对像
		if (convertView == null) {

			// 创建控件对像
			holder = new ViewHolder();

			convertView = LayoutInflater.from(this.context).inflate(R.layout.list_foodlist_item, null);

			holder.add = (Button) convertView.findViewById(R.id.btn_add);

			holder.cut = (Button) convertView.findViewById(R.id.btn_cut);

			holder.title = (TextView) convertView.findViewById(R.id.title);

			holder.count = (TextView) convertView.findViewById(R.id.tv_count);

			holder.price = (TextView) convertView.findViewById(R.id.price);

			convertView.setTag(holder);

		}

		else {

			holder = (ViewHolder) convertView.getTag();

		}

		// 获取数据
		final Food food = this.foods.get(position);

		// The callback receives the count text view and the cut button so it can update them
		// itself. The add button is restyled from the food's count after the call, so count 5 with
		// total 5 shows the no-add image.
		holder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {

					mShoppingForAddAndCut.add(true, position, holder.count, holder.cut);

					if (food.getCount() >= food.getTotal()) {

						holder.add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);

					} else {

						holder.add.setBackgroundResource(R.drawable.btn_addfood_selector);
					}

				}
			}
		});

		// Uses the same restyle rule as the add handler, so after a cut brings the count below the
		// total, the add button returns to its normal selector.
		holder.cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					mShoppingForAddAndCut.cut(true, position, holder.count, holder.cut);

					if (food.getCount() >= food.getTotal()) {

						holder.add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);

					} else {

						holder.add.setBackgroundResource(R.drawable.btn_addfood_selector);
					}

				}
			}
		});

		// A zero count hides the count and the cut button as INVISIBLE rather than GONE, so the
		// row keeps its layout.
		if (food.getCount() > 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.cut.setVisibility(View.VISIBLE);
		} else {
			holder.count.setVisibility(View.INVISIBLE);
			holder.cut.setVisibility(View.INVISIBLE);
		}

		holder.title.setText(food.getTitle());
		holder.count.setText(food.getCount() + "");
		holder.price.setText("¥" + food.getPrice());

		// The add button shows the no-add image whenever the count has reached or passed the
		// total; count 3 with total 4 keeps the normal selector.
		if (food.getCount() >= food.getTotal()) {

			holder.add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);

		} else {

			holder.add.setBackgroundResource(R.drawable.btn_addfood_selector);
		}

		return convertView;

	}

	class ViewHolder {
		TextView title;
		TextView count;
		TextView price;
		Button add;
		Button cut;
	}

}
