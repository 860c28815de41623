/*
 * Renders each IntegralGoodsBean as a row with image, title, summary and current points, plus the
 * old points struck through when they are higher, reusing rows through a ViewHolder in the view's
 * tag. Each bind installs a new listener on the exchange button that captures that position's
 * bean. The adapter reads the caller's list by reference and has no setter for it.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.ArrayList;

/**
 * 积分商城右边商品列表的适配器：图片、名称、简介、所需积分（原积分划线显示），
 * 点“兑换”把该行商品交给 ExchangeIntegralGoodsListener。
 * 列表由页面持有并就地刷新，页面改动后调用 notifyDataSetChanged。
 */
public class IntegralRightListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<IntegralGoodsBean> list = null;
	private ExchangeIntegralGoodsListener listener;

	public IntegralRightListAdapter(Context mContext, ArrayList<IntegralGoodsBean> allListAll,
			ExchangeIntegralGoodsListener listener) {
		this.mContext = mContext;
		this.list = allListAll;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_right_list, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.goods_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.goods_title);
			viewHolder.summary = (TextView) convertView.findViewById(R.id.goods_summary);
			viewHolder.integral = (TextView) convertView.findViewById(R.id.goods_integral);
			viewHolder.oldIntegral = (TextView) convertView.findViewById(R.id.goods_old_integral);
			viewHolder.exchange = (Button) convertView.findViewById(R.id.goods_exchange);
			// Set once at inflation, the strike-through stays on the reused view's paint, so later
			// binds skip it; setFlags replaces the paint's earlier flags with these two.
			viewHolder.oldIntegral.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// final so the listener below gets this bind's bean, not the one a recycled row showed
		// before.
		final IntegralGoodsBean mContent = list.get(position);
		ZApplication.setImage(mContent.getImgRoute2(), viewHolder.icon, true, null);
		viewHolder.title.setText(mContent.getTitle());
		viewHolder.summary.setText(mContent.getSummary());
		viewHolder.integral.setText(mContent.getIntegral() + "积分");
		// 原积分高于现积分时才显示划线的原积分
		if (mContent.getyIntegral() > mContent.getIntegral()) {
			viewHolder.oldIntegral.setText(mContent.getyIntegral() + "积分");
			viewHolder.oldIntegral.setVisibility(View.VISIBLE);
		} else {
			viewHolder.oldIntegral.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind; a recycled row keeping its old one would
		// exchange the wrong item.
		viewHolder.exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the button does nothing.
				if (listener != null) {
					listener.exchange(mContent);
				}
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		ImageView icon;
		TextView title;
		TextView summary;
		TextView integral;
		TextView oldIntegral;
		Button exchange;
	}
}
