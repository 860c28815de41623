/*
 * Shows one breakfast order summary: dishes, discount lines, delivery fee and distance, VIP
 * reduction, packing and box fees, remark, booking time and coupons. The host calls `setData` with
 * a `ZC_OrderList`; the view keeps that object as `order` and writes user choices back into it:
 * time through `updateDeliveryTime`, remark in `getData`, coupons through `setCouponInfo`. Time,
 * coupon and remark clicks go to the host through `setListener` callbacks or
 * `startActivityForResult`, keyed by `cafeteriaId + deliveryWeek`. `setData` must run before any
 * method that reads `order`.
 */
package com.alvalix.fingerlife.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.ZCouponsSelectListener;
import com.alvalix.fingerlife.listener.ZDeliveryTimeListener;
import com.alvalix.fingerlife.ui.breakfast.BreakfastOrderDetailActivity;
import com.alvalix.fingerlife.ui.takeout.OrderDetailRemarkActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class BreakfastTradeOrderInfoView extends LinearLayout {
	private Activity mContext;
	private LayoutInflater mInflater;
	private View contentView;
	private TextView restaurant_name;
	private TextView dispatch_type_price;
	private TextView dispatch_type_name;
	private TextView res_price;
	private RelativeLayout ll_time_room;
	private NoScrollListView in_food_listView;
	private NoScrollListView in_favorable_listView;
	private TextView tv_remark, tv_roomTime;
	private TextView box_type_price;
	private TextView package_type_price;
	/**
	 * The order currently shown; null until the first `setData`, and the object handed back by
	 * `getData`.
	 */
	private BreakfastOrderDetailActivity.ZC_OrderList order;
	MyAdapter adapter;
	FavAdapter favAdapter;
	private ZDeliveryTimeListener timeListener;
	private ZCouponsSelectListener couponsListener;
	private RelativeLayout coupons_layout;
	private TextView coupon_name;
	private TextView coupon_minus_money;
	private View fav_line;
	private TextView dispatch_type_name_2;
	private TextView dispatch_type_price_tip;
	private RelativeLayout vip_type_layout;
	private TextView vip_free_price;
	private TextView dispatch_real_price;
	private TextView dispatch_favorable_price;
	private RelativeLayout dispatch_type_layout;
	private RelativeLayout dispatch_type_layout_2;
	private RelativeLayout dispatch_distance_layout;
	private TextView dispatch_distance_name;
	private View red_line_in_vertical;
	private RelativeLayout ll_room_remark;
	private RelativeLayout predestine_layout;
	private TextView tv_predestineTime;

	public BreakfastTradeOrderInfoView(Activity context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Both listeners are read at click time, so they may be set before or after `setData`.
	 */
	public void setListener(ZDeliveryTimeListener l, ZCouponsSelectListener l2) {
		this.timeListener = l;
		this.couponsListener = l2;
	}

	/**
	 * Writes the picked time into the order as well as the label, so `getData` returns it. Needs
	 * `setData` to have run first.
	 */
	public void updateDeliveryTime(String time) {
		this.order.requireTime = time;
		this.tv_roomTime.setText(time);
	}

	public BreakfastTradeOrderInfoView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Copies the remark label text into the order before returning it, so the remark is only saved
	 * on this call.
	 */
	public BreakfastOrderDetailActivity.ZC_OrderList getData() {
		this.order.remark = tv_remark.getText().toString() == null ? "" : tv_remark
				.getText().toString();

		return order;
	}

	/**
	 * Uses the same state as `receiveFlag` 0 in `setData`: fee shows the fetching text and the
	 * total is blanked until new data arrives.
	 */
	public void notifyViewComputingDistanceFailed() {
		order.receiveFlag = 0;
		dispatch_type_price.setText("获取中");
		res_price.setText("");
		this.invalidate();
	}

	/**
	 * Rebuilds every section from `order`. Passing "refresh" as the first `fromWhere` value keeps
	 * the delivery time chosen on the previous order object instead of resetting it to the first
	 * slot.
	 */
	public void setData(BreakfastOrderDetailActivity.ZC_OrderList order, String... fromWhere) {
		// Read before `this.order` is replaced, because the refresh path restores this value onto
		// the new order.
		String chosenTime = this.order == null ? null : this.order.requireTime;
		this.order = order;
		this.adapter.setData(order.menuList);
		if (order.activeInfos != null && order.activeInfos.size() > 0) {
			this.favAdapter.setData(order.activeInfos);
			fav_line.setVisibility(VISIBLE);
		} else {
			this.favAdapter.setData(null);
			fav_line.setVisibility(GONE);
		}
		restaurant_name.setText(order.cafeteriaName);

		res_price.setText("￥" + Utils.getFormatMoney(order.price));
		dispatch_type_name.setText("配送方式：" + order.deliveryName);
		dispatch_type_price_tip.setVisibility(View.GONE);

		// `receiveFlag` picks the fee text: 1 or 3 show the price, 0 shows the fetching text with
		// no total, 2 shows the out-of-range text with no total. Only flag 1 with a non-blank
		// `deliveryDiscount` adds the struck-through tip.
		if (order.receiveFlag == 1 || order.receiveFlag == 3) {
			dispatch_type_price.setText("￥" + Utils.getFormatMoney(order.dPrice));
			if (order.receiveFlag == 1 && order.deliveryDiscount != null
					&& !"".equals(order.deliveryDiscount.trim())) {
				dispatch_type_price_tip.setVisibility(View.VISIBLE);
				dispatch_type_price_tip.setText(order.deliveryDiscount);
				// ORs in the strike-through flag so existing paint flags are kept.
				dispatch_type_price_tip.getPaint().setFlags(
						dispatch_type_price_tip.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				dispatch_type_price_tip.setTextColor(getResources().getColor(
						R.color.tab_bar_select));
			}
		} else if (order.receiveFlag == 0) {
			dispatch_type_price.setText("获取中");
			res_price.setText("");
		} else if (order.receiveFlag == 2) {
			dispatch_type_name.setText(order.deliveryName);
			dispatch_type_price.setText("超出配送距离");
			res_price.setText("");
		}
		// `dpriceDisplay` 0 shows the simple fee row; any other value shows the second fee row
		// plus a distance row.
		if (order.dpriceDisplay == 0) {
			dispatch_type_layout.setVisibility(View.VISIBLE);
			dispatch_type_layout_2.setVisibility(View.GONE);
			dispatch_distance_layout.setVisibility(View.GONE);

		} else {
			dispatch_type_layout.setVisibility(View.GONE);
			dispatch_type_layout_2.setVisibility(View.VISIBLE);
			dispatch_distance_layout.setVisibility(View.VISIBLE);
			// Distance from the address coordinates held statically on
			// `BreakfastOrderDetailActivity` to the order's coordinates, with Y passed before X.
			double distance = Utils.getLatLngDistance(
					BreakfastOrderDetailActivity.addrMapY,
					BreakfastOrderDetailActivity.addrMapX, order.mapY,
					order.mapX);
			// -1 is shown as still calculating. 1000 or more is divided by 1000 and shown in km,
			// e.g. 1500 becomes 1.5 formatted plus "km"; below 1000 it is formatted as is with
			// "m".
			if (distance == -1) {
				dispatch_distance_name.setText("配送距离：计算中...");
			} else if (distance >= 1000) {
				dispatch_distance_name.setText("配送距离："
						+ Utils.getFormatMoney(distance / 1000) + "km");
			} else {
				dispatch_distance_name.setText("配送距离："
						+ Utils.getFormatMoney(distance) + "m");
			}

			dispatch_type_name_2.setText(order.deliveryName);
			// Highlight colour and the discount label are set first so the branches below only
			// undo them for the no-discount case.
			dispatch_real_price.setTextColor(getResources().getColor(
					R.color.tab_bar_select));

			dispatch_favorable_price.setVisibility(View.VISIBLE);
			red_line_in_vertical.setVisibility(View.VISIBLE);

			// `freeDprice` 0 means no fee cut: price greyed, discount label and separator hidden.
			// Below `originDprice` it is a partial cut shown as an amount; equal to it shows the
			// free marker.
			if (this.order.freeDprice == 0) {
				dispatch_real_price.setText("￥" + Utils.getFormatMoney(order.dPrice));
				dispatch_real_price.setTextColor(getResources().getColor(
						R.color.tab_bar_unselect));
				dispatch_favorable_price.setVisibility(View.GONE);
				// 分隔线隐藏
				red_line_in_vertical.setVisibility(View.GONE);
			} else if (this.order.freeDprice < this.order.originDprice) {
				dispatch_real_price.setText("￥"
						+ Utils.getFormatMoney(order.dPrice));
				dispatch_favorable_price.setText("减配送费￥"
						+ Utils.getFormatMoney(order.freeDprice));

			} else if (this.order.freeDprice == this.order.originDprice) {
				dispatch_real_price.setText("￥" +Utils.getFormatMoney(order.dPrice));
				dispatch_favorable_price.setText("(免)");
			}
		}
		// The VIP reduction row is hidden when the address is out of range.
		if (order.isVip == 1 && order.receiveFlag != 2) {
			vip_type_layout.setVisibility(VISIBLE);
			vip_free_price.setText("-￥" + Utils.getFormatMoney(order.vipFreeDprice));
		} else {
			vip_type_layout.setVisibility(GONE);
		}

		package_type_price.setText("￥" + Utils.getFormatMoney(order.packPrice));
		box_type_price.setText("￥" + Utils.getFormatMoney(order.boxPrice));

		// Tags the view with the same cafeteriaId + deliveryWeek key the callbacks send, so the
		// host can find this view with `findViewWithTag`.
		setTag(order.cafeteriaId + order.deliveryWeek);
		// Opens the remark screen with the current text and taste options; the result returns to
		// the host Activity, which can apply it through `setTasteText`.
		tv_remark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OrderDetailRemarkActivity.class);
				intent.putExtra("content", tv_remark.getText().toString()
						.trim());
				ArrayList<String> tasteList = new ArrayList<String>();
				if (order.dictTasteList != null
						&& order.dictTasteList.size() > 0) {
					tasteList.addAll(order.dictTasteList);
				}
				intent.putStringArrayListExtra("taste-list", tasteList);
				intent.putExtra("cafeteriaId", order.cafeteriaId
						+ order.deliveryWeek);
				// REQUESTCODE_REMARK is the request code the host Activity must match in onActivityResult to
				// receive the remark.
				mContext.startActivityForResult(intent, BreakfastOrderDetailActivity.REQUESTCODE_REMARK);
			}
		});

		if (fromWhere.length != 0 && fromWhere[0].equals("refresh")) {
			// 点击“立即送餐时”，部分参数refresh
			this.order.requireTime = chosenTime;
		} else {

			// 遍历得到选择器中的数据,默认选择第一条
			ArrayList<ArrayList<String>> _timeArrayList = new ArrayList<ArrayList<String>>();
			int _size = _timeArrayList.size();
			for (int i = _size; order.bookDaysList != null && i < order.bookDaysList.size(); i++) {
				_timeArrayList.add(order.dictBtimeList2);
			}

			// Only when days and slots exist is a default time set and the time picker wired;
			// otherwise the row keeps its old text and click handler.
			if (order.bookDaysList != null && order.dictBtimeList2 != null
					&& order.dictBtimeList2.size() > 0
					&& _timeArrayList != null && _timeArrayList.size() > 0) {
				// The default is the first day plus the first slot joined by a space, e.g. day
				// "D1" and slot "S1" give "D1 S1".
				this.order.requireTime = order.bookDaysList.get(0) + " "
						+ _timeArrayList.get(0).get(0);
				String tv = this.order.requireTime;
				// A time containing the immediate-delivery marker is shown as just that marker,
				// without the day prefix.
				tv_roomTime.setText(tv.contains("立即送餐") ? "立即送餐" : tv);
				// A final copy is needed so the click handler can capture the list.
				final ArrayList<ArrayList<String>> timeArrayList = _timeArrayList;
				ll_time_room.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 选择时间
						if (timeListener != null) {
							timeListener.onDelivertyTime(order.cafeteriaId
									+ order.deliveryWeek, order.bookDaysList,
									timeArrayList);
						}
					}
				});

			}
		}

		// 优惠券选择
		if (this.order.couponsList != null && order.couponsList.size() > 0) {
			coupons_layout.setVisibility(View.VISIBLE);
			coupons_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (couponsListener != null) {
						couponsListener.onSelectCoupons(order.cafeteriaId
								+ order.deliveryWeek, order.couponsList);
					}
				}
			});
		} else {
			coupons_layout.setVisibility(View.GONE);
		}

		// Redraws the coupon row from the order's current selection so it matches the new data.
		setCouponInfo(order.selectedCoupons);
	}

	/**
	 * Bundles the selected and available coupons for the host; needs `setData` to have run first.
	 */
	public HashMap<String, Object> getCouponsInfoMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("coupons", order.selectedCoupons);
		map.put("couponsList", order.couponsList);
		return map;
	}

	/**
	 * Stores the selection on the order, using an empty list in place of null. With nothing
	 * selected, the row shows how many coupons are available; otherwise it shows the count and
	 * their summed face values, e.g. coupons of 5 and 3 show "-￥" plus 8 formatted.
	 */
	public void setCouponInfo(ArrayList<Coupons> selectedCoupons) {
		this.order.selectedCoupons = selectedCoupons;
		if (order.selectedCoupons == null) {
			order.selectedCoupons = new ArrayList<Coupons>();
		}
		if (selectedCoupons == null || selectedCoupons.size() == 0) {
			if (order.couponsList != null && order.couponsList.size() > 0) {
				coupon_name.setText("有" + order.couponsList.size() + "张可用优惠券");
				coupon_minus_money.setText("");
			} else {
				coupon_name.setText("");
				coupon_minus_money.setText("");
			}
		} else {
			coupon_name.setText("已选中使用" + order.selectedCoupons.size() + "张优惠券");
			double couponTotalFaceValue = 0;
			for (Coupons c : order.selectedCoupons) {
				couponTotalFaceValue += c.getFacevalue();
			}
			coupon_minus_money.setText("-￥"
					+ Utils.getFormatMoney(couponTotalFaceValue));

			this.invalidate();
		}
	}

	public void setTasteText(String text2) {
		tv_remark.setText(text2);
	}

	/**
	 * Inflates the layout into this view, caches the child views and attaches both adapters; the
	 * constructors call it before any `setData`.
	 */
	public void init() {
		mInflater = LayoutInflater.from(mContext);
		contentView = mInflater.inflate(
				R.layout.high_grade_trade_order_info_view, this, true);
		// 贵宾
		vip_type_layout = (RelativeLayout) contentView
				.findViewById(R.id.vip_type_layout);
		vip_free_price = (TextView) contentView.findViewById(R.id.vip_free_price);
		dispatch_type_layout = (RelativeLayout) contentView
				.findViewById(R.id.dispatch_type_layout);
		dispatch_type_layout_2 = (RelativeLayout) contentView
				.findViewById(R.id.dispatch_type_layout_2);
		dispatch_distance_layout = (RelativeLayout) contentView
				.findViewById(R.id.dispatch_distance_layout);
		dispatch_distance_name = (TextView) contentView
				.findViewById(R.id.dispatch_distance_name);
		dispatch_real_price = (TextView) contentView
				.findViewById(R.id.dispatch_real_price);
		dispatch_favorable_price = (TextView) contentView
				.findViewById(R.id.dispatch_favorable_price);
		dispatch_type_name_2 = (TextView) contentView
				.findViewById(R.id.dispatch_type_name_2);
		// 分隔线
		red_line_in_vertical = contentView
				.findViewById(R.id.red_line_in_vertical);
		// 预定时段、备注
		tv_roomTime = (TextView) contentView.findViewById(R.id.tv_roomTime);
		tv_remark = (TextView) contentView.findViewById(R.id.tv_remark);
		restaurant_name = (TextView) contentView
				.findViewById(R.id.restaurant_name);
		dispatch_type_price = (TextView) contentView
				.findViewById(R.id.dispatch_type_price);
		dispatch_type_price_tip = (TextView) contentView
				.findViewById(R.id.dispatch_type_price_tip);
		dispatch_type_name = (TextView) contentView
				.findViewById(R.id.dispatch_type_name);
		res_price = (TextView) contentView.findViewById(R.id.res_price);

		// 选择时间
		ll_time_room = (RelativeLayout) contentView
				.findViewById(R.id.ll_time_room);

		in_food_listView = (NoScrollListView) contentView
				.findViewById(R.id.in_food_listView);
		in_favorable_listView = (NoScrollListView) contentView
				.findViewById(R.id.in_favorable_listView);
		fav_line = contentView.findViewById(R.id.fav_line);

		coupons_layout = (RelativeLayout) contentView
				.findViewById(R.id.coupons_layout);
		coupon_name = (TextView) contentView.findViewById(R.id.coupon_name);
		coupon_minus_money = (TextView) contentView
				.findViewById(R.id.coupon_minus_money);

		package_type_price = (TextView) contentView
				.findViewById(R.id.package_type_price);
		box_type_price = (TextView) contentView
				.findViewById(R.id.box_type_price);

		adapter = new MyAdapter();
		in_food_listView.setAdapter(adapter);
		favAdapter = new FavAdapter();
		in_favorable_listView.setAdapter(favAdapter);

	}

	/**
	 * Shared row holder; the discount rows only fill `title` and `price`, leaving `count` null.
	 */
	class ViewHolder {
		public TextView title;
		public TextView price;
		public TextView count;
	}

	/**
	 * Lists discount entries, each shown as its name and a negative amount. A null list shows no
	 * rows.
	 */
	public class FavAdapter extends BaseAdapter {
		ArrayList<BreakfastOrderDetailActivity.ActiveInfo> activeInfos;

		public void setData(
				ArrayList<BreakfastOrderDetailActivity.ActiveInfo> _activeInfos) {
			this.activeInfos = _activeInfos;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return activeInfos != null ? activeInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return activeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.z_order_compute_fav_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_food_item_title);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_food_item_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BreakfastOrderDetailActivity.ActiveInfo cart = activeInfos.get(position);
			holder.title.setText(cart.subtractName);
			holder.price.setText("-¥" + Utils.getFormatMoney(cart.cutPrice));
			return convertView;
		}

	}

	/**
	 * Lists ordered dishes with name, quantity and price. A null list shows no rows.
	 */
	public class MyAdapter extends BaseAdapter {

		ArrayList<ZShoppingCart> menuList;

		public void setData(ArrayList<ZShoppingCart> menuList) {
			this.menuList = menuList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return menuList != null ? menuList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return menuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.z_order_compute_food_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_food_item_title);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_food_item_count);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_food_item_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ZShoppingCart cart = menuList.get(position);
			// A bowl id of "0" means no bowl, so only the dish name is shown; otherwise the bowl
			// name is appended, e.g. "Congee-Large".
			holder.title.setText(cart.getMenuName()
					+ (cart.getBowlId().equals("0") ? "" : "-"
							+ cart.getBowlName()));
			holder.count.setText("x" + cart.getNumber());
			holder.price.setText("¥" + Utils.getFormatMoney(cart.getPrice()));

			// A quantity above the stock count turns the dish name to the highlight colour. Both
			// branches set a colour because recycled rows keep the previous one.
			if (cart.getNumber() > cart.getStockSum()) {
				holder.title.setTextColor(getResources().getColor(
						R.color.tab_bar_select));
			} else {
				holder.title.setTextColor(getResources().getColor(
						R.color.tab_bar_unselect));
			}

			return convertView;
		}
	}

}
