/*
 * Shows the dishes in a shopping cart as rows with name, count and line total, plus add and cut
 * buttons. The adapter never changes counts itself. Taps go to a ShoppingForAddAndCut listener
 * along with the row position, the count TextView and the tapped button. A bind with payloads
 * redraws only the count and line total from mDataList.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class NewZShoppingCartLocalAdapter extends ListBaseAdapter<ZShoppingCart> {

	/**
	 * Optional; while it is null, taps on add and cut do nothing.
	 */
	private ShoppingForAddAndCut mShoppingForAddAndCut = null;
	private Context context = null;

	public NewZShoppingCartLocalAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.list_foodlist_item;
	}

	public void setmShoppingForAddAndCut(ShoppingForAddAndCut mShoppingForAddAndCut) {
		this.mShoppingForAddAndCut = mShoppingForAddAndCut;
	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, final int position) {

		final Button add = (Button) holder.getView(R.id.btn_add);
		final Button cut = (Button) holder.getView(R.id.btn_cut);
		TextView title = (TextView) holder.getView(R.id.title);
		final TextView count = (TextView) holder.getView(R.id.tv_count);
		TextView price = (TextView) holder.getView(R.id.price);

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					// Passes false as the first argument, and hands over this row's count view and
					// button so the listener can update them directly.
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


		title.setText(mDataList.get(position).getMenuName());
		count.setText(""+mDataList.get(position).getCount());
        // BigDecimal.valueOf works from each number's decimal form, so a count of 3 and a double
        // price of 0.1 show ¥0.3, not the double product 0.30000000000000004.
        price.setText("¥" + BigDecimal.valueOf(mDataList.get(position).getCount()).multiply(BigDecimal.valueOf(mDataList.get(position).getPrice())));

	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
		// Only the count and line total are refreshed here; the click listeners from the last full
		// bind remain, with the position they captured.
		super.onBindItemHolder(holder, position, payloads);

		TextView count = (TextView) holder.getView(R.id.tv_count);
		TextView price = (TextView) holder.getView(R.id.price);

		count.setText(""+mDataList.get(position).getCount());
		price.setText("¥" + BigDecimal.valueOf(mDataList.get(position).getCount()).multiply(BigDecimal.valueOf(mDataList.get(position).getPrice())));

	}
}
