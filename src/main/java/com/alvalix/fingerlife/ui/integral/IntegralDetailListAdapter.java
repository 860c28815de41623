/*
 * Binds IntegralDetail entries to list rows, recycling rows through a ViewHolder kept in each
 * view's tag. Each bind sets the description, the time, the signed change with a color that marks
 * gains, and the total after the change; setData swaps in a new list and redraws.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

import java.util.ArrayList;

/**
 * 积分明细列表的适配器：说明、时间、本次积分变动以及变动后的积分。
 */
public class IntegralDetailListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<IntegralDetail> list = null;

	public IntegralDetailListAdapter(Context mContext, ArrayList<IntegralDetail> allListAll) {
		this.mContext = mContext;
		this.list = allListAll;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the passed list itself; with a null list, getCount throws at the next layout.
	 */
	public void setData(ArrayList<IntegralDetail> dataList) {
		this.list = dataList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_detail_list, null);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.integral_remark);
			viewHolder.time = (TextView) convertView.findViewById(R.id.integral_time);
			viewHolder.fraction = (TextView) convertView.findViewById(R.id.integral_fraction);
			viewHolder.sum = (TextView) convertView.findViewById(R.id.integral_sum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		IntegralDetail mContent = list.get(position);
		viewHolder.remark.setText(mContent.getRemark());
		viewHolder.time.setText(mContent.getCreate_time());
		// 服务器给出的变动带符号：正数为获得，负数为消耗
		int fraction = mContent.getFraction();
		// Example: 20 shows "+20" in orange; -15 shows "-15" in dark gray with its own minus sign;
		// 0 shows "0" in gray.
		if (fraction > 0) {
			viewHolder.fraction.setText("+" + fraction);
			viewHolder.fraction.setTextColor(0xFFFF5A00);
		} else {
			viewHolder.fraction.setText("" + fraction);
			viewHolder.fraction.setTextColor(0xFF333333);
		}
		// The total is printed as the plain integer it holds.
		viewHolder.sum.setText("积分：" + mContent.getSum_fraction());
		return convertView;
	}

	static final class ViewHolder {
		TextView remark;
		TextView time;
		TextView fraction;
		TextView sum;
	}
}
