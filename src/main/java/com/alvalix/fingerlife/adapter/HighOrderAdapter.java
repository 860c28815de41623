/*
 * Lists the user's orders with logo, title, total price, creation time and a status label chosen
 * from the order's audit code. Pending orders of type "1" also get a pay button and the remaining
 * payment time; once that time is 1000 ms or less the row shows the cancelled label and the order
 * object itself is set to audit "4". Pressing pay starts HighOrderPayActivity with the order
 * number, its id in a one-item list and the title. The data set is supplied through setOrderList,
 * which redraws the list.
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
import com.alvalix.fingerlife.ui.high.HighOrderPayActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HighOrderAdapter extends BaseAdapter {
    private static final String TAG = "MyOrderAdapter";
    private List<MyOrder> orderList;
    private Context context = null;
    Timer timer = null;

    public HighOrderAdapter(Context context) {
        this.context = context;
    }

    public void setOrderList(List<MyOrder> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null order list counts as empty, so the adapter can be attached before setOrderList is
        // called.
        return orderList!=null ?orderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one order row; both optional bottom areas are hidden first and shown again only for
     * pending type "1" orders, so recycled rows start from the same state.
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_my_order, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_order_icon);
            holder.btn_pay = (TextView) convertView.findViewById(R.id.btn_pay);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvOrderState = (TextView) convertView
                    .findViewById(R.id.tv_orderState);
            holder.tvOrderTime = (TextView) convertView
                    .findViewById(R.id.tv_order_time);
            holder.tvResidueTime = (TextView) convertView.findViewById(R.id.tv_Remaining_Time);

            holder.layout_item_bottom = convertView.findViewById(R.id.layout_item_bottom);
            holder.list_item_linear = convertView.findViewById(R.id.list_item_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyOrder order = orderList.get(position);
        ZApplication.setImage(order.getLogo(),holder.icon,true,null);
        holder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The extras are rebuilt from the row's own order on each click; the description
                // extra is always empty here.
                Intent intent = new Intent(context, HighOrderPayActivity.class);
                intent.putExtra("orderId", "" + order.getOrdernum());
                ArrayList<String> orderIdList = new ArrayList<>();
                orderIdList.add(order.getId());
                intent.putStringArrayListExtra("orderIdList", orderIdList);
                intent.putExtra("name", order.getTitle());
                intent.putExtra("description", "");
                context.startActivity(intent);
            }
        });
        holder.tvName.setText(order.getTitle());
        holder.tvPrice.setText("总价¥"+ Utils.getFormatMoney(order.getPrice()));
        String orderAudit=order.getAudit();
        holder.layout_item_bottom.setVisibility(View.GONE);
        holder.list_item_linear.setVisibility(View.GONE);
        if(orderAudit.equals("0")){//待付款
            holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
            holder.tvOrderState.setText("待付款");
            if(order.getOrderType().equals("1")){
                holder.layout_item_bottom.setVisibility(View.VISIBLE);
                holder.list_item_linear.setVisibility(View.VISIBLE);
                // Remaining time above 1000 ms shows the countdown text; anything less is treated
                // as expired.
                if(order.getCutOffDate()>1000){
                    holder.tvOrderState.setText("待付款");
                    holder.tvResidueTime.setText(getTimeFromInt(order.getCutOffDate()));
                }else{
                    holder.layout_item_bottom.setVisibility(View.GONE);
                    holder.list_item_linear.setVisibility(View.GONE);
                    holder.tvOrderState.setText("订单取消");
                    // Writes the cancelled code back into the order, so later binds of this item
                    // take the audit "4" branch directly.
                    order.setAudit("4");
                }
            }
        }else if(orderAudit.equals("1")){//订单提交
            holder.tvOrderState.setText("订单提交");
            holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
        }else if(orderAudit.equals("2")){//制作配送中
            holder.tvOrderState.setText("制作配送中");
            holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
        }else if(orderAudit.equals("3")){//已收货
            holder.tvOrderState.setText("已收货");
            // A received order that has a comment shows the rated label in place of the received
            // one.
            if(order.getIsComment().equals("1")){
                holder.tvOrderState.setText("已评价");
            }
            holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
        }else if(orderAudit.equals("4")){//订单取消
            holder.tvOrderState.setText("订单取消");
            holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
        }else if(orderAudit.equals("5")){
            holder.tvOrderState.setText("退款中");
            holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
        }else if(orderAudit.equals("6")){
            holder.tvOrderState.setText("已退款");
            holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
        }
        holder.tvOrderTime.setText(order.getCreateTime());

        return convertView;
    }

    /**
     * 把毫秒数转换成剩余支付时间xx分xx秒
     */
    public String getTimeFromInt(long time) {
        // Hours are dropped by the modulo; e.g. 125000 ms gives 125 s, 2 min and 5 s, and 3725000
        // ms also gives 2 min and 5 s.
        long second = time / 1000;
        long minute = second / 60 % 60;
        long secon = second % 60;
        return "剩余支付时间：" + minute + "分" + secon + "秒";

    }



    /**
     * Holds the row's child views so they are looked up once per inflated view.
     */
    class ViewHolder {
        TextView tvOrderState, tvName, tvPrice, tvOrderTime, tvResidueTime, btn_pay;
        View layout_item_bottom, list_item_linear;
        ImageView icon;
    }

    /**
     * Counts down once per run and posts the new count as a string to the listener; when the count
     * reaches zero the task cancels itself but still posts "0".
     */
    class mTimerTask extends TimerTask {
        private TimeLinstener listener;
        private int count;

        mTimerTask(int count, TimeLinstener listener) {
            this.count = count;
            this.listener = listener;
        }

        @Override
        public void run() {
            count--;
            if (count == 0) {
                this.cancel();
            }
            if (listener != null)
                listener.postCount("" + count);

        }
    }
}
