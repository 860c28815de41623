/*
 * Shows History entries in one of three row styles, with the style picked by a mode that is passed
 * along with the data. setLists replaces the list and the mode together and then refreshes.
 * getView reads both for every row, so the mode applies to the whole list, not to single entries.
 * Each bind resets the visibility of the icon and title and the address text size, so a recycled
 * row never keeps the look of an earlier mode.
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
import com.alvalix.fingerlife.entity.History;

import java.util.List;

/**
 * 百度地图联想地址Adapter
 */
public class BaiduSearchContentAdapter extends BaseAdapter {

	private Context context = null;
	private List<History> lists = null;
	/**
	 * Values outside 0–2 match no case in getView, so only the address text is set and the row
	 * keeps whatever visibility and size it last had.
	 */
	private int isBaiDu = 0; // 0 搜索地址  1定位地址  2 历史记录

	public BaiduSearchContentAdapter(Context context){
		this.context = context;
	}
	
	public void setLists(List<History> food , int isBaiDu){
		this.lists = food;
		this.isBaiDu = isBaiDu;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setLists is first
		// called.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_bd, null);
			holder.title = (TextView) convertView.findViewById(R.id.serach_title);
			holder.address = (TextView) convertView.findViewById(R.id.serach_address);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_serach_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		switch (isBaiDu) {
		case 0:   // 搜索地址 ：无icon 有title
			holder.icon.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			// Only mode 0 fills the title; modes 1 and 2 hide it, so stale title text from a
			// recycled row is never seen.
			holder.title.setText(lists.get(position).getName());
			holder.address.setTextSize(14);
			break;

		case 1:  // 定位地址 ：有icon 无title
			holder.title.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
			holder.address.setTextSize(18);
			break;
			
		case 2: // 历史记录
			holder.icon.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			holder.address.setTextSize(20);
			break;
		}
		holder.address.setText(lists.get(position).getAddress());
		return convertView;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView title;
		TextView address;
	}
}
