/*
 * A collapsible card for one store discount: setViewData fills the title and detail lines from an
 * ArrivalSubtract, setFreePrice fills the amount separately, and tapping the title, amount or
 * description shows or hides the detail block. Both constructors run initView, which finds every
 * child view once, so the setters rely on construction having finished.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ArrivalSubtract;
import com.alvalix.fingerlife.utils.Utils;

public class StoreFavarateView extends LinearLayout implements View.OnClickListener {
	private LayoutInflater mInflater;
	private TextView fav_title,fav_account,fav_des,valid_week,range,valid_date;
	private LinearLayout fav_content_layout;
	private Context context;

	public StoreFavarateView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public StoreFavarateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		mInflater = LayoutInflater.from(context);
		// With this view as root and attachToRoot true, inflate returns this layout itself, so
		// each lookup below searches its own children.
		View view = mInflater.inflate(R.layout.view_store_favorate, this, true);
		fav_title = (TextView) view.findViewById(R.id.fav_title);
		fav_account = (TextView) view.findViewById(R.id.fav_account);
		fav_des = (TextView) view.findViewById(R.id.fav_des);
		valid_week = (TextView) view.findViewById(R.id.valid_week);
		range = (TextView) view.findViewById(R.id.range);
		valid_date = (TextView) view.findViewById(R.id.valid_date);
		fav_content_layout = (LinearLayout) view.findViewById(R.id.fav_content_layout);
		fav_title.setOnClickListener(this);
		fav_des.setOnClickListener(this);
		fav_account.setOnClickListener(this);

	}

	public void setViewData(ArrivalSubtract arrivalSubtract){
		// The discount id is stored as the view tag so it can be read back from the view with
		// getTag.
		setTag(arrivalSubtract.getId());
		fav_title.setText(""+arrivalSubtract.getSubtractName());
		// Weeks come as comma-separated day numbers, 0 = Sunday
		String weeks = "";
		// Each token becomes a day label, with the separator added after every token but the last,
		// e.g. "1,3,5" gives 周一、周三、周五; a token outside 0–6 adds an empty label that still gets its
		// separator.
		String[] weekStrs = arrivalSubtract.getWeeks().split(",");
		if(weekStrs.length>0){
			for(int i = 0;i<weekStrs.length;i++){
				String temp = "";
				if(weekStrs[i]!=null){
					if(weekStrs[i].equals("0")){
						temp = "周日";
					}else if(weekStrs[i].equals("1")){
						temp = "周一";
					}else if(weekStrs[i].equals("2")){
						temp = "周二";
					}else if(weekStrs[i].equals("3")){
						temp = "周三";
					}else if(weekStrs[i].equals("4")){
						temp = "周四";
					}else if(weekStrs[i].equals("5")){
						temp = "周五";
					}else if(weekStrs[i].equals("6")){
						temp = "周六";
					}
					if(i!=weekStrs.length-1){
						temp = temp + "、" ;
					}
					weeks = weeks + temp;
				}
			}
		}
		// Non-empty employ strings join the day list after a space, so all of them share the
		// usage-time line.
		if(arrivalSubtract.getFirstEmploy()!=null&&!arrivalSubtract.getFirstEmploy().equals("")){
			weeks = weeks + " "+arrivalSubtract.getFirstEmploy();
		}
		if(arrivalSubtract.getSecondEmploy()!=null&&!arrivalSubtract.getSecondEmploy().equals("")){
			weeks = weeks + " "+arrivalSubtract.getSecondEmploy();
		}
		valid_week.setText("使用时间："+weeks);
		range.setText("使用范围："+arrivalSubtract.getInstruction());
		valid_date.setText("有效日期："+arrivalSubtract.getStartTime()+"-"+arrivalSubtract.getEndTime());
	}

	public void setFreePrice(double price){
		// A zero or negative price clears the amount; a positive one is formatted by
		// Utils.getFormatMoney behind "-￥".
		if(price <= 0){
			fav_account.setText("");
		}else{
			fav_account.setText("-￥"+Utils.getFormatMoney(price));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.fav_title:
			case R.id.fav_account:
			case R.id.fav_des:
				// GONE rather than INVISIBLE lets the card shrink when the details are collapsed.
				if(fav_content_layout.getVisibility() == View.VISIBLE){
					fav_content_layout.setVisibility(View.GONE);
				}else{
					fav_content_layout.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
}
