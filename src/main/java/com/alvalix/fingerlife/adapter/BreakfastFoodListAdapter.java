/*
 * Lists Food items with add and cut buttons, and each row shows a combined title, the count and
 * the price. setHinghGradeFoods copies HighGradeFood entries into a new Food list. Clicks call the
 * ShoppingForAddAndCut listener with the row's count view and cut button, then recompute the add
 * button's background from the food's count and total. The background therefore reflects whatever
 * count the listener leaves on the Food object.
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

/**
 * 显示加菜选择的菜单列表适配器
 */
public class BreakfastFoodListAdapter extends BaseAdapter {

	private Context context = null;
	private List<Food> foods = null;
	private ShoppingForAddAndCut mShoppingForAddAndCut = null;
	

	public BreakfastFoodListAdapter(Context context){
		this.context = context;
	}
	
	public void setFoods(List<Food> food){
		this.foods = food;
		notifyDataSetChanged();
	}
	
	// 用高级菜品列表替换当前列表
	public void setHinghGradeFoods(List<HighGradeFood> food) {
		// A null argument keeps the current foods but still triggers a refresh.
		if (food != null) {
			foods = new ArrayList<Food>();
			for (int i = 0; i < food.size(); i++) {
				foods.add(food.get(i));
			}
		}
		notifyDataSetChanged();
	}

	/** 加减菜的接口 */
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_foodlist_item, null);
			holder.add = (Button) convertView.findViewById(R.id.btn_add);
			holder.cut = (Button) convertView.findViewById(R.id.btn_cut);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured by the click handlers below; it is the list entry at bind time.
		final Food food = foods.get(position);

		final ViewHolder cachedHolder;
		cachedHolder = holder;
		
		// 加菜
		holder.add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					// Passing the count view and cut button lets the listener update this row
					// without a full refresh.
					mShoppingForAddAndCut.add(true, position, cachedHolder.count, cachedHolder.cut);
					if(food.getCount() >= food.getTotal()){
						cachedHolder.add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
					}else{
						cachedHolder.add.setBackgroundResource(R.drawable.btn_addfood_selector);
					}
				}
			}
		});
		// 减菜
		holder.cut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					mShoppingForAddAndCut.cut(true, position, cachedHolder.count, cachedHolder.cut);
					if(food.getCount() >= food.getTotal()){
						cachedHolder.add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
					}else{
						cachedHolder.add.setBackgroundResource(R.drawable.btn_addfood_selector);
					}
				}
			}
		});

		// INVISIBLE rather than GONE keeps the row layout the same size whether or not the food is
		// chosen.
		if (food.getCount() > 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.cut.setVisibility(View.VISIBLE);
		} else {
			holder.count.setVisibility(View.INVISIBLE);
			holder.cut.setVisibility(View.INVISIBLE);
		}

		// With a null parent title the row shows an empty title; otherwise it shows, for example,
		// "Mon-Noodles".
		holder.title.setText(food.getParentTitle()==null?"":food.getParentTitle()+"-"+food.getTitle());
		holder.count.setText(food.getCount() + "");
		// The price is shown as the raw value, without the money formatting used elsewhere.
		holder.price.setText("¥" + food.getPrice());
		
		// Example: count 2 of total 2 shows the no-add background; count 1 of total 2 shows the
		// normal selector.
		if(food.getCount() >= food.getTotal()){
			holder.add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
		}else{
			holder.add.setBackgroundResource(R.drawable.btn_addfood_selector);
		}
		
		return convertView;
	}

	class ViewHolder {
		Button add;
		Button cut;
		TextView title;
		TextView count;
		TextView price;
	}
}
