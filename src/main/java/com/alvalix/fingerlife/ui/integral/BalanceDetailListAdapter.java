/*
 * Feeds a ListView with one row per BalanceDetail, reusing inflated rows through a ViewHolder kept
 * in the view's tag. getView fills the texts and color for each position; setData swaps the
 * backing list and redraws. The list must not be null, because getCount reads its size.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 余额明细列表的适配器：说明、时间、本次收入（+）或支出（-）以及变动后的余额。
 */
public class BalanceDetailListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BalanceDetail> list = null;
	/**
	 * Pattern "0.00" always gives two decimals: 5 prints as 5.00 and 3.456 as 3.46.
	 */
	private DecimalFormat moneyFormat = new DecimalFormat("0.00");

	public BalanceDetailListAdapter(Context mContext, ArrayList<BalanceDetail> allListAll) {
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
	 * Keeps the passed list itself rather than copying its items.
	 */
	public void setData(ArrayList<BalanceDetail> dataList) {
		this.list = dataList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; the holder saves the four
		// lookups on later binds.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_balance_detail_list, null);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.balance_remark);
			viewHolder.time = (TextView) convertView.findViewById(R.id.balance_time);
			viewHolder.change = (TextView) convertView.findViewById(R.id.balance_change);
			viewHolder.balance = (TextView) convertView.findViewById(R.id.balance_after);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BalanceDetail mContent = list.get(position);
		viewHolder.remark.setText(mContent.getRemark());
		viewHolder.time.setText(mContent.getCreateTime());
		// 缺少的金额字段解析为 NaN，按 0 处理
		double income = money(mContent.getIncome());
		double payout = money(mContent.getPayout());
		// Example: income 12.5 with payout 0 shows "+12.50" in orange; income 0 with payout 8
		// shows "-8.00" in dark gray; both zero show "-0.00".
		if (income > 0) {
			viewHolder.change.setText("+" + moneyFormat.format(income));
			viewHolder.change.setTextColor(0xFFFF5A00);
		} else {
			viewHolder.change.setText("-" + moneyFormat.format(payout));
			viewHolder.change.setTextColor(0xFF333333);
		}
		viewHolder.balance.setText("余额：" + moneyFormat.format(money(mContent.getBalance())) + "元");
		return convertView;
	}

	/**
	 * Maps NaN to 0 and returns every other value, negatives and infinities included, unchanged.
	 */
	private static double money(double value) {
		return Double.isNaN(value) ? 0 : value;
	}

	static final class ViewHolder {
		TextView remark;
		TextView time;
		TextView change;
		TextView balance;
	}
}
