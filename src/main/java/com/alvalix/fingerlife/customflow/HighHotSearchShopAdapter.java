/*
 * Feeds a list of hot-searched shops to a list view. setData swaps the backing list, and getView
 * binds each PartnerHot to the HighHotSearchShopView inside a reused or freshly inflated row.
 * Tapping that inner view opens HighGradeMenuActivity with a HighGradeTakeout carrying the shop's
 * id and name. setData only stores the list, so the caller must refresh the list view after
 * replacing data.
 */
package com.alvalix.fingerlife.customflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighGradeSearchActivity;

import java.util.ArrayList;

public class HighHotSearchShopAdapter extends BaseAdapter{
	private Activity context;
	private LayoutInflater mInflater;
	private ArrayList<HighGradeSearchActivity.PartnerHot> partnerHotList;
	/**
	 * Keeps the caller's list by reference; passing null makes getCount return 0.
	 */
	public void setData(ArrayList<HighGradeSearchActivity.PartnerHot> partnerHotList){
		this.partnerHotList = partnerHotList;
	}
	public HighHotSearchShopAdapter(Activity context){
		this.context = context;
		mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		partnerHotList = new ArrayList<HighGradeSearchActivity.PartnerHot>();
	}
	@Override
	public int getCount() {
		return partnerHotList == null?0:partnerHotList.size();
	}
	@Override
	public Object getItem(int position) {
		return partnerHotList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position ;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if(convertView == null){
	            // Inflating with a null parent means the inflater applies no layout params from
	            // the row's root element.
	            convertView = mInflater.inflate(R.layout.high_hot_search_shop_item, null);
	     }
		 final HighGradeSearchActivity.PartnerHot hot = partnerHotList.get(position);
		 // The row layout must hold a HighHotSearchShopView with id customView; the cast and the
		 // setData call below depend on it.
		 HighHotSearchShopView customView =  (HighHotSearchShopView)convertView.findViewById(R.id.customView);
		 customView.setData(hot);
		 // The row's tag is set to the shop id of the position it currently shows.
		 convertView.setTag(hot.id);
		 // A fresh listener is attached on every bind, so a recycled row opens the shop now at
		 // this position, not the one it showed before.
		 customView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HighGradeTakeout takeout = new HighGradeTakeout();
				takeout.setId(hot.id);
				takeout.setTitle(hot.salename);
				Intent intent = new Intent(context,HighGradeMenuActivity.class);
				intent.putExtra("HighGradeTakeout", takeout);
				context.startActivity(intent);
			}
		 });
		 return convertView;
	}
}
