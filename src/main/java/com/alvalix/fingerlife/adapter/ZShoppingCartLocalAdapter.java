/*
 * Binds each cart entry to a recycled list_foodlist_item row. getView writes the name, the count
 * and the line total, and rewires both buttons for the row's current position. Count changes come
 * from the ShoppingForAddAndCut callback, which acts on the list that setData stored by reference.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Shopping-cart popup of the high-grade menu (ListView form of NewZShoppingCartLocalAdapter):
 * name, count and line total per item, with + and - buttons that hand the row position, the
 * count view and the button to the ShoppingForAddAndCut callback.
 */
public class ZShoppingCartLocalAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Starts empty so the adapter can be attached before setData runs and reports zero rows.
	 */
	private List<ZShoppingCart> mData = new ArrayList<ZShoppingCart>();
	/**
	 * Stays null until set; until then, taps on + and - do nothing.
	 */
	private ShoppingForAddAndCut mShoppingForAddAndCut = null;

	public ZShoppingCartLocalAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the cart list by reference, so count changes show on the next notify.
	 */
	public void setData(List<ZShoppingCart> data) {
		// A null list is swapped for an empty one, so getCount and getView never see null.
		mData = data == null ? new ArrayList<ZShoppingCart>() : data;
	}

	public void setmShoppingForAddAndCut(ShoppingForAddAndCut mShoppingForAddAndCut) {
		this.mShoppingForAddAndCut = mShoppingForAddAndCut;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView has none to recycle. A recycled row still
		// carries the listeners of its earlier position until they are replaced below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_foodlist_item, parent, false);
		}
		final Button add = (Button) convertView.findViewById(R.id.btn_add);
		final Button cut = (Button) convertView.findViewById(R.id.btn_cut);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		final TextView count = (TextView) convertView.findViewById(R.id.tv_count);
		TextView price = (TextView) convertView.findViewById(R.id.price);
		// The listeners are set again on every bind, so each one captures the position this row
		// shows now and not the position it was first built for.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					// The callback gets the count view and the tapped button so it can update this
					// row in place, without rebinding the whole list.
					mShoppingForAddAndCut.add(false, position, count, add);
				}
			}
		});
		cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					mShoppingForAddAndCut.cut(false, position, count, cut);
				}
			}
		});
		ZShoppingCart item = mData.get(position);
		title.setText(item.getMenuName());
		count.setText("" + item.getCount());
		// Count times unit price is computed in BigDecimal, so the total does not carry the double
		// rounding error of 3 * 0.1 (0.30000000000000004).
		price.setText("¥" + BigDecimal.valueOf(item.getCount()).multiply(BigDecimal.valueOf(item.getPrice())));
		return convertView;
	}
}
