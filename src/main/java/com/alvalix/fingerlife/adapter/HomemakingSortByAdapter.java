/*
 * Shows a list of TakeOutSelector entries as rows, each with an optional icon, a message and a
 * right-hand check mark. Callers load the entries with setData and choose one with setSelectType,
 * which rewrites each entry's select flag and then refreshes. getView reads those flags to pick
 * the icon, the text colour and the check mark for each row.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.ArrayList;

public class HomemakingSortByAdapter extends BaseAdapter {
	private Context context					=	null;
	private ArrayList<TakeOutSelector> list	=	null;
	
	public HomemakingSortByAdapter(Context context){
		this.context	= 	context;
	}

	/**
	 * Keeps the caller's list by reference, so setSelectType later changes these same entries in
	 * place.
	 */
	public void setData(ArrayList<TakeOutSelector> list){
		this.list	=	list;
		notifyDataSetChanged();
	}
	
	/**
	 * Clears every flag, then sets it on each entry whose id equals type. For ids "1", "2", "3"
	 * and type "2", only the second row ends up selected. A null or empty list does nothing and
	 * skips the refresh.
	 */
	public void setSelectType(String type){
		if(this.list!=null&&this.list.size()>0){
			for(TakeOutSelector data:list){
				data.setSelect(false);
				if(data.getId().equals(type)){
					data.setSelect(true);
				}				
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setData is
		// called.
		return this.list!=null?this.list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder stored in a recycled view's tag, so the findViewById lookups run once
		// per inflated row.
		VewHolder holder	=	null;
		if(convertView==null){
			holder			=	new VewHolder();
			convertView		=	LayoutInflater.from(context).inflate(R.layout.list_item_takeout_selector_sortby, null);
			holder.icon 	=	(ImageView)convertView.findViewById(R.id.icon);
			holder.message	=	(TextView)convertView.findViewById(R.id.message);
			holder.isSelect	=	(ImageView)convertView.findViewById(R.id.icon_right);
			convertView.setTag(holder);
		}else{
			holder			=	(VewHolder)convertView.getTag();
		}
		
		// Whether the icon shows depends on getIcon alone. A selected row then loads getpIcon in
		// place of getIcon.
		if(list.get(position).getIcon()!=null&&!list.get(position).getIcon().trim().equals("")){
			holder.icon.setVisibility(View.VISIBLE);
			if(list.get(position).isSelect()){
				holder.message.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
				ZApplication.setImage(list.get(position).getpIcon(),holder.icon,true,null);
			}else{
				holder.message.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
				ZApplication.setImage(list.get(position).getIcon(),holder.icon,true,null);
			}			
		}else{
			holder.icon.setVisibility(View.GONE);
		}
		holder.message.setText(list.get(position).getMessage());
		
		// Runs after the icon branch and sets the text colour again, so the final colour follows
		// only the select flag. INVISIBLE keeps the check mark's space, so the row text does not
		// shift.
		if(list.get(position).isSelect()){
			holder.isSelect.setVisibility(View.VISIBLE);
			holder.message.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
		}else{
			holder.isSelect.setVisibility(View.INVISIBLE);
			holder.message.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		}
		return convertView;
	}
	
	class VewHolder{
		ImageView icon;
		TextView message;
		ImageView isSelect;
	}

}
