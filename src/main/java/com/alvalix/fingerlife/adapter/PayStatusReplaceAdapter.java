/*
 * Draws an order's status timeline in a ListView, one PayStatusFlow per row. Each row picks an
 * icon from its step number, from 1 to 10. Connector lines run above and below the icon; the first
 * row hides its upper line and the last row hides its lower line. The last row also switches to
 * the red icon for its step. A refund entry (step 7, other than "订单失效") opens
 * IntegralBalanceDetailActivity when tapped. When a row's mode is non-zero and a listener is set,
 * a dispatcher-phone date reports 1 to OrderStatusExpandListener on tap, and a "配送中" row reports 2
 * on long press.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.listener.OrderStatusExpandListener;
import com.alvalix.fingerlife.ui.integral.IntegralBalanceDetailActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;

/**
 * 支付后订单状态
 */
public class PayStatusReplaceAdapter extends BaseAdapter {
	
	private Context context=null;
	private ArrayList<PayStatusFlow> lists =null;
	
	private OrderStatusExpandListener expandListener;
	
	public OrderStatusExpandListener getExpandListener() {
		return expandListener;
	}

	public void setExpandListener(OrderStatusExpandListener expandListener) {
		this.expandListener = expandListener;
	}

	public PayStatusReplaceAdapter(Context context,
			ArrayList<PayStatusFlow> lists) {
		this.context = context;
		this.lists = lists;
	}

	/**
	 * Only swaps the reference; notifyDataSetChanged is not called, so the caller must call it for
	 * the list to redraw.
	 */
	public void setData(ArrayList<PayStatusFlow> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows are inserted or removed.
		return position;
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;// 重用的view对象
		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.payed_replaced_list_item, null);
			holder.twoStatusTime = (TextView) convertView.findViewById(R.id.two_complete_time);
			holder.groupName = (TextView) convertView.findViewById(R.id.one_status_name);
			holder.upLine = (TextView) convertView.findViewById(R.id.gray_line_up);
			holder.bottomLine = (TextView) convertView.findViewById(R.id.gray_line_bottom);
			holder.icon = (ImageView) convertView.findViewById(R.id.status_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PayStatusFlow flow = lists.get(position);
		// Steps outside 1 to 10 match no case and set no icon, leaving whatever the reused view
		// last showed.
		switch (flow.getStep()) {
		case 1:
			//提交了订单
			holder.icon.setImageResource(R.drawable.os_order_submit);
			break;
		case 2:
			//接受订单
			holder.icon.setImageResource(R.drawable.os_order_accept);
			break;
		case 3:
			//客户已取货
			holder.icon.setImageResource(R.drawable.os_order_received);
			break;
		case 4:
			//正在制作
			holder.icon.setImageResource(R.drawable.os_order_making);
			break;
		case 5:
			//取消订单
			holder.icon.setImageResource(R.drawable.os_order_cancel);
			break;
		case 6:
			//退款中
			holder.icon.setImageResource(R.drawable.os_order_refunding);
			break;
		case 7:
			//订单已退款
			holder.icon.setImageResource(R.drawable.os_order_refunded);
			break;
		case 8:
			//运单号
			holder.icon.setImageResource(R.drawable.os_order_express_id);
			break;
		case 9:
			//派送员电话
			holder.icon.setImageResource(R.drawable.os_order_express_phone);
			break;
		case 10:
			//待服务人员接单信息
			holder.icon.setImageResource(R.drawable.os_order_waiting_accept);
			break;
		}
		// Both lines are reset first because a recycled row may have had one hidden. With three
		// rows, row 0 hides the upper line, row 2 hides the lower one, and row 1 shows both; a
		// single row hides both.
		holder.upLine.setVisibility(View.VISIBLE);
		holder.bottomLine.setVisibility(View.VISIBLE);
		if(position == 0){
			holder.upLine.setVisibility(View.INVISIBLE);
		}
		
		// The last row is the newest status, so its normal icon set above is replaced with the red
		// one for the same step.
		if(position == lists.size()-1){
			holder.bottomLine.setVisibility(View.INVISIBLE);
			switch (flow.getStep()) {
			case 1:
				//提交了订单
				holder.icon.setImageResource(R.drawable.os_order_submit_red);
				break;
			case 2:
				//接受订单
				holder.icon.setImageResource(R.drawable.os_order_accept_red);
				break;
			case 3:
				//客户已取货
				holder.icon.setImageResource(R.drawable.os_order_received_red);
				break;
			case 4:
				//正在制作
				holder.icon.setImageResource(R.drawable.os_order_making_red);
				break;
			case 5:
				//取消订单
				holder.icon.setImageResource(R.drawable.os_order_cancel_red);
				break;
			case 6:
				//退款中
				holder.icon.setImageResource(R.drawable.os_order_refunding_red);
				break;
			case 7:
				//订单已退款
				holder.icon.setImageResource(R.drawable.os_order_refunded_red);
				break;
			case 8:
				//运单号
				holder.icon.setImageResource(R.drawable.os_order_express_id_red);
				break;
			case 9:
				//派送员电话
				holder.icon.setImageResource(R.drawable.os_order_express_phone_red);
				break;
			case 10:
				//待服务人员接单信息
				holder.icon.setImageResource(R.drawable.os_order_waiting_accept_red);
				break;
			}
		}
		
		// For step 7, an "订单失效" entry shows its plain text without the refund highlight.
		if (flow.getStep() == 7) {
			if(!"订单失效".equals(flow.getFlow())){
				holder.groupName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				holder.groupName.setText(Utils.getRefundedTextHighlight(flow.getFlow()));
			}else{
				holder.groupName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				holder.groupName.setText(flow.getFlow());
			}
		}else{
			// The typeface is set on every path, bold here and normal for step 7. A recycled row
			// would otherwise keep the previous row's style.
			holder.groupName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//字体加粗显示
			holder.groupName.setText(flow.getFlow());
		}
		
		//订单状态
		holder.groupName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same condition as the highlighted text above, so only highlighted
				// refund entries navigate. Setting a listener on every bind replaces the one from
				// the reused row.
				if(!"订单失效".equals(flow.getFlow()) && flow.getStep() == 7){
					Intent intent = new Intent(context,IntegralBalanceDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		//订单操作时间和服务人员电话  或者 派送员电话
		holder.twoStatusTime.setText(flow.getDate());
		// Listeners from a recycled row are cleared here before the ones below are set.
		holder.twoStatusTime.setOnClickListener(null);
		holder.twoStatusTime.setOnLongClickListener(null);
		// Rows with mode 0, or rows bound while no listener is set, keep the date as plain text
		// with no handlers.
		if(flow.getMode() != 0 && expandListener != null){
			String phoneNumberDispatcher = context.getResources().getString(R.string.phone_number_of_dispatcher);
			// The span starts at the prefix length, so it assumes the phone_number_of_dispatcher
			// prefix begins the date text. With a 6-character prefix in a 17-character date,
			// characters 6 to 16 are colored.
			if(flow.getDate().contains(phoneNumberDispatcher)){
				// 派送员电话
				SpannableStringBuilder ss = new SpannableStringBuilder(holder.twoStatusTime.getText().toString());
				ForegroundColorSpan fs = new ForegroundColorSpan(context.getResources().getColor(R.color.tab_bar_select));
				ss.setSpan(fs, phoneNumberDispatcher.length(), holder.twoStatusTime.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.twoStatusTime.setText(ss);
				holder.twoStatusTime.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Code 1 tells the listener that the dispatcher phone was tapped.
						expandListener.expandItemCalled(1);
					}
				});
			}else if(flow.getFlow().equals("配送中")){
				// 服务人员电话
				holder.twoStatusTime.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Code 2 reports a long press on a delivery row. Returning true consumes
						// the press, so no click follows.
						expandListener.expandItemCalled(2);
						return true;
					}
				});
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView twoStatusTime;
		TextView groupName;
		TextView upLine;
		TextView bottomLine;
		ImageView icon;
	}

}
