/*
 * Builds each row of a user's order list from a MyOderItem and, based on the integer mode mType,
 * sets up the row's main button, refund button, lottery label and delete icon. Mode 1 rows open a
 * payment screen, mode 2 rows open a voucher screen and can request a refund, mode 3 rows open a
 * comment screen, and mode 4 rows only show lottery results. Refund and delete requests go to the
 * server, and a "000" succeed code makes the adapter call orderListFragment.getData(mType). mData
 * and mType are read when a listener fires, so setData changes what rows already on screen will
 * act on.
 */
package com.alvalix.fingerlife.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.MyOderItem;
import com.alvalix.fingerlife.fragment.UserCenterOrderListFragment;
import com.alvalix.fingerlife.listener.AnimateFirstDisplayListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.CommentActivity;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderActivity;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderCodeActivity;
import com.alvalix.fingerlife.ui.groupPurchase.GroupBuyPayActivity_2;
import com.alvalix.fingerlife.ui.groupPurchase.MallPayActivity_2;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class UserCenterMyOderListAdapter extends BaseAdapter {

	String type;
	private List<MyOderItem> mData;
	private Activity mContext;
	/**
	 * Selects the row mode (1 to 4). For any other value, no switch case runs, so a recycled row
	 * keeps whatever button setup it had before.
	 */
	private int mType;
	
	private UserCenterOrderListFragment orderListFragment;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	
	
	public UserCenterMyOderListAdapter(Activity context, List<MyOderItem> data, UserCenterOrderListFragment orderListFragment,
			int type,DisplayImageOptions options,AnimateFirstDisplayListener animateFirstDisplayListener) {
		mContext = context;
		mData = data;
		mType = type;
		this.orderListFragment = orderListFragment;
		this.mOptions=options;
		this.mDisplayListener=animateFirstDisplayListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing in getView.
		return mData == null ? 0 : mData.size();
	}
	
	/**
	 * Replaces the list and the mode together, then redraws. The click listeners read both fields
	 * at click time, so they follow the new values without being rebuilt.
	 */
	public void setData(List<MyOderItem> data, int type){
		mData = data;
		mType = type;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Rows never go through getItem or getItemId; getView and the request methods index mData
		// by position directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its child views in a ViewHolder on the tag. A
		// recycled row reuses that holder, so every per-row setting below must be set again on
		// each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.usercenter_myoder_list_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.myorder_list_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.myorder_list_item_title);
			holder.newPrice = (TextView) convertView
					.findViewById(R.id.myorder_list_item_newPrice);
			holder.oldPrice = (TextView) convertView
					.findViewById(R.id.myorder_list_item_oldPrice);
			// 中划线
			holder.oldPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.oldPrice.setVisibility(View.GONE);
			holder.button = (Button) convertView
					.findViewById(R.id.myorder_list_btn);
			holder.btn_tui = (Button) convertView
					.findViewById(R.id.myorder_list_tui);
			holder.lottery=(TextView) convertView
					.findViewById(R.id.myorder_list_lottery);
			
			holder.delete_icon=(ImageView) convertView
					.findViewById(R.id.myorder_list_delete_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured for the delete listener and for binding. The main button listener instead
		// re-reads mData.get(position) at click time, so it sees a list swapped in by setData.
		final MyOderItem item = mData.get(position);
		holder.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOderItem item = mData.get(position);
				switch (mType) {
				case 1:
					Intent intent_1 = new Intent();
					intent_1.putExtra("title", item.getTitle());
					intent_1.putExtra("orderId", item.getId());
					intent_1.putExtra("num", item.getNum());
					intent_1.putExtra("onePrice", item.getPrice());
					intent_1.putExtra("totalPrice", item.getMoney());
					intent_1.putExtra("userMoney", item.getUserMoney());
					intent_1.putExtra("cardMoney", item.getCardMoney());
					intent_1.putExtra("vouchers", item.getVouchers());
					intent_1.putExtra("isCardMoney",item.getIsCardMoney());
					intent_1.putExtra("isVouchers", item.getIsVouchers());
					
					// Type "1" goes to the group-buy pay screen. Every other type goes to the mall
					// pay screen with shipping fields, which requires item.getAddress() to be
					// non-null.
					if(item.getType().equals("1")){
						intent_1.setClass(mContext, GroupBuyPayActivity_2.class);
					}else{
						intent_1.putExtra("send_name", item.getAddress().getName());
						intent_1.putExtra("send_phone", item.getAddress().getPhone());
						intent_1.putExtra("send_addr", item.getAddress().getAddress());
						intent_1.putExtra("send_zipcode", item.getAddress().getZipcode());
						intent_1.setClass(mContext, MallPayActivity_2.class);
					}
					mContext.startActivity(intent_1);
					break;
				case 2:
					Intent intent2 = new Intent(mContext,
							UserCenterOrderCodeActivity.class);
					intent2.putExtra("orderId", item.getId());
					mContext.startActivity(intent2);
					break;
				case 3:
					Intent intent = new Intent(mContext, CommentActivity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("type", "2");
					intent.putExtra("state", item.getType());
					mContext.startActivity(intent);
					break;
				}
			}
		});
		// The image URL is a fixed prefix plus the item's image path, so the server must return a
		// relative path.
		ImageLoader.getInstance().displayImage(
				"http://www.shop.example/app/" + item.getImage(), holder.icon,
				mOptions, mDisplayListener);
		holder.title.setText(item.getTitle());
		// The money string is wrapped as shown; for example, "25.00" displays as "￥25.00元".
		holder.newPrice.setText("￥" + item.getMoney() + "元");
		type = holder.btn_tui.getText().toString();
		// The static edit flag is read only while binding. Toggling it has no visible effect until
		// the list is redrawn, for example through notifyDataSetChanged.
		if(UserCenterOrderActivity.isEdit){
			holder.delete_icon.setVisibility(View.VISIBLE);
		}else{
			holder.delete_icon.setVisibility(View.GONE);
		}
		holder.delete_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only mode 1 offers deletion, and only after the user confirms. Modes 2 and 3
				// show a toast explaining why the order cannot be deleted, and mode 4 does
				// nothing.
				switch (mType) {
				case 1:
					Utils.showAlertDialog(mContext, "提示", "是否删除该订单？", "确定", "取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteOrder(position);
						}
					}, null);
					break;
				case 2:
					// Mode 2 states map to three messages: "normal" is unused, "askrefund" or
					// "topass" is refund pending, and anything else gets a generic refusal.
					if(item.getState().equals("normal")){
						Utils.toastError(mContext, "不可删除未使用的订单");
					}else if(item.getState().equals("askrefund")||item.getState().equals("topass")){
						Utils.toastError(mContext, "不可删除退款中的订单");
					}else{
						Utils.toastError(mContext, "该订单不可删除");
					}
					break;
				case 3:
					Utils.toastError(mContext, "不可删除已使用的订单");
					break;
				}
			}
		});
		
		
		// Each case sets the visibility of btn_tui and lottery, because a recycled view may come
		// from a row in another mode.
		switch (mType) {
		case 1:
			holder.button.setText("去支付");
			holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			holder.lottery.setVisibility(View.GONE);
			holder.button.setEnabled(true);
			holder.btn_tui.setVisibility(View.GONE);
			break;
		case 2:
			holder.button.setText("我的凭证");
			holder.btn_tui.setVisibility(View.VISIBLE);
			holder.lottery.setVisibility(View.GONE);
			// The refund listener is attached only in mode 2. In the other modes btn_tui is
			// hidden, so a stale listener left on a recycled view cannot be clicked.
			holder.btn_tui.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.showAlertDialog(mContext, "提示", "您确定要申请退款吗?", "确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							backForMoney(position);
						}
					}, null);
				}
			});
			// A state other than the four checked here leaves btn_tui's text, enabled flag and
			// background as the recycled view last had them.
			if (item.getState().equals("normal")) {					
				holder.btn_tui.setEnabled(true);
				holder.button.setEnabled(true);
				holder.btn_tui.setText("申请退款");
				holder.btn_tui.setBackgroundResource(R.drawable.common_red_btn_selector);
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			} else if(item.getState().equals("askrefund")||item.getState().equals("topass")){
				holder.btn_tui.setEnabled(false);
				holder.button.setEnabled(true);
				holder.btn_tui.setText("退款申请中");
				holder.btn_tui.setBackgroundResource(R.drawable.common_gray_btn_selector);
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			}else if(item.getState().equals("berefund")){
				holder.btn_tui.setEnabled(false);
				holder.button.setEnabled(true);
				holder.btn_tui.setText("退款成功");
				holder.btn_tui.setBackgroundResource(R.drawable.common_gray_btn_selector);
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			}else if(item.getState().equals("norefund")){
				holder.btn_tui.setEnabled(false);
				holder.button.setEnabled(true);
				holder.btn_tui.setText("退款失败");
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
				holder.btn_tui.setBackgroundResource(R.drawable.common_gray_btn_selector);
			}
			break;
		case 3:
			holder.btn_tui.setVisibility(View.GONE);
			holder.lottery.setVisibility(View.GONE);
			// The string "1" marks an order that has already been commented on; the disabled gray
			// button stops a second comment.
			if (item.getIsComment().equals("1")) {
				holder.button.setText("已点评");
				holder.button.setEnabled(false);
				holder.button.setBackgroundResource(R.drawable.common_gray_btn_selector);
			} else {
				holder.button.setText("点评");
				holder.button.setEnabled(true);
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			}
			break;
		case 4:
			holder.btn_tui.setVisibility(View.GONE);
			holder.lottery.setVisibility(View.VISIBLE);
			LLog.d("zzz", item.getLottery_number());
			// Both branches disable the button and gray it out; only the label differs, with state
			// "1" meaning a win.
			if (item.getState().equals("1")) {
				holder.button.setText("已中奖");
				holder.button.setEnabled(false);
				holder.button.setBackgroundResource(R.drawable.common_gray_btn_selector);
			} else {
				holder.button.setText("已参与");
				holder.button.setEnabled(false);
				holder.button.setBackgroundResource(R.drawable.common_gray_btn_selector);
			}			
			holder.lottery.setText(item.getLottery_number());			
			break;
		}
		return convertView;
	}


	private class ViewHolder {
		ImageView icon;
		TextView title;
		TextView newPrice;
		TextView oldPrice;
		Button button;
		Button btn_tui;
		TextView lottery;	
		ImageView delete_icon;
	}
	
	/**
	 * Posts a refund request with the order id and the current user id. A "000" succeed code calls
	 * orderListFragment.getData(mType) and shows a confirmation. Any other code, or a transport
	 * failure, shows a failure toast.
	 */
	private void backForMoney(final int position) {
		try {
			ZApplication.requestHttp(
					mContext,
					HttpRequesterUtil.FP_refund(mData.get(position).getId(),Utils.getUserId(mContext)),
					"https://www.shop.example/app/mobile.do",
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							LLog.d("UserCenterMyOrderAdapter", "onSuccess=" + arg2);
							// If the reply cannot be parsed, or has no "succeed" node (which
							// causes a NullPointerException), the exception is only printed and
							// the user sees no message.
							try {
								JsonNode result = HttpUtil.handleResult(arg2);
								JsonNode nodeSucceed = result.findValue("succeed");
								if (nodeSucceed.asText().equals("000")) {
									orderListFragment.getData(mType);
									Utils.toastError(mContext, "退款申请已成功提交");
								} else {
									Utils.toastError(mContext, "退款申请提交失败，请联系客服");
								}

							} catch (JsonProcessingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2,
								Throwable arg3) {
							Utils.toastError(mContext, "退款申请提交失败，请联系客服");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Deletes the order at the given position. A wait dialog is shown before the request and
	 * dismissed first thing in both the success and failure callbacks.
	 */
	private void deleteOrder(final int position) {
		
		final Dialog dialog=Utils.showWaitDialog(mContext);
		try {
			ZApplication.requestHttp(
					mContext,
					HttpRequesterUtil.FP_delOrder(mData.get(position).getId()),
					"https://www.shop.example/app/mobile.do",
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							LLog.d("UserCenterMyOrderAdapter", "onSuccess=" + arg2);
							Utils.dismissWaitDialog(dialog);
							try {
								JsonNode result = HttpUtil.handleResult(arg2);
								JsonNode nodeSucceed = result.findValue("succeed");
								// On success the adapter redraws at once with the current mData,
								// while getData(mType) asks the fragment to fetch fresh orders for
								// this mode.
								if (nodeSucceed.asText().equals("000")) {
									Utils.toastError(mContext, "删除成功");
									orderListFragment.getData(mType);
									notifyDataSetChanged();
								} else {
									Utils.toastError(mContext, "删除失败，请联系客服");
								}

							} catch (JsonProcessingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2,
								Throwable arg3) {
							Utils.dismissWaitDialog(dialog);
							Utils.toastError(mContext, "删除失败，请联系客服");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
