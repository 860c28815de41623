/*
 * Feeds a list view of HighGradeFood rows grouped into categories: each row shows name, monthly
 * sales, price with an optional struck-through old price, image, summary and add/cut buttons, and
 * the first row of each tagId also shows a category header. Clicks are not handled here but
 * forwarded with the row position to a ShoppingForAddAndCut or MenuRightListViewItemIconListener
 * set by the owner, so count changes must be made on the list items and shown again through
 * setList. A search result id can be set to tint the matching row, and getSearchForPosition and
 * getPositionForSection map an id or a tagId to a list position.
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
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.listener.MenuRightListViewItemIconListener;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class HighMenuItemAdapter extends BaseAdapter {
    private static final String TAG = "MenuItemAdapter";
    /**
     * Backing rows; must be non-null before the adapter is attached, since getCount and getView
     * read it without a null check.
     */
    private List<HighGradeFood> list=null;
    private Context mContext;
    private ShoppingForAddAndCut mShoppingForAddAndCut=null;
    private MenuRightListViewItemIconListener mMenuRightListViewItemIconListener=null;
    /**
     * Id of the row to highlight; it is compared against each row's trimmed id in getView.
     */
    private String searchHighBackgroundId="";

    public HighMenuItemAdapter(Context mContext, List<HighGradeFood>list) {
        this.mContext = mContext;
        this.list=list;
    }

    /**
     * Swaps the whole data set and redraws, so the owner can push updated counts after an add or
     * cut callback.
     */
    public void setList(List<HighGradeFood> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setmShoppingForAddAndCut(ShoppingForAddAndCut mShoppingForAddAndCut){
        this.mShoppingForAddAndCut=mShoppingForAddAndCut;

    }
    /**
     * Only stores the id; the highlight appears on the next bind, since this does not call
     * notifyDataSetChanged.
     */
    public void searchHighBackground(String searchHighBackgroundid){
        this.searchHighBackgroundId=searchHighBackgroundid;
    }

    public void setmMenuRightListViewItemIconListener(MenuRightListViewItemIconListener mMenuRightListViewItemIconListener){
        this.mMenuRightListViewItemIconListener=mMenuRightListViewItemIconListener;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int positon) {
        return list.get(positon);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row, reusing the cached holder when convertView is recycled; every visibility,
     * colour and background is set on each call so a recycled row never keeps the look of the food
     * it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final HighGradeFood myFood=list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.test_list_item_layout,null,false);
            holder.textTitle=(TextView)convertView.findViewById(R.id.textTitle);
            holder.rootView=(RelativeLayout)convertView.findViewById(R.id.rootView);
            holder.btn_add = (TextView)convertView.findViewById(R.id.btn_add);
            holder.btn_cut=(TextView)convertView.findViewById(R.id.btn_cut);
            holder.count_select = (TextView)convertView.findViewById(R.id.tv_count);
            holder.name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.count_month = (TextView)convertView.findViewById(R.id.tv_count_month);
            holder.count_cut = (TextView)convertView.findViewById(R.id.tv_count_cut);
            holder.img = (ImageView)convertView.findViewById(R.id.img_order_icon);
            holder.linear = convertView.findViewById(R.id.linear);
            holder.linear_bottom = convertView.findViewById(R.id.linear_bottom);
            holder.include=convertView.findViewById(R.id.include);
            holder.summary=(TextView)convertView.findViewById(R.id.tv_detail);
            holder.img_order_tag = (ImageView)convertView.findViewById(R.id.img_order_tag);
            holder.tv_oldprice = (TextView)convertView.findViewById(R.id.tv_oldprice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind because a recycled view now stands for a different
        // position; add also hands over the count TextView so the callback can update the number
        // in place.
        holder.btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mShoppingForAddAndCut!=null){
                    //通过回调函数将数据传过去
                    mShoppingForAddAndCut.add(true, position, holder.count_select, null);
                }
            }
        });
        // Cut passes nulls for both view arguments, so the callback has to refresh the row through
        // the data rather than through a view.
        holder.btn_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShoppingForAddAndCut!=null)
                    mShoppingForAddAndCut.cut(true,position,null, null);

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
        // Tints only the row whose trimmed id equals the search id; all other rows are set back to
        // white.
        if(searchHighBackgroundId!=null){
            String id=myFood.getId().trim();
            if(id.equals(searchHighBackgroundId)){
                holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.address_default_color));
            }else {
                holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }else {
            holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        if(myFood!=null){
            // Add is hidden unless the food is in business or bookable; INVISIBLE keeps its space
            // so the row layout does not shift.
            if (!myFood.isBusiness() && !myFood.isBook())
                holder.btn_add.setVisibility(View.INVISIBLE);
            else
                holder.btn_add.setVisibility(View.VISIBLE);

            holder.count_select.setText(""+myFood.getCount());
            // With a count of zero or less the cut button and the count are hidden, leaving only
            // add.
            if(myFood.getCount()<=0){
                holder.btn_cut.setVisibility(View.INVISIBLE);
                holder.count_select.setVisibility(View.INVISIBLE);
            }else{
                holder.btn_cut.setVisibility(View.VISIBLE);
                holder.count_select.setVisibility(View.VISIBLE);
            }
            holder.name.setText(myFood.getTitle());
            holder.count_month.setText("月销"+myFood.getSales());

            holder.count_cut.setText(String.format("%.2f",myFood.getPrice())+"/份");
            // Resets the old-price view first, so a recycled row does not keep text or a GONE
            // state from its previous food.
            holder.tv_oldprice.setVisibility(View.VISIBLE);
            holder.tv_oldprice.setText("");
            // The original price is shown struck through only when it parses, is non-zero and
            // differs from the current price; e.g. price 8.0 with yprice "10" shows the 10 struck
            // through, while yprice "8" leaves the view empty.
            if(myFood.getYprice()!=null&&!myFood.getYprice().equals("")){
                double tempYprice = Double.valueOf(myFood.getYprice());
                if(myFood.getPrice()!=tempYprice&&tempYprice!= 0){
                    holder.tv_oldprice.setText("￥"+Utils.getFormatMoney(tempYprice)+"/份");
                    holder.tv_oldprice.setPaintFlags(holder.tv_oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    // Hides the old price when its shown text is exactly the same as the current
                    // price text.
                    if(holder.count_cut.getText().toString().equals(holder.tv_oldprice.getText().toString()))
                        holder.tv_oldprice.setVisibility(View.GONE);
                }
            }else {
                holder.tv_oldprice.setText("");
            }



            ZApplication.setImage(myFood.getImgRoute(),holder.img,true,null);
            // isSpecial "0" hides the tag image; any other value shows it.
            if(myFood.getIsSpecial().equals("0")){
                holder.img_order_tag.setVisibility(View.GONE);
            }else{
                holder.img_order_tag.setVisibility(View.VISIBLE);
            }

            // The summary block appears only when the summary has text after trimming; blank or
            // whitespace-only summaries collapse it.
            if(!myFood.getSummary().equals("")&&myFood.getSummary().trim().length()>0){
                holder.linear.setVisibility(View.VISIBLE);
                holder.summary.setVisibility(View.VISIBLE);
                holder.summary.setText(myFood.getSummary());
            }else{
                holder.linear.setVisibility(View.GONE);
                holder.summary.setVisibility(View.GONE);
            }
            // Only items without type options switch the add button to the "no add" look once the
            // count reaches the total; items with options always get the normal add background.
            if (myFood.getTypeList() == null || myFood.getTypeList().size() <= 0) {
                if (myFood.getCount() >= myFood.getTotal()) {
                    holder.btn_add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
                } else {
                    holder.btn_add.setBackgroundResource(R.drawable.btn_addfood_selector);
                }
            } else {
                holder.btn_add.setBackgroundResource(R.drawable.btn_addfood_selector);
            }

        }
        // A header shows only on the first position of its tagId; e.g. tags [3, 3, 5] put headers
        // on positions 0 and 2, and the other rows show the bottom divider instead.
        int section = getSectionForPosition(position);
        if(position == getPositionForSection(section)){
            holder.include.setVisibility(View.VISIBLE);
            holder.textTitle.setText(myFood.getParentTitle());
            holder.linear_bottom.setVisibility(View.GONE);
        }else{
            holder.include.setVisibility(View.GONE);
            holder.linear_bottom.setVisibility(View.VISIBLE);

        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated view.
     */
    class ViewHolder {

        TextView textTitle;
        TextView btn_add,count_cut,name,count_month,count_select,summary,btn_cut,tv_oldprice;
        View linear,linear_bottom,include;
        ImageView img,img_order_tag;
        RelativeLayout rootView;

    }
    /**
     * Returns the index of the first food whose id equals searchid, or -1 if none; unlike the
     * highlight in getView, the id is compared without trimming.
     */
    public int getSearchForPosition(String searchid){
        for (int i = 0; i < list.size(); i++) {
            String foodId = list.get(i).getId();
            if(searchid.equals(foodId)){
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的tagId
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getTagId();
    }

    /**
     * 根据分类的tagId获取其第一次出现的位置
     */
    public int getPositionForSection(int tagid) {
        // Linear scan from the top, so the result is the earliest row with that tagId, or -1 when
        // no row has it.
        for (int i = 0; i < getCount(); i++) {
            int section = list.get(i).getTagId();
            if (section == tagid) {
                return i;
            }
        }
        return -1;
    }


}
