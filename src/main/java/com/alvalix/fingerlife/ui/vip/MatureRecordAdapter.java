/*
 * Fills each row from the page's list through a view holder. A new row is inflated once and its
 * three TextViews are looked up and kept in the holder as the view's tag. A recycled convertView
 * reuses its holder, so each call only sets text.
 */
package com.alvalix.fingerlife.ui.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.integral.IntegralDetail;

import java.util.ArrayList;

/**
 * 成长值记录列表的适配器：说明、时间以及本次成长值（存放在 IntegralDetail 的 fraction 中）。
 * 列表由页面持有并就地增删，页面改动后调用 notifyDataSetChanged。
 */
public class MatureRecordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<IntegralDetail> list;

	public MatureRecordAdapter(Context mContext, ArrayList<IntegralDetail> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return list == null ? 0 : list.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mature_record, null);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.mature_remark);
			viewHolder.time = (TextView) convertView.findViewById(R.id.mature_time);
			viewHolder.value = (TextView) convertView.findViewById(R.id.mature_value);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder from the branch above, so it needs no
			// inflate or findViewById.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		IntegralDetail mContent = list.get(position);
		viewHolder.remark.setText(mContent.getRemark());
		viewHolder.time.setText(mContent.getCreate_time());
		int value = mContent.getFraction();
		// Positive values get an explicit sign: 5 shows "+5", -3 shows "-3", and 0 shows "0".
		viewHolder.value.setText(value > 0 ? "+" + value : "" + value);
		return convertView;
	}

	static final class ViewHolder {
		TextView remark;
		TextView time;
		TextView value;
	}
}
