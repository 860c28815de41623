/*
 * Shows one hot-searched dish as a row with its name, monthly sales, price, picture and a buy
 * button. Both constructors call init, which inflates the row layout and caches the child views,
 * so setData can be called any time after construction. setData fills those views from a HotFood.
 * It also wires the buy button: a tap builds a HighGradeFood from the HotFood's fields and opens
 * HighDishesDetailActivity with it and the cafeteria id as extras.
 */
package com.alvalix.fingerlife.customflow;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.high.HighDishesDetailActivity;
import com.alvalix.fingerlife.ui.high.HighGradeSearchActivity;

public class HighHotSearchFoodView extends LinearLayout{

	private TextView food_name;
	private TextView sell_num;
	private TextView price_range;
	private Button buy_button;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageView takeout_merchant_logo;
	public HighHotSearchFoodView(Context context) {
		super(context);
		init(context);
	}
	public HighHotSearchFoodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * Each call replaces the buy button's listener, so a reused view opens the detail screen of
	 * the food bound most recently.
	 */
	public void setData(final HighGradeSearchActivity.HotFood food){
		food_name.setText(food.title);
		sell_num.setText("月销"+food.sales+"份");
		price_range.setText("￥"+food.price);
		buy_button.setOnClickListener(new OnClickListener(){
		    	@Override
		    	public void onClick(View v){
		    		HighGradeFood hFood = new HighGradeFood();
					hFood.setId(food.menuId);
					hFood.setIsCombo(food.isCombo);
					// The integer flags isBook and isOpen become booleans by comparison with 1, so
					// any other value, such as 0 or 2, counts as false.
					hFood.setBook(food.isBook == 1);
					hFood.setBusiness(food.isOpen == 1);
					Intent intent = new Intent(mContext,HighDishesDetailActivity.class);
					intent.putExtra("takeoutid", food.cafeteriaId);
					// Passing hFood as an extra compiles only because HighGradeFood is
					// Serializable or Parcelable. The reading side must use the keys exactly as
					// spelled here.
					intent.putExtra("HinghGradeFood", hFood);
					mContext.startActivity(intent);
		    	}
	    	});
		ZApplication.setImage(food.imgRoute, takeout_merchant_logo, true, null);
	}
	public void init(Context ctx){
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		// With attachToRoot true, the layout's views become children of this LinearLayout and the
		// returned view is this view itself, so the lookups below search those children.
		View view = mInflater.inflate(R.layout.custom_search_hot_food_view, this, true);
		food_name = (TextView)view.findViewById(R.id.food_name);
		sell_num = (TextView)view.findViewById(R.id.sell_num);
		price_range = (TextView)view.findViewById(R.id.price_range);
		buy_button = (Button)view.findViewById(R.id.buy_button);
		takeout_merchant_logo = (ImageView)view.findViewById(R.id.takeout_merchant_logo);
	}
}
