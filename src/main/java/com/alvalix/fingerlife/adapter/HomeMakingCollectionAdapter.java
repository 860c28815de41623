/*
 * Binds a list of collection entries to rows that each have a left area, a fixed-width right area
 * and a visit button. setCollectionList supplies the entries and a type flag, and getView reads
 * both on every bind. The type flag decides whether the company line shows and which mode the
 * visit button sends to CompanyBookActivity. Clicks on the left and right areas go to an
 * OnCollectionItemClickListener, which is read at click time. Because getCount is zero while no
 * list is set, getView only runs after setCollectionList has set the type.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.listener.OnCollectionItemClickListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.homemaking.CompanyBookActivity;

import java.util.List;

public class HomeMakingCollectionAdapter extends BaseAdapter {
	private Context context = null;

	private List<CollectionInfo> collectionList = null;
	private OnCollectionItemClickListener onCollectionItemClickListener = null;
	/**
	 * Width of the right-hand area in every row, given to the constructor; the left area is laid
	 * out with MATCH_PARENT.
	 */
	private int mRightWidth;
	/**
	 * "0" hides the company line and makes the visit button send CompOrPeo "1"; "1" shows it and
	 * sends "2"; any other value shows the line but leaves the button without an action.
	 */
	private String type;

	public HomeMakingCollectionAdapter(Context context, int rightWidth) {
		this.context = context;
		mRightWidth = rightWidth;
	}

	/**
	 * Sets the list and the type together, then redraws the rows; the list is kept as the given
	 * reference.
	 */
	public void setCollectionList(String type, List<CollectionInfo> collectionList) {
		this.collectionList = collectionList;
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to bind one.
		return collectionList == null ? 0 : collectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return collectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views and the holder are created only on inflation; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_homemaking_collection, null);
			holder.item_left = convertView.findViewById(R.id.ll_list_left);
			holder.item_right = convertView.findViewById(R.id.ll_list_right);
			holder.logo = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.serverType = (TextView) convertView.findViewById(R.id.server_type);
			holder.company_to = (TextView) convertView.findViewById(R.id.company_to);
			holder.btn_visit = (Button) convertView.findViewById(R.id.btn_visit);
			if (type.equals("0")) {
				holder.company_to.setVisibility(View.GONE);
			} else {
				holder.company_to.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(collectionList.get(positon).getHallName());
		holder.serverType.setText("服务项目:" + collectionList.get(positon).getServerType());
		holder.company_to.setText("所属公司:" + collectionList.get(positon).getCompanyTo());

		// The button is visible in both cases, and only the background differs: an isOpen of "1"
		// gets the pay selector, anything else the cancel background.
		if (collectionList.get(positon).getIsOpen().equals("1")) {
			holder.btn_visit.setVisibility(View.VISIBLE);
              holder.btn_visit.setBackgroundResource(R.drawable.btn_pay_selector);

		} else {
			holder.btn_visit.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
			holder.btn_visit.setVisibility(View.VISIBLE);
		}

		ZApplication.setImage(collectionList.get(positon).getLogo(), holder.logo, true, null);
		// Layout params are rebuilt on every bind, so recycled rows also get the current right
		// width.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		// Listeners are set again on each bind so they capture this bind's position rather than
		// the one the recycled view first showed.
		holder.item_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCollectionItemClickListener != null)
					onCollectionItemClickListener.onItemClick(positon);

			}
		});
      holder.btn_visit.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// isOpen is checked again at click time against the current list, so a closed entry's
			// button does nothing even though it is shown.
			if (collectionList.get(positon).getIsOpen().equals("1")) {
				if (type.equals("0")) {
					Intent mIntent = new Intent(context, CompanyBookActivity.class);
					mIntent.putExtra("CompOrPeo", "1");
					mIntent.putExtra("companyId",collectionList.get(positon).getId());
					context.startActivity(mIntent);

				} else if (type.equals("1")) {
					Intent mIntent = new Intent(context, CompanyBookActivity.class);
					mIntent.putExtra("CompOrPeo", "2");
					mIntent.putExtra("companyId",collectionList.get(positon).getId());
					context.startActivity(mIntent);
				}
		}
	}});
		// A completed click on the right-hand area fires onCancleCollect; the touches only change
		// its background. Returning false leaves the event to the click handling.
		holder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCollectionItemClickListener != null)
					onCollectionItemClickListener.onCancleCollect(positon);
			}
		});
		holder.item_right.setOnTouchListener(new View.OnTouchListener() {
			ViewHolder finalHolder = holder;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN sets the takeout_listitem colour and ACTION_UP the tab_bar_select
				// colour; other actions leave the colour as it is.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					finalHolder.item_right.setBackgroundColor(context.getResources()
							.getColor(R.color.takeout_listitem));
					break;
				case MotionEvent.ACTION_UP:
					finalHolder.item_right.setBackgroundColor(context.getResources().getColor(R.color.tab_bar_select));
					break;
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * The listener is read only when a click happens, so it can be set before or after the rows
	 * are bound.
	 */
	public void setOnCollectionItemClickListener(OnCollectionItemClickListener onCollectionItemClickListener) {
		this.onCollectionItemClickListener = onCollectionItemClickListener;
	}

	/**
	 * Cached in each row's tag so a recycled view skips the findViewById lookups.
	 */
	class ViewHolder {
		private Button visit;

		LinearLayout layoutTop;


		private TextView booknum;


		View item_left;
		View item_right;

		private ImageView logo;
		private TextView title;
		private TextView serverType;
		private TextView company_to;
		private Button btn_visit;

		private TextView state;
	}

}
