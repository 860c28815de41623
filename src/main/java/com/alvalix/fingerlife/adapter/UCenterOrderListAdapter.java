/*
 * Binds a list of MyOrder objects to the rows of an order list. setOrderList stores the list and
 * triggers a rebind. getView then reuses or inflates a row and caches its views in a ViewHolder.
 * It resets the buttons and panels to defaults, then sets texts, colours and visibility from the
 * order's belong value, its audit code and flags such as isComment, complaint, orderType and
 * extOrderType. Taps on the back view of an image row go to an optional
 * AdapterView.OnItemClickListener, and a nested TimerTask counts an integer down into a TextView
 * or a listener.
 */
package com.alvalix.fingerlife.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.entity.PicList;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.listener.OrderListOnClickListener;
import com.alvalix.fingerlife.listener.TimeLinstener;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;
import java.util.TimerTask;

/**
 * List adapter for the user-centre order list. Each row's state text, button labels and visibility
 * come from the order's belong value and its audit code. Button and shop-name taps are passed to
 * the OrderListOnClickListener given at construction.
 */
public class UCenterOrderListAdapter extends BaseAdapter {
	private static final String TAG = "MyOrderListAdapter";
	/**
	 * Used to inflate rows, to read colour resources and to build each image strip's layout
	 * manager and adapter.
	 */
	private Activity context = null;
	/**
	 * Held by reference, not copied, so when getView changes an order's audit in place, the
	 * caller's order objects change too.
	 */
	private List<MyOrder> orderList;
	private int origin = 0;
	private String fromHomePageOrUCenter = "1";
	/**
	 * The three click handlers set in getView call this without a null check, so it must be
	 * non-null before any row is tapped.
	 */
	private OrderListOnClickListener onClickListener;

	public UCenterOrderListAdapter(Activity context, int origin,
			String ifHomePageOrOther, OrderListOnClickListener onClickListener) {
		this.context = context;
		this.origin = origin;
		this.fromHomePageOrUCenter = ifHomePageOrOther;
		this.onClickListener = onClickListener;
	}

	/**
	 * Replaces the whole list and asks the list view to rebind; passing null makes getCount report
	 * zero rows.
	 */
	public void setOrderList(List<MyOrder> orders) {
		this.orderList = orders;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setOrderList is
		// called.
		return (orderList != null) ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null guard; call it only with a position below getCount.
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh row is inflated and looked up; a recycled row reuses the holder in its tag,
		// so the bind code below must reset anything a previous order changed.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_ucenter_orderlist, null);
			holder = new ViewHolder();
			holder.head_layout = (RelativeLayout) convertView
					.findViewById(R.id.head_layout);
			holder.btn_pay = (TextView) convertView.findViewById(R.id.btn_pay);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_order_name);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tvOrderState = (TextView) convertView
					.findViewById(R.id.tv_orderState);
			holder.tvOrderTime = (TextView) convertView
					.findViewById(R.id.tv_order_time);

			holder.tvResidueTime = (TextView) convertView
					.findViewById(R.id.tv_Remaining_Time);
			holder.layout_item_bottom = (RelativeLayout) convertView
					.findViewById(R.id.layout_item_bottom);
			holder.list_item_linear = convertView
					.findViewById(R.id.list_item_linear);
			holder.recycler_view = (RecyclerView) convertView
					.findViewById(R.id.recycler_view);
			holder.btn_left = (TextView) convertView
					.findViewById(R.id.btn_left);
			holder.layout_deliver = (LinearLayout) convertView
					.findViewById(R.id.layout_deliver);
			holder.tv_send_address = (TextView) convertView
					.findViewById(R.id.tv_send_address);
			holder.tv_receive_address = (TextView) convertView
					.findViewById(R.id.tv_receive_address);
			holder.tv_weight = (TextView) convertView
					.findViewById(R.id.tv_weight);
			holder.tv_deliver_top = (TextView) convertView
					.findViewById(R.id.tv_deliver_top);
			holder.tv_deliver_bottom = (TextView) convertView
					.findViewById(R.id.tv_deliver_bottom);
			holder.layout_image = (RelativeLayout) convertView
					.findViewById(R.id.layout_image);
			holder.tv_image_num = (TextView) convertView
					.findViewById(R.id.tv_image_num);
			holder.tv_order_id = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			holder.back = convertView
					.findViewById(R.id.back);


			// The tag links the row to its holder so later recycling can skip the lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Undoes hides made for an earlier order (a cancelled housekeeping order hides both
		// panels); without this a recycled row could stay collapsed.
		holder.layout_item_bottom.setVisibility(View.VISIBLE);
		holder.list_item_linear.setVisibility(View.VISIBLE);
		final MyOrder order = orderList.get(position);
		// The audit is compared with equals below, so each order needs a non-null audit code;
		// codes "0" to "6" pick the state branch.
		String orderAudit = order.getAudit();
		// The listeners are set again on every bind so they capture this row's order and position,
		// not those of the order the recycled view last showed.
		holder.btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickListener.onOrderListButtonClick(order, position);
			}
		});
		holder.btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.onOrderListLeftButtonClick(order, position);
			}
		});
		holder.tvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickListener.onCafeteriaClick(order);
			}
		});
		// Defaults for every bind: both buttons visible with empty text, the pay background, no
		// remaining-time line and no image count; the branches below override only what differs.
		holder.btn_pay.setVisibility(View.VISIBLE);
		holder.btn_pay.setBackgroundResource(R.drawable.btn_pay_selector);
		holder.btn_pay.setText("");
		holder.btn_left.setVisibility(View.VISIBLE);
		holder.btn_left.setText("");
		holder.tv_order_id.setText("订单号："+order.getOrdernum());
		holder.tvName.setText(order.getTitle());
		holder.tvResidueTime.setVisibility(View.GONE);
		holder.tvPrice.setText("¥" + Utils.getFormatMoney(order.getPrice()));
		// belong splits rows into three layouts: housekeeping (no images, no delivery panel),
		// delivery (address panel) and every other kind (horizontal image strip).
		int belong = order.getBelong();
		holder.tv_image_num.setText("");
		if(belong==SystemModelType.HomeMaking.value()){
			holder.layout_image.setVisibility(View.GONE);
			holder.layout_deliver.setVisibility(View.GONE);
			// Only audit codes 1 to 5 have a branch for housekeeping; in all of them btn_left
			// keeps the empty text set above.
			if(orderAudit.equals("1")){
				holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
				holder.tvOrderState.setText("已下单");
				holder.btn_pay.setText("催单");
				holder.btn_pay.setVisibility(View.VISIBLE);
			}else if(orderAudit.equals("2")){
				holder.tvOrderState.setText("已接单");
				holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
				holder.btn_pay.setVisibility(View.GONE);
			}else if(orderAudit.equals("3")){
				holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
				holder.tvOrderState.setText("订单确认");
				
				// isComment must be non-null; "0" offers the rating button, and any other value
				// collapses both bottom panels.
				if(order.getIsComment().equals("0")){//未评价
					holder.btn_pay.setVisibility(View.VISIBLE);
					holder.btn_pay.setText("评价");
					if(SystemModelType.Deliver.value()==order.getBelong()){//代送
						holder.btn_pay.setVisibility(View.GONE);
					}
				}else{
					holder.tvOrderState.setText("已评价");
					holder.layout_item_bottom.setVisibility(View.GONE);
					holder.list_item_linear.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
				}
			}else if(orderAudit.equals("4")){
				holder.tvOrderState.setText("订单取消");
				holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
				holder.btn_pay.setVisibility(View.GONE);
				holder.layout_item_bottom.setVisibility(View.GONE);
				holder.list_item_linear.setVisibility(View.GONE);
			}else if(orderAudit.equals("5")){
				holder.tvOrderState.setText("订单失效");
				holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
				holder.btn_pay.setVisibility(View.GONE);
			}
			// Overwrites the formatted price set earlier, so housekeeping rows show the service
			// type in the price view.
			holder.tvPrice.setText(order.getServerType());
		}else{
			if(belong==SystemModelType.Deliver.value()){//代送
				holder.layout_image.setVisibility(View.GONE);
				holder.layout_deliver.setVisibility(View.VISIBLE);
				// Distance formatted by Utils.formatKm, a slash, then the weight with kg; a weight
				// of 3 gives a text ending in "/3kg".
				holder.tv_weight.setText(Utils.formatKm(order.getDistance())+"/"+order.getWeight()+"kg");
				// The title picks the two labels and which addresses fill the two lines. For two
				// titles sendAddress goes on top and address below; for the third, address goes on
				// top and purchaseAddress below.
				if("帮我送".equals(order.getTitle())){
					holder.tv_deliver_top.setText("取货地址：");
					holder.tv_deliver_bottom.setText("送达地址：");
					holder.tv_send_address.setText(order.getSendAddress());
					holder.tv_receive_address.setText(order.getAddress());
				}else if("帮我买".equals(order.getTitle())){
					holder.tv_deliver_top.setText("收货地址：");
					holder.tv_deliver_bottom.setText("购买地址：");
					holder.tv_send_address.setText(order.getAddress());
					holder.tv_receive_address.setText(order.getPurchaseAddress());
				}else if("帮我取".equals(order.getTitle())){
					holder.tv_deliver_top.setText("取货地址：");
					holder.tv_deliver_bottom.setText("收货地址：");
					holder.tv_send_address.setText(order.getSendAddress());
					holder.tv_receive_address.setText(order.getAddress());
				}
			}else{
				holder.layout_image.setVisibility(View.VISIBLE);
				holder.layout_deliver.setVisibility(View.GONE);
				// A new horizontal LinearLayoutManager and a new OrderImageAdapter are set on each
				// bind, replacing those from the row's earlier use.
				holder.recycler_view.setPressed(false);
				holder.recycler_view.setFocusable(false);
				/** 布局管理器 **/
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
						context);
				linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				holder.recycler_view.setLayoutManager(linearLayoutManager);
				
				// The strip and back view show only when the order has pictures; the count label
				// is menuCount with an x in front, so 3 gives "x3".
				if (order.getPicList() != null && order.getPicList().size() > 0) {
					List<PicList> list = order.getPicList();
					holder.recycler_view.setVisibility(View.VISIBLE);
					holder.back.setVisibility(View.VISIBLE);
					holder.tv_image_num.setText("x"+order.getMenuCount());
					OrderImageAdapter adapter = new OrderImageAdapter(context);
					adapter.setList(list);
					holder.recycler_view.setAdapter(adapter);
					// Reports a tap to the item-click listener with a null parent and view, and
					// position+1 as both position and id; the row at position 2 reports 3. Nothing
					// happens if setClickListener was never called.
					holder.back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mClickListener!=null){
								mClickListener.onItemClick(null, null, position+1, position+1);
							}
						}
					});
				}else{
					holder.recycler_view.setVisibility(View.GONE);
					holder.back.setVisibility(View.GONE);
				}

			}
			// State section for non-housekeeping rows. Audit "0" is awaiting payment; only
			// orderType "1" fills in the button labels, otherwise both buttons keep their empty
			// text.
			if(orderAudit.equals("0")){
				holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
				holder.tvOrderState.setText("待付款");
			if (order.getOrderType().equals("1")) {
				holder.btn_pay.setText("取消订单");
				holder.btn_left.setText("去付款");
				holder.tvOrderState.setText("待付款");
				// Delivery rows keep the space of the remaining-time text but hide it; other rows
				// show it.
				if(order.getBelong()==SystemModelType.Deliver.value()){
					holder.tvResidueTime.setVisibility(View.INVISIBLE);
				}else{
					holder.tvResidueTime.setVisibility(View.VISIBLE);
					// A cutOffDate above 1000 is formatted by Utils.getTimeFromLong. At 1000 or
					// less (for example 800) the row shows the cancelled state and the order's
					// audit is set to "4", so later binds of this order take the audit "4" branch.
					if(order.getCutOffDate()>1000){
						holder.tvResidueTime.setText(Utils.getTimeFromLong(order.getCutOffDate()));
					}else{
						holder.tvResidueTime.setVisibility(View.GONE);
						holder.tvOrderState.setText("订单取消");
						order.setAudit("4");
					}
				}
			}
		}else if(orderAudit.equals("1")){//已下单
			holder.tvOrderState.setText("已下单");
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
			holder.btn_pay.setText("催单");
			holder.btn_left.setText("申请退款");
		}else if(orderAudit.equals("2")){
			holder.tvOrderState.setText("已接单");
			holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
			holder.btn_pay.setText("确认收货");
			holder.btn_left.setText("催单");
		} else if (orderAudit.equals("3")) {
			holder.tvOrderState.setText("已完成");
			// isComment "1" means already rated: the left button is hidden but keeps its space,
			// delivery rows also lose the pay button, and other rows offer a repeat order.
			if(order.getIsComment().equals("1")){//已评价
				if(order.getBelong()==SystemModelType.Deliver.value()){//代送
					holder.btn_pay.setVisibility(View.GONE);
				}else{
					holder.btn_pay.setText("再来一单");
				}
				holder.btn_left.setVisibility(View.INVISIBLE);
				holder.layout_item_bottom.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the panel's space, unlike the GONE used for housekeeping rows.
				holder.list_item_linear.setVisibility(View.INVISIBLE);
			}else{
				holder.btn_pay.setText("评价");
				if(order.getBelong()==SystemModelType.Deliver.value()){//代送
					holder.btn_left.setVisibility(View.GONE);
					holder.btn_pay.setVisibility(View.GONE);
				}else{
				holder.btn_left.setText("再来一单");
				}
			}
			holder.tvOrderState.setTextColor(context
					.getResources().getColor(R.color.tab_bar_unselect));
			
		}else if (orderAudit.equals("4")) {
			if(order.getBelong()==SystemModelType.Deliver.value()){//代送
			holder.btn_pay.setText("订单申诉");
			// These branches change btn_pay's background; it is reset to the pay background at the
			// top of each bind, so other states need not set it again.
			holder.btn_pay.setBackgroundResource(R.drawable.btn_gray_selector);
			}else{
				// Non-delivery cancelled orders keep the default pay background and offer a repeat
				// order.
				holder.btn_pay.setText("再来一单");
			}
			holder.btn_left.setVisibility(View.INVISIBLE);
			holder.tvOrderState.setText("订单取消");
			holder.tvOrderState.setTextColor(context
					.getResources().getColor(R.color.tab_bar_unselect));
			holder.list_item_linear.setVisibility(View.INVISIBLE);
		} else if (orderAudit.equals("5")) {
			if(order.getBelong()==SystemModelType.Deliver.value()){//代送
				holder.btn_pay.setVisibility(View.GONE);
			}else{
				holder.btn_pay.setText("再来一单");	
			}
			//已申请退款
			holder.btn_left.setVisibility(View.INVISIBLE);
			// The refund-in-progress and refunded states use the tab_bar_select colour, while the
			// other states use tab_bar_unselect.
			holder.tvOrderState.setText("退款中");
			holder.tvOrderState.setTextColor(context
					.getResources().getColor(R.color.tab_bar_select));
			holder.list_item_linear.setVisibility(View.INVISIBLE);
		}else if (orderAudit.equals("6")) {//已退款
			// Compared constant-first, so a null complaint takes the else branch; "0" shows a gray
			// complaint button.
			if("0".equals(order.getComplaint())){//未投诉
				holder.btn_pay.setText("订单投诉");
				holder.btn_pay.setBackgroundResource(R.drawable.btn_gray_selector);
				holder.btn_left.setVisibility(View.INVISIBLE);
			}else{//已投诉
				if(order.getBelong()==SystemModelType.Deliver.value()){//代送
					holder.btn_pay.setText("订单投诉");
					holder.btn_pay.setBackgroundResource(R.drawable.btn_gray_selector);
					
				}else{
					holder.btn_pay.setText("再来一单");	
					// Sets the pay background explicitly, the same value as the default set at the
					// top of the bind.
					holder.btn_pay.setBackgroundResource(R.drawable.btn_pay_selector);
				}
				holder.btn_left.setVisibility(View.INVISIBLE);
			}
			holder.tvOrderState.setText("已退款");
			holder.tvOrderState.setTextColor(context
					.getResources().getColor(R.color.tab_bar_select));
			holder.list_item_linear.setVisibility(View.INVISIBLE);
		}
			// Applied after the audit branches and overriding them. For audit "0" the pay button
			// becomes invisible but keeps its place, and the same cutoff check as above applies;
			// for any other audit the bottom bar is removed and the linear panel hidden.
			if("1".equals(order.getExtOrderType())){
				if(orderAudit.equals("0")){
					holder.btn_pay.setText("取消订单");
					holder.btn_pay.setVisibility(View.INVISIBLE);
					holder.btn_left.setText("去付款");
					holder.tvOrderState.setText("待付款");
					holder.tvResidueTime.setVisibility(View.VISIBLE);
					if(order.getCutOffDate()>1000){
						holder.tvResidueTime.setText(Utils.getTimeFromLong(order.getCutOffDate()));
					}else{
						holder.tvResidueTime.setVisibility(View.GONE);
						holder.tvOrderState.setText("订单取消");
						holder.btn_pay.setVisibility(View.GONE);
						order.setAudit("4");
					}
				}else{
					holder.layout_item_bottom.setVisibility(View.GONE);
					holder.list_item_linear.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Every row gets its creation time through Utils.formatDateFormatter, whatever branch ran
		// above.
		holder.tvOrderTime.setText(Utils.formatDateFormatter((order
				.getCreateTime())));
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row; an instance lives in the row's tag for
	 * reuse.
	 */
	class ViewHolder {
		RecyclerView recycler_view;
		TextView tvName, tvPrice, tvOrderTime, tvOrderState, tvResidueTime,
				btn_left,btn_pay, tv_send_address,tv_receive_address,tv_weight,tv_deliver_top,tv_deliver_bottom,tv_image_num,tv_order_id;
		RelativeLayout head_layout;
		RelativeLayout layout_image,layout_item_bottom;
		LinearLayout layout_deliver;
		View list_item_linear;
		View back;

	}

	/**
	 * Each run decrements count and writes it, with a leading space, to time. It cancels itself
	 * when count reaches zero and passes the count as text to the listener if one is set. Starting
	 * from 3, three runs show 2, 1 and 0, and the third stops further runs.
	 */
	class mTimerTask extends TimerTask {
		private int count;
		private TextView time;
		private TimeLinstener listener;

		/**
		 * Sets count and listener only; time stays unset with this constructor.
		 */
		mTimerTask(int count, TimeLinstener listener) {
			this.count = count;
			this.listener = listener;
		}

		/**
		 * Sets count and the target TextView; no listener is set, so only the view receives the
		 * count.
		 */
		public mTimerTask(int count, TextView time) {
			this.count = count;
			this.time = time;
		}

		@Override
		public void run() {
			count--;
			time.setText(" " + count);
			if (count == 0) {
				cancel();
			}
			if (listener != null) {
				listener.postCount("" + count);
			}
		}

	}
	/**
	 * Callback taking a row position; an instance is stored through setRecyclerOnclickListener.
	 */
	public interface RecyclerOnclickListener{
		public void onclick(int position);
	}
	public void setRecyclerOnclickListener(RecyclerOnclickListener recyclerOnclickListener) {
		this.recyclerOnclickListener = recyclerOnclickListener;
	}
	private RecyclerOnclickListener recyclerOnclickListener;

	/**
	 * Optional; read only by the back-view handler in image rows, which checks it for null before
	 * calling.
	 */
	public void setClickListener(AdapterView.OnItemClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	private AdapterView.OnItemClickListener mClickListener;


}
