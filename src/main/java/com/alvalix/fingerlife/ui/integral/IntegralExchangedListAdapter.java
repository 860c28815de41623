/*
 * Binds each ExchangedCommodity to an order row and reuses row views through a ViewHolder cached
 * in the view's tag. Each row shows the image, name, unit score, count, order time, total score
 * and a status label for codes 0 to 6. Only status 0 (awaiting payment) shows the cancel and pay
 * buttons. Those buttons pass the row's item to the listener with the tag "CANCEL" or "PAY", and
 * setData swaps the list and redraws.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.ArrayList;

public class IntegralExchangedListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held by reference; the activity passes in the list it changes, so getCount follows that
	 * list's current size.
	 */
	private ArrayList<ExchangedCommodity> list = null;
	private OnIntegralExchangedAdapterButtonListener listener;

	public IntegralExchangedListAdapter(Context mContext,
			ArrayList<ExchangedCommodity> allListAll, OnIntegralExchangedAdapterButtonListener listener) {
		this.mContext = mContext;
		this.list = allListAll;
		this.listener = listener;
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
		// The id is the position itself, so it changes when rows are inserted or cleared.
		return position;
	}

	/**
	 * Replaces the reference and redraws; callers must call this after changing the list.
	 */
	public void setData(ArrayList<ExchangedCommodity> dataList) {
		this.list = dataList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up once per inflated row; a recycled row reads them back from its
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_integral_exchanged_list, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.unit = (TextView) convertView
					.findViewById(R.id.unit);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.count);
			viewHolder.order_status = (TextView) convertView
					.findViewById(R.id.order_status);
			viewHolder.total = (TextView) convertView
					.findViewById(R.id.total);
			viewHolder.cancel_order = (Button) convertView
					.findViewById(R.id.cancel_order);
			viewHolder.exchange_btn = (Button) convertView
					.findViewById(R.id.exchange_btn);
			viewHolder.time = (TextView) convertView.findViewById(R.id.orderTime);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ExchangedCommodity mContent = list.get(position);
		
		ZApplication.setImage(mContent.getImgRouteApp(), viewHolder.icon, true, null);
		viewHolder.title.setText(mContent.getCommName());
		viewHolder.unit.setText("积分：" + mContent.getScore() + "积分");
		viewHolder.count.setText("数量：" + mContent.getCount());
		
		// setFlags replaces all paint flags of the cancel button with the underline flag, on every
		// bind.
		viewHolder.cancel_order.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Both buttons are hidden first because a recycled row may still show them from an earlier
		// status-0 item.
		viewHolder.cancel_order.setVisibility(View.GONE);
		viewHolder.exchange_btn.setVisibility(View.GONE);
		
		viewHolder.time.setText(mContent.getOrderTime());
		// A status outside 0 to 6 leaves whatever status text the recycled view showed before.
		String orderAudit = mContent.getOrderStatus() + "";
		if (orderAudit.equals("0")){
			//0-待支付
			viewHolder.order_status.setText("订单状态：待付款");
			viewHolder.cancel_order.setVisibility(View.VISIBLE);
			viewHolder.exchange_btn.setVisibility(View.VISIBLE);
		}else if (orderAudit.equals("1")){
			//1-已支付
			viewHolder.order_status.setText("订单状态：已支付");
		}else if (orderAudit.equals("2")){
			//2-配送中
			viewHolder.order_status.setText("订单状态：配送中");
		}else if (orderAudit.equals("3")){
			//3-已兑换
			viewHolder.order_status.setText("订单状态：已兑换");
		}else if (orderAudit.equals("4")){
			//4-取消
			viewHolder.order_status.setText("订单状态：取消");
		}else if (orderAudit.equals("5")){
			//5-退款中
			viewHolder.order_status.setText("订单状态：退款中");
		}else if (orderAudit.equals("6")){
			//6-已退款
			viewHolder.order_status.setText("订单状态：已退款");
		}
		
		viewHolder.total.setText("合计：" + mContent.getTotalScore() + "积分");
		
		// Listeners are set again on each bind so they carry this row's item, not the item the
		// recycled view first showed.
		viewHolder.cancel_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//取消订单
				if (listener != null) {
					listener.onExchangedClick("CANCEL", v, mContent);
				}
			}
		});
		
		viewHolder.exchange_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//马上兑换
				if (listener != null) {
					listener.onExchangedClick("PAY", v, mContent);
				}
			}
		});
		
		return convertView;
	}

	static final class ViewHolder {
		ImageView icon;
		TextView title;
		TextView unit;
		TextView count;
		TextView order_status;
		TextView total;
		Button cancel_order;
		Button exchange_btn;
		TextView time;
	}
}
