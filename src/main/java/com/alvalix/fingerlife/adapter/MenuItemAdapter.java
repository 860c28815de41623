/*
 * Renders a list of Food items as menu rows grouped into sections by tagId, with a header on the
 * first row of each section. Plus and minus buttons pass the row position to a
 * ShoppingForAddAndCut callback, and tapping the image calls the icon listener. Each bind
 * recomputes visibility, colours and text from the Food, because ListView recycles row views.
 * searchHighBackground picks one id whose row is tinted. getSearchForPosition,
 * getSectionForPosition and getPositionForSection map between ids, positions and sections.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class MenuItemAdapter extends BaseAdapter{
	private Context mContext							= null;
	private List<Food> list								= null;
	private ShoppingForAddAndCut mShoppingForAddAndCut	= null;
	
	private MenuRightListViewItemIconListener mMenuRightListViewItemIconListener	=	null;
	
	private String belong								= "";
	/**
	 * Starts empty, so until searchHighBackground is called only a food whose trimmed id is empty
	 * gets the tint.
	 */
	private String searchHighBackgroundId = "";
	private static final String TAG						= "MenuItemAdapter";
	

	public MenuItemAdapter(Context context,List<Food> list){
		mContext	=	context;
		this.list	=	list;
	}
	
	public void setList(List<Food> list){
		this.list=list;
		this.notifyDataSetChanged();
	}
	
	public void setBelong(String belong){
		this.belong=belong;
	}
	
	public void setmShoppingForAddAndCut(ShoppingForAddAndCut mShoppingForAddAndCut) {
		this.mShoppingForAddAndCut	=	mShoppingForAddAndCut;
	}
    
	public void setmMenuRightListViewItemIconListener(MenuRightListViewItemIconListener mMenuRightListViewItemIconListener) {
		this.mMenuRightListViewItemIconListener	=	mMenuRightListViewItemIconListener;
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
	/**
	 * Stores the id without refreshing, so the tint shows only after the next notifyDataSetChanged
	 * or setList. Passing null paints every row white.
	 */
	public void  searchHighBackground(String searchHighBackgroundid){
		this.searchHighBackgroundId=searchHighBackgroundid;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder				=	null;
		Food myFood  = list.get(position);
		if (convertView==null) {
			holder			= 	new ViewHolder();
			convertView		=	LayoutInflater.from(mContext).inflate(R.layout.test_list_item_layout, null, false);
			
			holder.rootView	= 	(RelativeLayout)convertView.findViewById(R.id.rootView);
			holder.textTitle= 	(TextView)convertView.findViewById(R.id.textTitle);
			holder.btn_add	=	(TextView)convertView.findViewById(R.id.btn_add);
			holder.btn_cut	=	(TextView)convertView.findViewById(R.id.btn_cut);
			
			holder.count_select= (TextView)convertView.findViewById(R.id.tv_count);
			holder.name		=	(TextView)convertView.findViewById(R.id.tv_name);
			holder.count_month=	(TextView)convertView.findViewById(R.id.tv_count_month);
			
			holder.count_cut=	(TextView)convertView.findViewById(R.id.tv_count_cut);
			
			holder.img		=	(ImageView) convertView.findViewById(R.id.img_order_icon);
			holder.linear	=	convertView.findViewById(R.id.linear);
			holder.linear_bottom = convertView.findViewById(R.id.linear_bottom);
			holder.include	=	convertView.findViewById(R.id.include);
			holder.summary	= 	(TextView)convertView.findViewById(R.id.tv_detail);
			holder.img_order_tag = (ImageView) convertView.findViewById(R.id.img_order_tag);
			holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);

			convertView.setTag(holder);
		}else {
			holder		=	(ViewHolder) convertView.getTag();
		}
		
		// Listeners are set again on every bind; a recycled row would otherwise keep a handler
		// that captured an earlier position. holderRef gives the anonymous classes a final
		// reference to this row's views.
		final ViewHolder holderRef = holder;
		holder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mShoppingForAddAndCut!=null){
					// Passes the count view so the callback can update the shown number directly.
					mShoppingForAddAndCut.add(true,position,holderRef.count_select, null);
				}
			}
		});
		
		holder.btn_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mShoppingForAddAndCut!=null){
					mShoppingForAddAndCut.cut(true,position,null,null);
				}
			}
		});
		
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mMenuRightListViewItemIconListener!=null){
					mMenuRightListViewItemIconListener.click(position);
				}
			}
		});
		
		// Compares the trimmed food id with the stored value as given, so a stored id with spaces
		// never matches.
		if (searchHighBackgroundId != null) {
			String id = myFood.getId().trim();
			if (id.equals(searchHighBackgroundId)) {
				holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.address_default_color));
			}else{
				holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
		}else{
			holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		//对对应的控件赋值操作
		if(myFood!=null){
			// The plus button appears only when the item is marked business or book.
			if (myFood.isBusiness()||myFood.isBook()) {
				holder.btn_add.setVisibility(View.VISIBLE);
			}else{
				holder.btn_add.setVisibility(View.GONE);
			}
			
			// A count of zero or less hides both the minus button and the count.
			if (myFood.getCount() <= 0) {
				holder.btn_cut.setVisibility(View.GONE);
				holder.count_select.setVisibility(View.GONE);
			}else {
				holder.btn_cut.setVisibility(View.VISIBLE);
				holder.count_select.setVisibility(View.VISIBLE);
			}
			holder.count_select.setText(myFood.getCount()+"");
			holder.name.setText(myFood.getTitle());
			holder.count_month.setText("月销"+myFood.getSales());
			holder.count_cut.setText("￥"+Utils.getFormatMoney(myFood.getPrice())+"/份");
			
		    // Resets the old-price view on each bind, because a recycled row may still be hidden
		    // or struck through from its previous item.
		    holder.tv_oldprice.setVisibility(View.VISIBLE);
		    holder.tv_oldprice.setText("");
		    holder.tv_oldprice.setPaintFlags(holder.tv_oldprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		    
			// The original price is a string parsed with Double.valueOf. It is hidden when it is
			// zero or equals the current price. For yprice "12.5" and price 10 it shows "￥" +
			// formatted 12.5 + "/份", struck through.
			if(myFood.getYprice()!=null&&!myFood.getYprice().equals("")){
				if(Double.valueOf(myFood.getYprice())==0||Double.valueOf(myFood.getYprice())==myFood.getPrice()){
					holder.tv_oldprice.setVisibility(View.GONE);
				}
				else{
					holder.tv_oldprice.setText("￥"+Utils.getFormatMoney(Double.valueOf(myFood.getYprice()))+"/份");
					// Adds this flag to the existing paint flags; the reset above clears it when the
					// row is reused.
					holder.tv_oldprice.setPaintFlags(holder.tv_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 设置删除线 
				}
			}else{
				// An empty or null original price leaves the view visible but blank, so the row
				// keeps its layout.
				holder.tv_oldprice.setText("");
			}
			
			
			// A blank image route falls back to the default drawable, which also replaces an image
			// left on a recycled row.
			if(myFood.getImgRoute()!=null&&!myFood.getImgRoute().trim().equals("")){
				ZApplication.setImage(myFood.getImgRoute(), holder.img, true,null);
			}else{
				holder.img.setImageResource(R.drawable.default_other);
			}
			
			// Only the exact string "0" hides the special tag. Any other value shows it.
			if(myFood.getIsSpecial().equals("0")){
				holder.img_order_tag.setVisibility(View.GONE);
			}else{
				holder.img_order_tag.setVisibility(View.VISIBLE);
			}
			
			// A summary made only of whitespace hides both the summary and its container.
			if(myFood.getSummary().equals("")||myFood.getSummary().trim().length()<=0){
				holder.linear.setVisibility(View.GONE);
				holder.summary.setVisibility(View.GONE);
			}else{
				holder.linear.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(myFood.getSummary());
			}
			
			// Once the chosen count reaches the total, for example count 3 with total 3, the plus
			// button gets the no-add background.
			if (myFood.getCount()>=myFood.getTotal()) {
				holder.btn_add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
			}else{
				holder.btn_add.setBackgroundResource(R.drawable.btn_addfood_selector);
			}
		}
		// the first item of each section shows the section header
		int section = getSectionForPosition(position);
		// On a header row linear_bottom is hidden. For tagIds [5, 5, 7], positions 0 and 2 show
		// headers.
		if (position == getPositionForSection(section)) {
			holder.include.setVisibility(View.VISIBLE);
			holder.textTitle.setText(myFood.getParentTitle());
			holder.linear_bottom.setVisibility(View.GONE);
		}else {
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
	 * Returns the first index whose id equals searchid exactly, untrimmed, or -1 when none
	 * matches.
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
	
	/**
	 * The item's tagId serves as its section number.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getTagId();
	}

	/**
	 * Scans from the start for the first row with this tagId, so each bind costs a pass over the
	 * list. Returns -1 for an unknown section.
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
