/*
 * Binds a list of Chef records to rows of a ListView. The host hands over the list with setData,
 * and getView fills each recycled row with the sales count, name, cuisines, logo and an optional
 * category badge. The row's button opens the order screen for that chef, but only while the chef
 * is open.
 */
package com.alvalix.fingerlife.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.cook.CookPromptOrderActivity;

import java.util.ArrayList;

public class NearbyChefAdapter extends BaseAdapter {

	private Activity context = null;
	private ArrayList<Chef> lists = null;

	public NearbyChefAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and redraws at once, so later edits to that list
	 * appear only after another notify call.
	 */
	public void setData(ArrayList<Chef> list) {
		this.lists = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The list is null until setData runs, and reporting zero rows keeps getView from reading
		// it.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a ViewHolder tag; later binds then skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_nearby_chef, null);
			holder = new ViewHolder();
			holder.booknum = (TextView) convertView.findViewById(R.id.booknum);
			holder.btn_visit = (Button) convertView.findViewById(R.id.btn_visit);
			holder.goodat = (TextView) convertView.findViewById(R.id.goodat);
			holder.logo = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.server_type);
			holder.cateLogo_tag = (ImageView) convertView.findViewById(R.id.cateLogo_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.booknum.setText(lists.get(position).getSales()+"人预订");
		holder.name.setText(lists.get(position).getChefname());
		holder.goodat.setText("擅长菜系:"+lists.get(position).getCuisines());
		
		ZApplication.setImage(lists.get(position).getCheflogo(), holder.logo,true,null);
		
		holder.cateLogo_tag.setVisibility(View.INVISIBLE);
		// The badge is shown only for a non-null, non-empty logo URL and hidden otherwise, so a
		// recycled row never keeps another chef's badge.
		if (lists.get(position).getCateLogo() != null && !lists.get(position).getCateLogo().equals("")) {
			holder.cateLogo_tag.setVisibility(View.VISIBLE);
			ZApplication.setImage(lists.get(position).getCateLogo(), holder.cateLogo_tag,true,null);
		} else {
			holder.cateLogo_tag.setVisibility(View.INVISIBLE);
		}
		// An isopen value of exactly 1 gives the pay-style button and the distance text; any other
		// value greys the button and shows the resting text.
		if (lists.get(position).getIsopen() == 1) {
			holder.btn_visit.setBackgroundResource(R.drawable.btn_pay_selector);
			holder.btn_visit.setClickable(true);
			holder.status.setText("距离您约" + lists.get(position).getDistance());
		} else {
			holder.btn_visit.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
			holder.btn_visit.setClickable(false);
			holder.status.setText("厨师休息中");
		}
		holder.btn_visit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setOnClickListener makes the button clickable again, so this check, made against
				// the list when the button is tapped rather than when the row was bound, is what
				// keeps a closed chef from opening the order screen.
				if (lists.get(position).getIsopen() == 1) {
					Intent intent = new Intent(context, CookPromptOrderActivity.class);
					// The whole Chef object is passed as the "chef" extra, which needs Chef to be
					// Serializable or Parcelable for putExtra to accept it.
					intent.putExtra("chef", lists.get(position));
					context.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}
	/**
	 * Holds the looked-up child views of one row and is stored as that row's tag.
	 */
	class ViewHolder{
		private ImageView logo;
		private ImageView cateLogo_tag;
		private TextView name,status,goodat,booknum;
		private Button btn_visit;
	}

}
