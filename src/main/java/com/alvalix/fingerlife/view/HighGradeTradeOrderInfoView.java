/*
 * A LinearLayout that shows one restaurant's share of a high-grade checkout order: its dishes,
 * promotions, delivery type, distance and fee, packing and box fees, VIP discount, platform and
 * shop coupons, delivery time and remark. init inflates the layout once, caches the child views
 * and creates the adapters, and setData then fills everything from a
 * NewHighOrderDetailActivity.ZOrderList. Taps go outward: the time row and coupon rows call the
 * listeners from setListener, the remark opens an activity for result, and the restaurant name
 * opens the shop. Choices come back through updateDeliveryTime, setCouponInfo, setshopCouponInfo
 * and setTasteText, which write into the same order object. getData and the coupon map getters
 * read it back, so setData must run before any of them or they dereference a null order.
 */
package com.alvalix.fingerlife.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.High_orderimageAdapter;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.ZCouponsSelectListener;
import com.alvalix.fingerlife.listener.ZDeliveryTimeListener;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.high.NewHighOrderDetailActivity;
import com.alvalix.fingerlife.ui.takeout.OrderDetailRemarkActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class HighGradeTradeOrderInfoView extends LinearLayout {
	/**
	 * 上下文
	 */
	private Activity mContext;

	/**
	 * 填充器
	 */
	private LayoutInflater mInflater;

	private View contentView;

	private TextView tv_roomTime, tv_remark, res_price, package_type_price, box_type_price, dispatch_type_name_2, dispatch_distance_name, restaurant_name, vip_free_price, tv_oldPrice = null, cp_text = null,
			dispatch_real_price, dispatch_favorable_price;
	private NoScrollListView in_food_listView, in_favorable_listView;
	private RelativeLayout ll_room_remark;
	private RelativeLayout ll_time_room,coupons_layout;
	private RelativeLayout shopcoupons_layout;
	private RelativeLayout package_type_layout, box_type_layout, vip_type_layout, dispatch_type_layout,dispatch_type_layout_2, dispatch_distance_layout;

	/**
	 * Read only in setData's fallback branch, when the first entry of dictBtimeList is null; if it
	 * is empty there, requireTime is left as it was.
	 */
	private ArrayList<String> bookDaysList = new ArrayList<>();
	/**
	 * The order being shown, replaced on each setData call. updateDeliveryTime, getData,
	 * notifyViewComputingDistanceFailed and the coupon setters change its fields in place, so the
	 * caller holding the same object sees those changes.
	 */
	private NewHighOrderDetailActivity.ZOrderList order;

	private RecyclerView mRecyclerView;
	/**
	 * Shows the dishes of order.menuList as a single horizontal row; see init.
	 */
	private High_orderimageAdapter Hadapter;


	/**
	 * Both constructors run init right away, so every cached child view exists before setData or
	 * any other method is called.
	 */
	public HighGradeTradeOrderInfoView(Activity context) {
		super(context);
		this.mContext = context;
		init();
	}

	public HighGradeTradeOrderInfoView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private ZDeliveryTimeListener timeListener;
	private ZCouponsSelectListener couponsListener;

	/**
	 * Either listener may be null; every click handler checks for null and then does nothing.
	 */
	public void setListener(ZDeliveryTimeListener timeListener, ZCouponsSelectListener couponsListener) {
		this.timeListener = timeListener;
		this.couponsListener = couponsListener;
	}

	/**
	 * The full string is stored in order.requireTime, but the label shows only 立即送餐 when the
	 * string contains it. So a value with 立即送餐 plus extra text is kept whole in the order while
	 * the label stays short.
	 */
	public void updateDeliveryTime(String time) {
		order.requireTime = time;
		tv_roomTime.setText(time.contains("立即送餐") ? "立即送餐" : time);
	}

	/**
	 * The remark lives only in tv_remark until this call copies it into order.remark; setTasteText
	 * alone does not update the order.
	 */
	public NewHighOrderDetailActivity.ZOrderList getData() {
		order.remark = tv_remark.getText().toString() == null ? "" : tv_remark.getText().toString();
		return order;
	}

	/**
	 * Puts the view into the same state as receiveFlag 0 in setData: a loading delivery label and
	 * an empty price.
	 */
	public void notifyViewComputingDistanceFailed() {
		order.receiveFlag = 0;
		dispatch_type_name_2.setText("获取中");
		res_price.setText("");
	}

	private View red_line_in_vertical;

	/**
	 * tags is optional. Only a first element equal to refresh changes behaviour (see the time
	 * block below). The previous order's requireTime is read before this.order is replaced so that
	 * the refresh path can still use it.
	 */
	public void setData(final NewHighOrderDetailActivity.ZOrderList order, String... tags) {
		String chosenTime = this.order == null ? null : this.order.requireTime;
		this.order = order;
		Log.e("135", "belong = " + order.belong);
		// The box row is hidden for belong 9 or 17, and again below when boxPrice is 0. No code in
		// this class sets it back to VISIBLE, and the same holds for the packing row.
		if (TextUtils.equals(order.belong,"9")||TextUtils.equals(order.belong,"17")){
			box_type_layout.setVisibility(GONE);
		}

		Hadapter.setDataList(order.menuList);
		Hadapter.notifyDataSetChanged();

		// A null list handed to favAdapter makes its getCount return 0, so the promotions list
		// empties along with its divider.
		if (order.activeInfos != null && order.activeInfos.size() > 0) {
			favAdapter.setData(order.activeInfos);
			fav_line.setVisibility(View.VISIBLE);
		} else {
			favAdapter.setData(null);
			fav_line.setVisibility(View.GONE);
		}
		menuCount.setText("X" + order.menuCount);

		restaurant_name.setText(order.cafeteriaName);
		restaurant_name.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShopActivity.class);
				intent.putExtra("cafeteriaId", order.cafeteriaId);
				mContext.startActivity(intent);
			}
		});
		
		// The price is always set here first; receiveFlag 0 and 2 then clear it again.
		res_price.setText("￥" + Utils.getFormatMoney(order.price));
		
		// receiveFlag selects the delivery label: 1 and 3 name the two delivery modes, 0 shows
		// loading, 2 shows out of range. Any other value leaves whatever label an earlier call
		// set.
		if (order.receiveFlag == 1 || order.receiveFlag == 3) {
			if (order.receiveFlag == 1) {
				dispatch_type_name_2.setText("指动配送");
			} else if (order.receiveFlag == 3) {
				dispatch_type_name_2.setText("商家配送");
			}
			if (order.receiveFlag == 1 && (order.deliveryDiscount != null) && !("".equals(order.deliveryDiscount.trim()))) {
			}
		} else if (order.receiveFlag == 0) {
			dispatch_type_name_2.setText("获取中");
			res_price.setText("");
		} else if (order.receiveFlag == 2) {
			dispatch_type_name_2.setText("超出配送距离");
			res_price.setText("");
		}
		
		// 配送费、距离
		dispatch_distance_layout.setVisibility(View.VISIBLE);
		// The distance runs from the user address, held in static fields on
		// NewHighOrderDetailActivity, to this restaurant; -1 is taken to mean it is not yet known.
		// Example: 2500 is shown as getFormatMoney(2.5) with km, and 800 as getFormatMoney(800)
		// with m.
		double distance = Utils.getLatLngDistance(NewHighOrderDetailActivity.addrMapY, NewHighOrderDetailActivity.addrMapX, order.mapY, order.mapX);
		if (distance == -1) {
			dispatch_distance_name.setText("配送费：计算中...");
		} else {
			if (distance >= 1000) {
				dispatch_distance_name.setText("配送费：" + Utils.getFormatMoney(distance / 1000) + "km");
			} else {
				dispatch_distance_name.setText("配送费：" + Utils.getFormatMoney(distance) + "m");
			}
		}
		
		// 配送费处理
		dispatch_real_price.setTextColor(getResources().getColor(R.color.tab_bar_select));
		dispatch_favorable_price.setVisibility(View.VISIBLE);
		red_line_in_vertical.setVisibility(View.VISIBLE);
		// 配送费为0时处理
		if (this.order.freeDprice == 0) {
			dispatch_real_price.setText("￥"+Utils.getFormatMoney(order.dPrice));
			dispatch_real_price.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			dispatch_favorable_price.setVisibility(View.GONE);
			red_line_in_vertical.setVisibility(View.GONE);
		} else if (this.order.freeDprice < this.order.originDprice) {
			dispatch_real_price.setText("￥"+Utils.getFormatMoney(order.dPrice));
			dispatch_favorable_price.setText("减配送费￥"+Utils.getFormatMoney(order.freeDprice));
		} else if (this.order.freeDprice == this.order.originDprice) {
			// 配送费为免时处理
			dispatch_real_price.setText("￥"+Utils.getFormatMoney(order.dPrice));
			dispatch_favorable_price.setText("(免)");
		}
		
		// The saving is shown only when costPrice exceeds price. Example: costPrice 50 and price
		// 42 show ￥8; 42 and 42 hide both labels.
		if (this.order.costPrice-this.order.price > 0) {
			tv_oldPrice.setVisibility(View.VISIBLE);
			cp_text.setVisibility(View.VISIBLE);
			tv_oldPrice.setText("￥" + Utils.getFormatMoney(this.order.costPrice-this.order.price));
		} else {
			tv_oldPrice.setVisibility(View.GONE);
			cp_text.setVisibility(View.GONE);
		}

		// The VIP reduction is hidden whenever the address is out of range (receiveFlag 2), even
		// for a VIP order.
		if (order.isVip == 1 && order.receiveFlag != 2) {
			vip_type_layout.setVisibility(View.VISIBLE);
			vip_free_price.setText("￥-" + Utils.getFormatMoney(order.vipFreeDprice));
		} else {
			vip_type_layout.setVisibility(View.GONE);
		}

		Log.e("135", "packPrice = " + order.packPrice);
		Log.e("135", "boxPrice = " + order.boxPrice);

		// The rows are hidden when the fee is zero, but both price texts are still set below.
		if (order.packPrice == 0) {
			package_type_layout.setVisibility(GONE);
		}
		if (order.boxPrice == 0) {
			box_type_layout.setVisibility(GONE);
		}
		package_type_price.setText("￥" + Utils.getFormatMoney(order.packPrice));
		box_type_price.setText("￥" + Utils.getFormatMoney(order.boxPrice));
		
		this.setTag(order.cafeteriaId);
		tv_remark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderDetailRemarkActivity.class);
				intent.putExtra("content", tv_remark.getText().toString().trim());
				ArrayList<String> tasteList = new ArrayList<String>();
				if (order.dictTasteList != null && order.dictTasteList.size() > 0) {
					tasteList.addAll(order.dictTasteList);
				}
				intent.putStringArrayListExtra("taste-list", tasteList);
				intent.putExtra("cafeteriaId", order.cafeteriaId);
				// Request code REQUESTCODE_REMARK lets the hosting activity pick out the remark result, which it
				// can then pass back through setTasteText. The tastes are copied into a new list
				// so that the extra is never null.
				mContext.startActivityForResult(intent, NewHighOrderDetailActivity.REQUESTCODE_REMARK);
			}
		});
		
		// The list is declared final so that the time-row click handler can capture it. It is a
		// new list, so the handler keeps the options from this call even if order.dictBtimeList is
		// later replaced.
		final ArrayList<String> timeArrayList = new ArrayList<String>();
		// A "refresh" tag keeps the time the user already picked: the earlier order's requireTime is
		// kept, or re-read from the label when it does not match, instead of being reset to the
		// first entry of dictBtimeList. On the first fill the tags array is empty.
		if (tags.length != 0 && tags[0].equals("refresh")) {
			String shownTime = tv_roomTime.getText().toString();
			// Example: the label shows 立即送餐 while chosenTime holds a longer string containing it;
			// the contains check keeps the longer string. If chosenTime is null, the label text
			// itself is used. The click handler set by an earlier call stays on ll_time_room.
			this.order.requireTime = chosenTime != null && chosenTime.contains(shownTime) ? chosenTime : shownTime;
		} else {
			if (order.dictBtimeList != null) {
				timeArrayList.addAll(order.dictBtimeList);
			}
			if (order.dictBtimeList == null || order.dictBtimeList.size() <= 0) {

			} else {
				if (timeArrayList == null || timeArrayList.size() <= 0) {
				} else {
					// 是否有具体时间
					if (timeArrayList.get(0) != null ) {
						// The first time option becomes the default requireTime. Tapping the row
						// hands the whole option list to timeListener, whose choice is expected
						// back through updateDeliveryTime.
						this.order.requireTime = timeArrayList.get(0);
						tv_roomTime.setText(this.order.requireTime.contains("立即送餐") ? "立即送餐" : this.order.requireTime);
						ll_time_room.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (timeListener != null) {
									timeListener.onHighDelivertyTime(order.cafeteriaId, timeArrayList);
								}
							}
						});
					} else {
						// Reached only when dictBtimeList is non-empty but its first entry is
						// null; the required time is then built from the first booked day, if any,
						// plus a trailing space, and no click handler is attached to ll_time_room.
						if (!bookDaysList.isEmpty()) {
							this.order.requireTime = bookDaysList.get(0) + " ";
						}
					}
				}
			}
		}

		// The click handler reads order.couponsList when tapped, so it sees whatever list the
		// order holds at that moment.
		if(this.order.couponsList != null && this.order.couponsList.size() > 0) {
			coupons_layout.setVisibility(VISIBLE);
			coupons_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(couponsListener != null) {
						couponsListener.onSelectCoupons(order.cafeteriaId, order.couponsList);
					}
				}
			});
		} else {
			coupons_layout.setVisibility(GONE);
		}
		// Called even when there are no coupons, so the coupon labels and order.selectedCoupons
		// are reset on every setData.
		setCouponInfo(order.selectedCoupons);

		if(this.order.shopCouponsList != null && this.order.shopCouponsList.size() > 0) {
			shopcoupons_layout.setVisibility(VISIBLE);
			shopcoupons_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(couponsListener != null) {
						couponsListener.onSelectshopCoupons(order.cafeteriaId, order.shopCouponsList);
					}
				}
			});
		} else {
			shopcoupons_layout.setVisibility(GONE);
		}
		setshopCouponInfo(order.selectedshopCoupons);

		invalidate();
	}

	/**
	 * Both map getters use the same keys, coupons and couponsList; the caller tells platform from
	 * shop coupons only by which getter it called.
	 */
	public HashMap<String, Object> getCouponsInfoMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("coupons", order.selectedCoupons);
		map.put("couponsList", order.couponsList);
		return map;
	}
	public HashMap<String, Object> getshopCouponsInfoMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("coupons", order.selectedshopCoupons);
		map.put("couponsList", order.shopCouponsList);
		return map;
	}
	
	private TextView coupon_name, coupon_minus_money;
	private TextView shopcoupon_name, shopcoupon_minus_money;
	/**
	 * A null argument is stored as an empty list, so readers of order.selectedCoupons never see
	 * null after this call. The label branch still tests the argument, so null and empty behave
	 * alike.
	 */
	public void setCouponInfo(ArrayList<Coupons> selectedCoupons) {
		order.selectedCoupons = selectedCoupons;
		// 防空
		if (order.selectedCoupons == null) {
			order.selectedCoupons = new ArrayList<Coupons>();
		}
		
		// 如果填充的选中优惠券为空
		if (selectedCoupons == null || selectedCoupons.size() == 0) {
			// 如果本身优惠券列表大于0
			if (order.couponsList != null && order.couponsList.size() > 0) {
				// 总价不变
				coupon_minus_money.setText("");
				// 选中优惠券名称为指动优惠券
				coupon_name.setText("指动券优惠");
			} else {
				coupon_name.setText("");
				coupon_minus_money.setText("");
			}
		} else {
            // Example: selected coupons with face values 5 and 10 give -￥ followed by
            // getFormatMoney(15), and the name shown is that of the second coupon.
            double couponTotalFaceValue = 0;
			String selectname = "";
			for (Coupons selectCoupon : order.selectedCoupons) {
				couponTotalFaceValue += selectCoupon.getFacevalue();
				selectname = selectCoupon.getCouponsName();
			}
			// 选中优惠券名称为列表中最后一张券的名称
			coupon_name.setText(selectname);
			coupon_minus_money.setText("-￥" + Utils.getFormatMoney(couponTotalFaceValue));
			invalidate();
		}
	}


	/**
	 * Same rules as setCouponInfo, applied to the shop coupon fields and labels; the two
	 * selections are kept apart and summed separately.
	 */
	public void setshopCouponInfo(ArrayList<Coupons> selectedshopCoupons) {
		order.selectedshopCoupons = selectedshopCoupons;
		// 防空
		if (order.selectedshopCoupons == null) {
			order.selectedshopCoupons = new ArrayList<Coupons>();
		}

		// 如果填充的选中优惠券为空
		if (selectedshopCoupons == null || selectedshopCoupons.size() == 0) {
			// 如果本身优惠券列表大于0
			if (order.shopCouponsList != null && order.shopCouponsList.size() > 0) {
				// 总价不变
				shopcoupon_minus_money.setText("");
				// 选中优惠券名称为商家代金券
				shopcoupon_name.setText("商家代金券优惠");
			} else {
				shopcoupon_name.setText("");
				shopcoupon_minus_money.setText("");
			}
		} else {
			double shopcouponTotalFaceValue = 0;
			String selectshopname = "";
			for (Coupons selectCoupon : order.selectedshopCoupons) {
				shopcouponTotalFaceValue += selectCoupon.getFacevalue();
				selectshopname = selectCoupon.getCouponsName();
			}
			// 选中优惠券名称为列表中最后一张券的名称
			shopcoupon_name.setText(selectshopname);
			shopcoupon_minus_money.setText("-￥" + Utils.getFormatMoney(shopcouponTotalFaceValue));
			invalidate();
		}
	}

	/**
	 * 给备注初始化
	 */
	public void setTasteText(String text) {
		tv_remark.setText(text);
	}

	private View fav_line;
	FavAdapter favAdapter;
	private TextView menuCount;

	/**
	 * The layout is attached to this view itself. Adapters are created once here, and setData only
	 * feeds them data, so init must finish before setData is called.
	 */
	public void init() {
		mInflater = LayoutInflater.from(mContext);
		contentView = mInflater.inflate(R.layout.high_grade_trade_order_info_view2, this, true);
		
		tv_roomTime = (TextView) contentView.findViewById(R.id.tv_roomTime);
		tv_remark = (TextView) contentView.findViewById(R.id.tv_remark);
		vip_type_layout = (RelativeLayout) contentView.findViewById(R.id.vip_type_layout);
		vip_free_price = (TextView) contentView.findViewById(R.id.vip_free_price);
		dispatch_type_layout = (RelativeLayout) contentView.findViewById(R.id.dispatch_type_layout);
		dispatch_type_layout_2 = (RelativeLayout) contentView.findViewById(R.id.all_price_layout);
		dispatch_distance_layout = (RelativeLayout) contentView.findViewById(R.id.dispatch_distance_layout);
		dispatch_distance_name = (TextView) contentView.findViewById(R.id.dispatch_distance_name);
		dispatch_real_price = (TextView) contentView.findViewById(R.id.dispatch_real_price);
		dispatch_favorable_price = (TextView) contentView.findViewById(R.id.dispatch_favorable_price);
		dispatch_type_name_2 = (TextView) contentView.findViewById(R.id.dispatch_type_name_2);

		restaurant_name = (TextView) contentView.findViewById(R.id.restaurant_name);
		red_line_in_vertical = contentView.findViewById(R.id.red_line_in_vertical);
		res_price = (TextView) contentView.findViewById(R.id.res_price);
		ll_time_room = (RelativeLayout) contentView.findViewById(R.id.ll_time_room);
		
		mRecyclerView =(RecyclerView) contentView.findViewById(R.id.high_order_recycle);
		
		in_favorable_listView = (NoScrollListView) contentView.findViewById(R.id.in_favorable_listView);
		fav_line = contentView.findViewById(R.id.fav_line);


		coupons_layout = (RelativeLayout) contentView.findViewById(R.id.coupons_layout);
		shopcoupons_layout = (RelativeLayout) contentView.findViewById(R.id.store_coupons_layout);
		coupon_name = (TextView) contentView.findViewById(R.id.coupon_name_tv);
		shopcoupon_name = (TextView) contentView.findViewById(R.id.store_coupon_name_tv);
		coupon_minus_money = (TextView) contentView.findViewById(R.id.coupon_minus_money);
		shopcoupon_minus_money = (TextView) contentView.findViewById(R.id.store_coupon_minus_money);

		package_type_price = (TextView) contentView.findViewById(R.id.package_type_price);
		box_type_price = (TextView) contentView.findViewById(R.id.box_type_price);
		package_type_layout = (RelativeLayout) contentView.findViewById(R.id.package_type_layout);
		box_type_layout = (RelativeLayout) contentView.findViewById(R.id.box_type_layout);
		menuCount = (TextView) contentView.findViewById(R.id.allcount);
		tv_oldPrice = (TextView) contentView.findViewById(R.id.benefit_text);
		cp_text = (TextView) contentView.findViewById(R.id.benefit_text_cp);
		
		// A StaggeredGridLayoutManager with one span and HORIZONTAL orientation lays the dish
		// images out as one scrolling row.
		mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
		Hadapter = new High_orderimageAdapter(getContext());
		mRecyclerView.setAdapter(Hadapter);
		
		favAdapter = new FavAdapter();
		in_favorable_listView.setAdapter(favAdapter);
	}

	/**
	 * One row per promotion: its subtractName and its cutPrice shown as a negative amount. getItem
	 * and getView assume that setData gave a non-null list, which holds whenever getCount is above
	 * 0.
	 */
	public class FavAdapter extends BaseAdapter {
		ArrayList<NewHighOrderDetailActivity.ActiveInfo> activeInfos;

		public void setData(ArrayList<NewHighOrderDetailActivity.ActiveInfo> activeInfos) {
			this.activeInfos = activeInfos;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return activeInfos != null ? activeInfos.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return activeInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the root layout parameters of the item layout
				// are not applied from the list.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.z_order_compute_fav_item, null);
				holder.title = ((TextView) convertView.findViewById(R.id.tv_food_item_title));
				holder.price = ((TextView) convertView.findViewById(R.id.tv_food_item_price));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NewHighOrderDetailActivity.ActiveInfo cart = activeInfos.get(position);

			holder.title.setText(cart.subtractName);
			holder.price.setText("-¥" + Utils.getFormatMoney(cart.cutPrice));
			return convertView;
		}
	}

	/**
	 * Shared by both adapters; count is filled only by MyAdapter, since the promotion row layout
	 * has no count view.
	 */
	class ViewHolder {
		TextView title;
		TextView count;
		TextView price;
	}

	/**
	 * One row per cart item, showing name, quantity and price, with the title coloured by stock.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<ZShoppingCart> menuList;

		public void setData(ArrayList<ZShoppingCart> menuList) {
			this.menuList = menuList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return menuList != null ? menuList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return menuList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.z_order_compute_food_item, null);
				holder.title = ((TextView) convertView.findViewById(R.id.tv_food_item_title));
				holder.count = ((TextView) convertView.findViewById(R.id.tv_food_item_count));
				holder.price = ((TextView) convertView.findViewById(R.id.tv_food_item_price));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ZShoppingCart cart = menuList.get(position);

			// Example: bowlId 0 shows the menu name alone; any other id appends a hyphen and the
			// bowl name. getBowlId must not be null, because equals is called on it.
			holder.title.setText(cart.getMenuName() + (cart.getBowlId().equals("0") ? "" : ("-" + cart.getBowlName())));
			holder.count.setText("x" + cart.getNumber());
			holder.price.setText("¥" + Utils.getFormatMoney(cart.getPrice()));

			// Example: number 3 with stockSum 2 gives the tab_bar_select colour. Both colours are
			// set explicitly because recycled rows keep the colour from their previous item.
			if (cart.getNumber() > cart.getStockSum()) {
				holder.title.setTextColor(getResources().getColor(R.color.tab_bar_select));
			} else {
				holder.title.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			}
			return convertView;
		}
	}
}
