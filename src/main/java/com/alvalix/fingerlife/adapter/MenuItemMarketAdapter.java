/*
 * Renders market food items as rows grouped into sections by tagId, with a header text on the
 * first row of each section. Plus, minus and image taps pass the row position to the registered
 * listeners. getView rebuilds each recycled row's buttons, prices, image, tag and summary from its
 * Food. searchHighBackground selects an id whose row background is tinted. The summary is parsed
 * as HTML before it is shown.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.listener.MenuRightListViewItemIconListener;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

/***
 * 菜市场适配器
 */
public class MenuItemMarketAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<Food> list = null;
	private ShoppingForAddAndCut mShoppingForAddAndCut = null;

	private MenuRightListViewItemIconListener mMenuRightListViewItemIconListener = null;

	/**
	 * Starts empty, so until searchHighBackground is called only a food whose trimmed id is empty
	 * matches the tint.
	 */
	private String searchHighBackgroundId = "";
	private static final String TAG = "MenuItemAdapter";

	public MenuItemMarketAdapter(Context context, List<Food> list) {
		mContext = context;
		this.list = list;
	}

	/**
	 * 赋值菜单名称适配菜市场
	 * 
	 * @param list
	 */
	public void setList(List<Food> list) {
		// Replaces the list reference and redraws, so later position-based callbacks index into
		// this new list.
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void setmShoppingForAddAndCut(
			ShoppingForAddAndCut mShoppingForAddAndCut) {
		this.mShoppingForAddAndCut = mShoppingForAddAndCut;
	}

	public void setmMenuRightListViewItemIconListener(
			MenuRightListViewItemIconListener mMenuRightListViewItemIconListener) {
		this.mMenuRightListViewItemIconListener = mMenuRightListViewItemIconListener;
	}

	/**
	 * Only stores the id; the tint appears after the next redraw. Null makes every row white.
	 */
	public void searchHighBackground(String searchHighBackgroundid) {
		this.searchHighBackgroundId = searchHighBackgroundid;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Food myFood = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.market_list_item_layout, null, false);

			holder.textTitle = (TextView) convertView
					.findViewById(R.id.textTitle);
			holder.rootView = (RelativeLayout) convertView
					.findViewById(R.id.rootView);
			holder.btn_add = (TextView) convertView.findViewById(R.id.btn_add);
			holder.btn_cut = (TextView) convertView.findViewById(R.id.btn_cut);

			holder.count_select = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.count_month = (TextView) convertView
					.findViewById(R.id.tv_count_month);

			holder.count_cut = (TextView) convertView
					.findViewById(R.id.tv_count_cut);

			holder.img = (ImageView) convertView
					.findViewById(R.id.img_order_icon);
			holder.linear = convertView.findViewById(R.id.linear);
			holder.linear_bottom = convertView.findViewById(R.id.linear_bottom);
			holder.include = convertView.findViewById(R.id.include);
			holder.summary = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.img_order_tag = (ImageView) convertView.findViewById(R.id.img_order_tag);
			holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Click listeners are rebound on every call, so a recycled row reports its current
		// position, not the one it was first built for.
		final ViewHolder holderRef = holder;
		holder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					// Hands over the count view so the callback can change the shown number
					// without a full refresh.
					mShoppingForAddAndCut.add(true, position,holderRef.count_select, null);
				}
			}
		});

		holder.btn_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShoppingForAddAndCut != null) {
					mShoppingForAddAndCut.cut(true, position, null,null);
				}
			}
		});

		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMenuRightListViewItemIconListener != null) {
					mMenuRightListViewItemIconListener.click(position);
				}
			}
		});
		// The trimmed food id is compared with the stored id exactly as it was passed in.
		if (searchHighBackgroundId != null) {
			String id = myFood.getId().trim();
			if (id.equals(searchHighBackgroundId)) {
				holder.rootView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.address_default_color));
			} else {
				holder.rootView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.white));
			}
		} else {
			holder.rootView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
		}
		// 对对应的控件赋值操作
		if (myFood != null) {
			// Buying is offered only for items flagged business or book; other rows hide the plus
			// button.
			if (myFood.isBusiness()||myFood.isBook()) {
				holder.btn_add.setVisibility(View.VISIBLE);
			}else{
				holder.btn_add.setVisibility(View.GONE);
			}
			// Zero or negative counts hide the minus button and the count text together.
			if (myFood.getCount() <= 0) {
				holder.btn_cut.setVisibility(View.GONE);
				holder.count_select.setVisibility(View.GONE);
			} else {
				holder.btn_cut.setVisibility(View.VISIBLE);
				holder.count_select.setVisibility(View.VISIBLE);
			}
			holder.count_select.setText(myFood.getCount() + "");
			holder.name.setText(myFood.getTitle());
			holder.count_month.setText("月销" + myFood.getSales());
			holder.count_cut.setText("￥"+ Utils.getFormatMoney(myFood.getPrice()) + "/份");
		    
			// The original price string is parsed as a double. Zero, or a value equal to the
			// current price, hides it. Yprice "8" with price 6 shows "￥" + formatted 8 + "/份" with
			// a strike-through.
			if(myFood.getYprice()!=null&&!myFood.getYprice().equals("")){
				if(Double.valueOf(myFood.getYprice())==0||Double.valueOf(myFood.getYprice())==myFood.getPrice()){
					holder.tv_oldprice.setVisibility(View.GONE);
				}
				else{
					holder.tv_oldprice.setVisibility(View.VISIBLE);
					holder.tv_oldprice.setText("￥"+Utils.getFormatMoney(Double.valueOf(myFood.getYprice()))+"/份");
					holder.tv_oldprice.setPaintFlags(holder.tv_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 设置删除线 
				}
			}else{
				// An empty or null original price only blanks the text and does not change
				// visibility or paint flags.
				holder.tv_oldprice.setText("");
			}
			
			// A blank route loads the default drawable, so a reused row does not keep the previous
			// item's image.
			if (myFood.getImgRoute() != null
					&& !myFood.getImgRoute().trim().equals("")) {
				ZApplication.setImage(myFood.getImgRoute(), holder.img,true,null);
			} else {
				holder.img.setImageResource(R.drawable.default_other);
			}

			// Only the exact value "0" hides the special tag.
			if (myFood.getIsSpecial().equals("0")) {
				holder.img_order_tag.setVisibility(View.GONE);
			}else{
				holder.img_order_tag.setVisibility(View.VISIBLE);
			}
			
			// Unlike the plain menu adapter, a non-blank summary is rendered from HTML markup.
			if (myFood.getSummary().equals("")||myFood.getSummary().trim().length()<=0) {
				holder.linear.setVisibility(View.GONE);
				holder.summary.setVisibility(View.GONE);
			}else{
				holder.linear.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(Html.fromHtml(myFood.getSummary()));
			}
			
			// When count reaches or passes total, for example 5 of 5, the plus button switches to
			// the no-add background.
			if (myFood.getCount()>=myFood.getTotal()) {
				holder.btn_add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
			}else{
				holder.btn_add.setBackgroundResource(R.drawable.btn_addfood_selector);
			}
		}
		// the first item of each section shows the section header
		int section = getSectionForPosition(position);
		// Header rows hide linear_bottom. For tagIds [2, 2, 4], rows 0 and 2 are headers.
		if (position == getPositionForSection(section)) {
			holder.include.setVisibility(View.VISIBLE);
			holder.textTitle.setText(myFood.getParentTitle());
			holder.linear_bottom.setVisibility(View.GONE);
		} else {
			holder.include.setVisibility(View.GONE);
			holder.linear_bottom.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rootView;
		TextView textTitle;
		TextView name;
		TextView btn_add;
		TextView btn_cut;
		TextView count_select;
		TextView count_month;
		TextView count_cut;
		ImageView img;
		TextView summary;
		ImageView img_order_tag;
		TextView tv_oldprice;
		View linear;
		View linear_bottom;
		View include;
	}

	/**
	 * Linear search for the first row whose untrimmed id equals searchid, or -1 when none matches.
	 */
	public int getSearchForPosition(String searchid) {
		for (int j = 0; j < list.size(); j++) {
			Food f = list.get(j);
			String tagId = f.getId();
			if (searchid.equals(tagId)) {
				return j;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		return list.get(position).getTagId();
	}

	/**
	 * Returns the first index holding this tagId, or -1. Being called per bind, it scans the list
	 * each time.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			int sortKey = list.get(i).getTagId();

			if (sortKey == section) {
				return i;
			}
		}
		return -1;
	}
}
