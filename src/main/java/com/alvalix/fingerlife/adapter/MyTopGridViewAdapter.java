/*
 * Shows a list of selector entries as grid cells, each with a name and an icon. A selected entry
 * shows its pIcon image and an unselected one its icon image. setmTakeOutSelectorLists replaces
 * the list, and setSelectType marks entries by id and rebinds. With isRecommend true the name
 * colour stays fixed and only the icon reflects selection; otherwise both the name colour and the
 * icon do.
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

import java.util.List;

public class MyTopGridViewAdapter extends BaseAdapter {

	private List<TakeOutSelector> mTakeOutSelectorLists = null;

	private Context context = null;
	/**
	 * Fixed at construction; when true, selection changes only the icon, never the name colour.
	 */
	private boolean isRecommend = false;

	public MyTopGridViewAdapter(Context context, boolean isrecommend) {
		this.context = context;
		this.isRecommend = isrecommend;
	}

	public void setSelectType(String type) {
		// With a null or empty list nothing changes and no rebind is requested.
		if (mTakeOutSelectorLists != null && mTakeOutSelectorLists.size() > 0) {
			for (TakeOutSelector takeOutSelector : mTakeOutSelectorLists) {
				// Every entry is cleared before the id check. A type that matches no id therefore
				// leaves all entries unselected, and entries sharing the matching id are all
				// selected.
				takeOutSelector.setSelect(false);
				if (takeOutSelector.getId().equals(type)) {
					takeOutSelector.setSelect(true);
				}
			}
			notifyDataSetChanged();
		}
	}

	public void setmTakeOutSelectorLists(List<TakeOutSelector> mTakeOutSelectorLists) {
		this.mTakeOutSelectorLists = mTakeOutSelectorLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTakeOutSelectorLists != null ? mTakeOutSelectorLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTakeOutSelectorLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_grid_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Both branches set the name colour on every bind, so a recycled cell never keeps the
		// previous entry's colour.
		if (this.isRecommend) {
			holder.name.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
			if (mTakeOutSelectorLists.get(position).isSelect()) {
				ZApplication.setImage(mTakeOutSelectorLists.get(position).getpIcon(), holder.image, true, null);
			} else {
				ZApplication.setImage(mTakeOutSelectorLists.get(position).getIcon(), holder.image, true, null);
			}
		} else {
			if (mTakeOutSelectorLists.get(position).isSelect()) {
				// 如果被选
				holder.name.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
				ZApplication.setImage(mTakeOutSelectorLists.get(position).getpIcon(), holder.image, true, null);
			} else {
				holder.name.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
				ZApplication.setImage(mTakeOutSelectorLists.get(position).getIcon(), holder.image, true, null);
			}
		}

		holder.name.setText(mTakeOutSelectorLists.get(position).getMessage());

		return convertView;
	}

	class ViewHodler {
		ImageView image;
		TextView name;
	}

}
