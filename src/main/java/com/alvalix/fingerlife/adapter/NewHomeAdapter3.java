/*
 * Shows the items of one activity group as cards in a RecyclerView, each with an image, title,
 * minimum order price and favourite icon. The adapter is built with a parentPosition index and
 * sends it, together with the item position, to the collectionListern2 callback when a favourite
 * icon is tapped. The host can therefore locate the item in its nested data. A bind with non-empty
 * payloads redraws only the favourite icon.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HomeCategoryBean;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewHomeAdapter3 extends RecyclerView.Adapter<NewHomeAdapter3.BetterViewHolder> {

	private Context context;
	private collectionListern2 listern2;
	/**
	 * Fixed at construction; every favourite tap on this adapter reports this same value.
	 */
	private int parentPosition;

	/**
	 * Replaces the list reference without notifying, so the caller has to call a notify method
	 * afterwards for the RecyclerView to redraw.
	 */
	public void setmList(List<HomeCategoryBean.ActivityGroupListBean.ItemListBean> mList) {
		this.mList = mList;
	}

	/**
	 * Starts as an empty list rather than null, so getItemCount returns 0 before setmList is
	 * called.
	 */
	private List<HomeCategoryBean.ActivityGroupListBean.ItemListBean> mList = new ArrayList<>();
	
	

	public NewHomeAdapter3(Context context, collectionListern2 listern2, int parentPosition) {
		super();
		this.context = context;
		this.listern2 = listern2;
		this.parentPosition = parentPosition;
	}

	@Override
	public BetterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new BetterViewHolder(
				LayoutInflater.from(context).inflate(R.layout.layout_item_home3, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(BetterViewHolder betterViewHolder, final int position) {
		betterViewHolder.homeAdapterTextPrice3.setText("起送 ¥" + mList.get(position).getSPrice());

		// "0" sets the not-collected icon and "1" the collected one; other values leave the
		// recycled view's icon unchanged.
		if (TextUtils.equals("0", mList.get(position).getIsCollected())) {
			betterViewHolder.homeAdapterImgCollection3.setImageResource(R.drawable.collection);

		} else if (TextUtils.equals("1", mList.get(position).getIsCollected())) {
			betterViewHolder.homeAdapterImgCollection3.setImageResource(R.drawable.collectioned);
		}
		// The callback gets the group index and this bind's position. listern2 is used without a
		// null check, so it must be given to the constructor.
		betterViewHolder.homeAdapterImgCollection3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listern2.collection2(parentPosition, position);
			}
		});

		betterViewHolder.recommendedText2.setText(mList.get(position).getShopTitle());

		// The image is two thirds of the screen width wide and one third tall, e.g. 1080 px gives
		// 720×360, a 2:1 shape.
		int displayWidth = Utils.getDisplayWidth(context);
		ViewGroup.LayoutParams ps = betterViewHolder.homeAdapterImg3.getLayoutParams();
		ps.height = displayWidth / 3;
		ps.width = displayWidth * 2 / 3;
		betterViewHolder.homeAdapterImg3.setLayoutParams(ps);
		// getShopLogo is loaded as given, with default_other shown as the placeholder.
		GlideUtils.loadImageView(context, mList.get(position).getShopLogo(), betterViewHolder.homeAdapterImg3,
				R.drawable.default_other);

	}

	@Override
	public void onBindViewHolder(BetterViewHolder holder, int position, List<Object> payloads) {
		super.onBindViewHolder(holder, position, payloads);
		// Empty payloads ask for a full rebind; otherwise only the favourite icon is refreshed
		// from isCollected.
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else {
			if (TextUtils.equals("0", mList.get(position).getIsCollected())) {
				holder.homeAdapterImgCollection3.setImageResource(R.drawable.collection);

			} else if (TextUtils.equals("1", mList.get(position).getIsCollected())) {
				holder.homeAdapterImgCollection3.setImageResource(R.drawable.collectioned);
			}
		}
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * Looks up the four child views once, when the holder is created.
	 */
	class BetterViewHolder extends RecyclerView.ViewHolder {
		ImageView homeAdapterImg3, homeAdapterImgCollection3;
		TextView recommendedText2, homeAdapterTextPrice3;

		public BetterViewHolder(View view) {
			super(view);
			homeAdapterImg3 = (ImageView) view.findViewById(R.id.homeAdapterImg3);
			homeAdapterImgCollection3 = (ImageView) view.findViewById(R.id.homeAdapterImgCollection3);
			recommendedText2 = (TextView) view.findViewById(R.id.recommendedText2);
			homeAdapterTextPrice3 = (TextView) view.findViewById(R.id.homeAdapterTextPrice3);
		}
	}

	/**
	 * 收藏（取消）
	 */
	public interface collectionListern2 {
		/**
		 * Receives the index given to the adapter at construction and the position of the tapped
		 * item.
		 */
		public void collection2(int parentPosition, int position);
	}
}
