/*
 * Shows a list of orders as rows with the logo, title, total price, creation time and a status
 * label chosen by the order's audit code, plus a pay button that opens OrderPayActivity for that
 * order. setOrderList swaps the list and rebinds, and getView reuses rows through a holder stored
 * in the view tag. For unpaid orders of type "1" the row also shows the remaining payment time
 * from getCutOffDate, formatted by getTimeFromInt. Once that value is 1000 or less the row shows
 * cancellation and the order object itself is changed to audit "4".
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.listener.TimeLinstener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyOrderAdapter extends BaseAdapter {
	private static final String TAG = "MyOrderAdapter";
	private List<MyOrder> orderList = null;
	private Context context = null;
    Timer timer = null;
    
    public MyOrderAdapter(Context context) {
        this.context = context;
    }

	public void setOrderList(List<MyOrder> orderList) {
		this.orderList = orderList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setOrderList.
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_order, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_order_icon);
			holder.btn_pay = (TextView) convertView.findViewById(R.id.btn_pay);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvOrderState = (TextView) convertView.findViewById(R.id.tv_orderState);
			holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.tvResidueTime = (TextView) convertView.findViewById(R.id.tv_Remaining_Time);
            holder.layout_item_bottom = convertView.findViewById(R.id.layout_item_bottom);
            holder.list_item_linear = convertView.findViewById(R.id.list_item_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        final MyOrder order = orderList.get(position);
		// Null and empty logos both fall back to the default drawable; the image is cleared first
		// so a recycled row drops the previous order's picture.
		if (order.getLogo() != null && !order.getLogo().equals("")) {
			ZApplication.setImage(order.getLogo(), holder.icon, true, null);
		} else {
			holder.icon.setImageDrawable(null);
			holder.icon.setBackgroundResource(R.drawable.default_other);
		}
        // The handler captures this bind's order, so a recycled row always pays for the order it
        // currently shows.
        holder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context,
                        OrderPayActivity.class);
                // The id is turned into a string by appending "", and the description extra is
                // always empty.
                intent.putExtra("orderId", order.getId() + "");
                intent.putExtra("name", order.getTitle());
                intent.putExtra("description", "");
                context.startActivity(intent);
            }
        });
		holder.tvName.setText(order.getTitle());
		holder.tvPrice.setText("总价¥" + order.getPrice());
		String orderAudit = order.getAudit();
        // Both bottom sections are hidden up front and only the unpaid type-"1" branch shows them
        // again, so recycled rows do not keep them visible.
        holder.layout_item_bottom.setVisibility(View.GONE);
        holder.list_item_linear.setVisibility(View.GONE);
        
		if (orderAudit.equals("0")) {
			// 未提交
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
            if(order.getOrderType().equals("1")){
                holder.layout_item_bottom.setVisibility(View.VISIBLE);
                holder.list_item_linear.setVisibility(View.VISIBLE);
                // A cut-off of 1000 or less is treated as expired. For example, 1500 passes the
                // test and is shown as 0分1秒, because 1500/1000 is 1 second.
                if(order.getCutOffDate() >1000){
                    holder.tvOrderState.setText("待付款");
                     holder.tvResidueTime.setText(getTimeFromInt(order.getCutOffDate()));
                }
                else{
                    holder.layout_item_bottom.setVisibility(View.GONE);
                    holder.list_item_linear.setVisibility(View.GONE);
                    holder.tvOrderState.setText("订单取消");
                    // Writing "4" back into the list item means later binds of this order take the
                    // cancelled branch directly instead of checking the cut-off again.
                    order.setAudit("4");
                }
            } else {
                holder.tvOrderState.setText("待付款");
            }
		} else if (orderAudit.equals("1")) {
			// 提交订单
			holder.tvOrderState.setText("订单提交");
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		} else if (orderAudit.equals("2")) {
			// 制作配送中
			holder.tvOrderState.setText("制作配送中");
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		} else if (orderAudit.equals("3")) {
			// 已收货
			holder.tvOrderState.setText("已收货");
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		} else if (orderAudit.equals("4")) {
			// 订单取消
			holder.tvOrderState.setText("订单取消");
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		} else if (orderAudit.equals("5")) {
			// 退款中
			holder.tvOrderState.setText("退款中");
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
		} else if (orderAudit.equals("6")) {
			// 已退款
			holder.tvOrderState.setText("已退款");
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
		}
		holder.tvOrderTime.setText(order.getCreateTime());
		return convertView;
	}
	
	// 时间转换
	public String getTimeFromInt(long time) {
		// Milliseconds become whole seconds by integer division, which drops the remainder.
		time = time / 1000;
		// Minutes are taken modulo 60, so whole hours drop out. For example, 125000 ms gives 125 s
		// and is shown as 2分5秒, and 3725000 ms gives 3725 s, which is also shown as 2分5秒.
		long mi = time / 1 / 60 % 60;
		long sec = time / 1 % 60;
		return "剩余支付时间：" + mi + "分" + sec + "秒";
	}

 /**
  * Each run lowers count by one and hands the new value as a string to the listener. The task
  * cancels itself on the run that reaches zero and still reports that zero.
  */
 class mTimerTask extends TimerTask {
        private int count ;
        private TimeLinstener listener;
        mTimerTask(int count, TimeLinstener listener) {
            this.count = count;
            this.listener = listener;
        }
        @Override
        public void run() {
            count--;
            if (count == 0)
                cancel();
            if (listener != null) {
                listener.postCount(count + "");
            }
        }
    }

	/**
	 * Holds one inflated row's child views, kept in the row's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		ImageView icon;
		TextView btn_pay;
		TextView tvName;
		TextView tvPrice;
		TextView tvOrderState;
		TextView tvOrderTime;
		TextView tvResidueTime;
		View layout_item_bottom;
		View list_item_linear;
	}
}
