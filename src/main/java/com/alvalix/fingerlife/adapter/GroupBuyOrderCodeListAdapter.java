/*
 * Shows a user's group-buy order codes as list rows, each with an image, the code, a title and a
 * status label. Each row is inflated once and then reused through a ViewHolder kept as the view
 * tag. setData swaps the backing list and tells the attached list view to redraw.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.OrderCode;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.List;

public class GroupBuyOrderCodeListAdapter extends BaseAdapter{
	/**
	 * Used only to inflate the row layout.
	 */
	private Context mContext;
	private List<OrderCode> mData;
	public GroupBuyOrderCodeListAdapter(Context context, List<OrderCode> mData){
		this.mContext = context;
		this.mData = mData;
	}
	/**
	 * Replaces the list reference and triggers a redraw; a null list gives zero rows through
	 * getCount.
	 */
	public void setData(List<OrderCode> mData){
		this.mData = mData;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder tag, so the findViewById lookups
		// run only when a row is first inflated.
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter_ordercode_list_item, null);
			viewHolder.code_img = (ImageView) convertView.findViewById(R.id.order_code_img);
			viewHolder.code_text = (TextView) convertView.findViewById(R.id.order_code);
			viewHolder.code_discraptrion = (TextView) convertView.findViewById(R.id.order_code_discraption);
			viewHolder.code_statu=(TextView)convertView.findViewById(R.id.order_code_statu);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderCode orderCode = mData.get(position);
		// A non-empty image path is appended to the site's app base address and loaded. Otherwise
		// the reused view's previous image is cleared so a recycled row does not keep another
		// order's picture, and a default background is shown instead.
		if(orderCode.getUrl() != null && !orderCode.getUrl().equals(""))
			ZApplication.setImage("http://www.shop.example/app/" + orderCode.getUrl(), viewHolder.code_img,true,null);
		else {
			viewHolder.code_img.setImageDrawable(null);
			viewHolder.code_img.setBackgroundResource(R.drawable.default_other);
		}
		viewHolder.code_text.setText(orderCode.getCode());
		viewHolder.code_discraptrion.setText(orderCode.getTitle());
		// Maps the server state code to a Chinese label; a code that matches none of the branches
		// falls back to the "unused" label set here.
		String str="未使用";
		if(orderCode.getState().equals("unUse")){
			str="未使用";
		}else if(orderCode.getState().equals("brefund")){
			str="退款成功";
		}else if(orderCode.getState().equals("norefund")){
			str="退款失败";
		}else if(orderCode.getState().equals("topass")){
			str="审核通过";
		}else if(orderCode.getState().equals("isUse")){
			str="已经使用";
		}else if(orderCode.getState().equals("askrefund")){
			str="退款申请中";
		}
		viewHolder.code_statu.setText(str);
		return convertView;
	}

	class ViewHolder{
		ImageView code_img;
		TextView code_text;
		TextView code_discraptrion;
		TextView code_statu;
	}
}
