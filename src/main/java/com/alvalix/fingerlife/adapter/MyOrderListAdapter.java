/*
 * Shows a list of orders as rows with the logo, title, formatted total, creation time and a status
 * label chosen by audit code. It also wires a pay button whose target screen depends on the belong
 * value given to the constructor. Each bind first resets the status label's text, colour,
 * background and gravity, then the audit branch applies its own look, so recycled rows carry
 * nothing over. Received orders that are not yet commented get a highlighted "去评价" label. Unpaid
 * type-"1" orders show remaining time until their cut-off value falls to 1000 or below, after
 * which the order object is rewritten to audit "4".
 */
package com.alvalix.fingerlife.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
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
import com.alvalix.fingerlife.ui.high.HighOrderPayActivity;
import com.alvalix.fingerlife.ui.market.MarketOrderPayActivity;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyOrderListAdapter extends BaseAdapter {
	private static final String TAG = "MyOrderListAdapter";
	private List<MyOrder> orderList = null;
	/**
	 * Held as an Activity because the market and takeout pay paths call startActivityForResult on
	 * it.
	 */
	private Activity context = null;
    Timer timer = null;
	/**
	 * Zero means no origin; only a non-zero value makes the pay intents carry the origin and
	 * belong extras.
	 */
	private int origin = 0;
	/**
	 * Picks the pay screen: "2" opens HighOrderPayActivity, "9" opens MarketOrderPayActivity, and
	 * any other value, including this default, opens OrderPayActivity.
	 */
	private String belong = "1";
    
    /**
     * Leaves origin at 0 and belong at "1", so this adapter's pay button always opens
     * OrderPayActivity without origin extras.
     */
    public MyOrderListAdapter(Activity activity) {
        this.context = activity;
    }
    public MyOrderListAdapter(Activity activity,int porigin, String pbelong) {
        this.context = activity;
        this.origin = porigin;
        this.belong = pbelong;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_orderlist, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_order_icon);
			holder.btn_pay = (TextView) convertView.findViewById(R.id.btn_pay);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvOrderState = (TextView) convertView.findViewById(R.id.tv_orderState);
			// The layout's own gravity is saved once per inflated row so each bind can restore it
			// after the "去评价" branch has overridden it.
			holder.stateGravity = holder.tvOrderState.getGravity();
			holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.tvResidueTime = (TextView) convertView.findViewById(R.id.tv_Remaining_Time);
            holder.layout_item_bottom = convertView.findViewById(R.id.layout_item_bottom);
            holder.list_item_linear = convertView.findViewById(R.id.list_item_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        final MyOrder order = orderList.get(position);
        ZApplication.setImage(order.getLogo(), holder.icon, true, null);
        // The handler captures this bind's order, so a recycled row pays for the order it
        // currently shows.
        holder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // For "2" the "orderId" extra carries the order number rather than the id, and the
                // id goes into a one-element "orderIdList". This path uses startActivity, so no
                // result comes back to the activity.
                if(belong.equals("2")){
                    Intent intent = new Intent(context,
                            HighOrderPayActivity.class);
                    intent.putExtra("orderId", order.getOrdernum() + "");
                    List<String> orderIdList = new ArrayList<>();
                    orderIdList.add(order.getId());
                    intent.putStringArrayListExtra("orderIdList",(ArrayList<String>)orderIdList);
                    intent.putExtra("name", order.getTitle());
                    intent.putExtra("description", "");
                    context.startActivity(intent);
                }else if(belong.equals("9")){
                    Intent intent = new Intent(context,
                            MarketOrderPayActivity.class);
                    intent.putExtra("orderId", order.getId() + "");
                    intent.putExtra("name", order.getTitle());
                    intent.putExtra("description", "");
                    if(origin != 0){
                        intent.putExtra("origin", origin);
                        intent.putExtra("belong", belong);
                    }
                    // Request code 19 is shared by the market and takeout paths, so the activity's
                    // result handling sees the same code for both.
                    context.startActivityForResult(intent, 19);
                }else {
                    Intent intent = new Intent(context, OrderPayActivity.class);
                    intent.putExtra("orderId", order.getId() + "");
                    intent.putExtra("name", order.getTitle());
                    intent.putExtra("description", "");
                    if(origin != 0){
                        intent.putExtra("origin", origin);
                        intent.putExtra("belong", belong);
                    }
                    context.startActivityForResult(intent, 19);
                }
            }
        });
		holder.tvName.setText(order.getTitle());
		holder.tvPrice.setText("总价¥" + Utils.getFormatMoney(order.getPrice()));
		String orderAudit = order.getAudit();
        // Both bottom sections start hidden on every bind; only the unpaid type-"1" branch with
        // time left shows them.
        holder.layout_item_bottom.setVisibility(View.GONE);
        holder.list_item_linear.setVisibility(View.GONE);
        // The background, text colour, gravity and state text are reset before the branches, because the
        // "去评价" branch changes the background and gravity of a recycled view.
        holder.tvOrderState.setBackgroundColor(Color.WHITE);
        holder.tvOrderState.setGravity(holder.stateGravity);
        holder.tvOrderState.setText("");
        holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
		if (orderAudit.equals("0")) {
			// 未提交
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
            // Unpaid orders of any other type keep the empty label set by the reset above.
            if(order.getOrderType().equals("1")){
                holder.layout_item_bottom.setVisibility(View.VISIBLE);
                holder.list_item_linear.setVisibility(View.VISIBLE);
                // A cut-off of 1000 or less counts as expired and switches the row to the
                // cancelled look.
                if(order.getCutOffDate() >1000){
                    holder.tvOrderState.setText("待付款");
                     holder.tvResidueTime.setText(Utils.getTimeFromInt(order.getCutOffDate()));
                }
                else{
                    holder.layout_item_bottom.setVisibility(View.GONE);
                    holder.list_item_linear.setVisibility(View.GONE);
                    holder.tvOrderState.setText("订单取消");
                    // Writing "4" back into the list item means later binds of this order go
                    // straight to the cancelled branch.
                    order.setAudit("4");
                }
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
			// Only the exact string "1" counts as commented; any other value gets the
			// white-on-drawable "去评价" look.
			if(order.getIsComment().equals("1")){
				holder.tvOrderState.setText("已评价");
				holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
			}else{
				holder.tvOrderState.setTextColor(Color.WHITE);
				holder.tvOrderState.setBackgroundResource(R.drawable.my_recharge_select);
				// The gravity set here is reset before the branches on the next bind.
				holder.tvOrderState.setGravity(Gravity.CENTER);
				holder.tvOrderState.setText("去评价");
			}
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

 /**
  * Each run lowers count by one and reports the new value as a string to the listener. The task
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
	 * Holds one row's child views plus the status label's layout gravity, kept in the row's tag
	 * across recycling.
	 */
	class ViewHolder {
		ImageView icon;
		TextView btn_pay;
		TextView tvName;
		TextView tvPrice;
		TextView tvOrderState;
		int stateGravity;
		TextView tvOrderTime;
		TextView tvResidueTime;
		View layout_item_bottom;
		View list_item_linear;
	}
}
