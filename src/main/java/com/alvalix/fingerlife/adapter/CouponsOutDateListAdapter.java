/*
 * Binds coupons to rows of coupons_list_item_new, reusing row views through a ViewHolder kept in
 * each view's tag. getView picks a background drawable from the coupon's belong code, with
 * separate unused and used variants chosen by whether the status is 0. It then colours the text
 * and divider, fills the amount, name, code and end date, and sets the "using" stamp. If outDate
 * is 1, it switches to the used background, greys the text and shows the outdated stamp and the
 * multi-select badge.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Coupons;

import java.util.ArrayList;

/**
 * 优惠券列表
 *
 */
public class CouponsOutDateListAdapter extends BaseAdapter {

	private Context context=null;
	/**
	 * Caller's list reference, read directly by getCount, getItem and getView.
	 */
	private ArrayList<Coupons> lists = null;
	
	public CouponsOutDateListAdapter(Context context, ArrayList<Coupons> lists) {
		super();
		this.context = context;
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
		// The position serves as the id, so ids are not tied to particular coupons.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.coupons_list_item_new, null);
			holder.facevalue=(TextView) convertView.findViewById(R.id.facevalue);
			holder.mincharge=(TextView)convertView.findViewById(R.id.mincharge);
		    holder.enddate=(TextView)convertView.findViewById(R.id.enddate);
		    holder.idnumber=(TextView)convertView.findViewById(R.id.idnumber);
		    holder.able_multi_selected = (ImageView) convertView.findViewById(R.id.able_multi_selected);
		    holder.using=(TextView) convertView.findViewById(R.id.using);
		    holder.moneySymbol=(TextView) convertView.findViewById(R.id.moneySymbol);
		    holder.line=(TextView) convertView.findViewById(R.id.line);
		    holder.mainlayout=(RelativeLayout) convertView.findViewById(R.id.mainlayout);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		Coupons bean=lists.get(position);
		// Fallback background for rows whose belong is null, empty, 3, 4 or 8, none of which set
		// one below.
		holder.mainlayout.setBackgroundResource(R.drawable.default_bg);
		// Status 0 selects the unused background variants and coupons_list_item_color; any other
		// status selects the used variants and tv_hintColor.
		boolean notUseFlag = (bean.getStatus() == 0) ? true : false;
		int color = notUseFlag ? context.getResources().getColor(R.color.coupons_list_item_color) : context.getResources().getColor(R.color.tv_hintColor);
		// Integer.valueOf throws NumberFormatException on a non-numeric belong; unlisted numeric
		// codes get default_unused_bg when unused and default_bg otherwise.
		if(bean.getBelong()!=null&&!bean.getBelong().equals("")){
			switch (Integer.valueOf(bean.getBelong())) {
			case 5:
				holder.mainlayout.setBackgroundResource(notUseFlag?R.drawable.school_unuse_bg:R.drawable.school_used_bg);
				break;
			case 6:
				holder.mainlayout.setBackgroundResource(notUseFlag?R.drawable.laundry_unuse_bg:R.drawable.laundry_used_bg);
				break;
			case 7:
				holder.mainlayout.setBackgroundResource(notUseFlag?R.drawable.breakfast_unuse_bg:R.drawable.breakfast_used_bg);
				break;
			case 1:
				holder.mainlayout.setBackgroundResource(notUseFlag?R.drawable.outtake_unuse_bg:R.drawable.outtake_used_bg);
				break;
			case 199:
				holder.mainlayout.setBackgroundResource(notUseFlag?R.drawable.arrival_unuse_bg:R.drawable.arrival_use_bg);
				break;
			case 9:
				holder.mainlayout.setBackgroundResource(notUseFlag?R.drawable.market_unuse_bg:R.drawable.market_used_bg);
				break;
			case 2:
				holder.mainlayout.setBackgroundResource(notUseFlag?R.drawable.high_unuse_bg:R.drawable.high_used_bg);
				break;
            case 11:
                holder.mainlayout.setBackgroundResource(notUseFlag ? R.drawable.cook_unuse_bg : R.drawable.cook_used_bg);
                break;
			case 3:
			case 4:
			case 8:
				break;
			default:
				holder.mainlayout.setBackgroundResource(notUseFlag?R.drawable.default_unused_bg:R.drawable.default_bg);
				break;
			}
		}
		
		// The divider and all five text views share the status colour until the outdated block may
		// override it.
		holder.line.setBackgroundColor(color);
		holder.moneySymbol.setTextColor(color);
		holder.facevalue.setTextColor(color);
		holder.mincharge.setTextColor(color);
		holder.enddate.setTextColor(color);
		holder.idnumber.setTextColor(color);
		
		
		holder.facevalue.setText(String.valueOf(bean.getFacevalue()));
		holder.mincharge.setText(bean.getCouponsName());
		holder.idnumber.setText("NO:"+bean.getCouponsNo());
		//初始化
		holder.using.setBackgroundDrawable(null);
		// Resets the badge hidden because a recycled row may still show the previous coupon's
		// badge.
		holder.able_multi_selected.setVisibility(View.GONE);
		
		if (bean.getStatus() == 1) {
			holder.using.setBackgroundResource(R.drawable.discountcoupon_seal);
			// End time is cut to its first 10 characters when longer, e.g. 19 characters become
			// characters 0 to 9; status 1 adds the used suffix and the seal stamp.
			String str=bean.getEndTime().length() > 10?bean.getEndTime().substring(0,10):bean.getEndTime();
			holder.enddate.setText(str + "过期(已使用)");
		}else {
			String str=bean.getEndTime().length() > 10?bean.getEndTime().substring(0,10):bean.getEndTime();
        	holder.enddate.setText(str+"过期");
        	holder.using.setBackgroundDrawable(null);
        }
		
        // An outdated coupon gets the used background for its belong code whatever its status,
        // with the same null, empty and 3, 4, 8 handling as above.
        if (bean.getOutDate()==1) { 
        	if(bean.getBelong()!=null&&!bean.getBelong().equals("")) {
	        	switch (Integer.valueOf(bean.getBelong())) {
				case 5: holder.mainlayout.setBackgroundResource(R.drawable.school_used_bg);
					break;
				case 6: holder.mainlayout.setBackgroundResource(R.drawable.laundry_used_bg);
					break;
				case 7: holder.mainlayout.setBackgroundResource(R.drawable.breakfast_used_bg);
					break;
				case 1: holder.mainlayout.setBackgroundResource(R.drawable.outtake_used_bg);
					break;
				case 199: holder.mainlayout.setBackgroundResource(R.drawable.arrival_use_bg);
					break;
				case 9: holder.mainlayout.setBackgroundResource(R.drawable.market_used_bg);
					break;
				case 2: holder.mainlayout.setBackgroundResource(R.drawable.high_used_bg);
					break;
                case 11:
                    holder.mainlayout.setBackgroundResource(R.drawable.cook_used_bg);
                    break;
				case 3:
				case 4:
				case 8:
					break;
				default:holder.mainlayout.setBackgroundResource(R.drawable.default_bg);
					break;
				}
        	}
			int color2 = context.getResources().getColor(R.color.tv_hintColor);
			
			holder.moneySymbol.setTextColor(color2);
			holder.facevalue.setTextColor(color2);
			holder.mincharge.setTextColor(color2);
			holder.enddate.setTextColor(color2);
			holder.idnumber.setTextColor(color2);
			holder.line.setBackgroundColor(color2);
         	holder.using.setBackgroundResource(R.drawable.outdata_img);
         	
         	 // Within this block outDate is 1, so the else branch runs. A coupon with isOverlay 1
         	 // shows the coupon_nonable_multi_selected badge; any other keeps the badge hidden.
         	 if (bean.getOutDate()==0) {
         		if (bean.isOverlay()==1) {
         			holder.able_multi_selected.setVisibility(View.VISIBLE);
					holder.able_multi_selected.setBackgroundResource(R.drawable.coupon_able_multi_selected);
				}else {
        			holder.able_multi_selected.setVisibility(View.GONE);
        		}
			}else {
				if (bean.isOverlay()==1) {
					holder.able_multi_selected.setVisibility(View.VISIBLE);
					holder.able_multi_selected.setBackgroundResource(R.drawable.coupon_nonable_multi_selected);
				}else {
        			holder.able_multi_selected.setVisibility(View.GONE);
        		}
			}
         	
        }
		return convertView;
	}
	
	/**
	 * Child views of one row, found once at inflation and reused while the row is recycled.
	 */
	class ViewHolder{
		TextView using;
		TextView line;
		TextView moneySymbol;
		TextView facevalue;
		TextView mincharge;
		TextView  enddate;
		TextView  idnumber;
		ImageView able_multi_selected;
		RelativeLayout mainlayout;
	}
}
