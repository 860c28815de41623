/*
 * Displays one hot-searched shop: name, rating, open or resting state, minimum order amount,
 * delivery time and logo. Both constructors call init, which inflates custom_search_hot_shop_view
 * into this LinearLayout and caches the child views. setData then fills those views from a
 * PartnerHot. The adapter in this package calls setData for each row it binds.
 */
package com.alvalix.fingerlife.customflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.high.HighGradeSearchActivity;
import com.alvalix.fingerlife.utils.Utils;

public class HighHotSearchShopView extends LinearLayout{
	private TextView shop_name;
	private TextView tv_state;
	private TextView tv_start_money;
	private TextView tv_start_time;
	private RatingBar grade_ratingbar;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageView takeout_merchant_logo;
	public HighHotSearchShopView(Context context) {
		super(context);
		init(context);
	}
	public HighHotSearchShopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public void setData(HighGradeSearchActivity.PartnerHot hot){
		shop_name.setText(hot.salename);
		// The grade is shown as the rating bar's rating value.
		grade_ratingbar.setRating(hot.grade);
		// Only isOpen equal to 1 gets the open text and highrang_open background; 0 or any other
		// value shows the resting text with highrang_erest.
		if(hot.isOpen == 1){
			tv_state.setText("营业中");
			tv_state.setBackgroundResource(R.drawable.highrang_open);
		}else{
			tv_state.setText("店铺休息中");
			tv_state.setBackgroundResource(R.drawable.highrang_erest);
		}
		// The minimum order amount sPrice passes through Utils.getFormatMoney before the unit
		// suffix is appended.
		tv_start_money.setText(Utils.getFormatMoney(hot.sPrice)+"元起送");
		tv_start_time.setText("送餐时间"+hot.spend+"分钟");
		ZApplication.setImage(hot.logo, takeout_merchant_logo, true, null);
	}
	public void init(Context ctx){
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		// With attachToRoot true, the layout's views are added as children of this view and the
		// returned view is this view, so the lookups below search those children.
		View view = mInflater.inflate(R.layout.custom_search_hot_shop_view, this, true);
		shop_name = (TextView)view.findViewById(R.id.shop_name);
		tv_state = (TextView)view.findViewById(R.id.tv_state);
		tv_start_money = (TextView)view.findViewById(R.id.tv_start_money);
		tv_start_time = (TextView)view.findViewById(R.id.tv_start_time);
		grade_ratingbar = (RatingBar)view.findViewById(R.id.grade_ratingbar);
		takeout_merchant_logo = (ImageView)view.findViewById(R.id.takeout_merchant_logo);
	}
	
}
