/*
 * Shows a checkable list of TakeOutSelector items, where each row has a message, a summary and a
 * check image. The list comes from the two-argument constructor or from setData, and getCount
 * treats a missing list as empty. A row counts as checked when getCheck is non-zero. The adapter
 * does not change the check itself and shows a new state only after setData or another refresh.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.listener.OnButtonVisitClickListener;

import java.util.ArrayList;

/**
 * 其他服务适配器<br/>
 */
public class CheckServerTypeAdapter extends BaseAdapter{
    /**
     * Rewritten on every getView call, so it only describes the row currently being bound.
     */
    ViewHolder holder;
    private Context mContext;
    private ArrayList<TakeOutSelector> mData;
    private OnButtonVisitClickListener onButtonVisitClickListener;
    
    public CheckServerTypeAdapter(Context context){
        this.mContext = context;
    }
    /**
     * Lets the list be given at construction, so setData is not needed before the first display.
     */
    public CheckServerTypeAdapter(ArrayList<TakeOutSelector> data, Context mContext){
        this.mContext = mContext;
        this.mData = data;
    }
    public void setOnButtonVisitClickListener(OnButtonVisitClickListener onButtonVisitClickListener) {
		this.onButtonVisitClickListener = onButtonVisitClickListener;
	}
    public void setData(ArrayList<TakeOutSelector> lists){
        this.mData = lists;
        notifyDataSetChanged();
    }

    @Override
	public int getCount() {
    	// A null list gives zero rows, so the one-argument constructor can be used before any data
    	// exists.
    	return mData == null ? 0 : mData.size();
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
    	if (convertView == null) {
            holder  = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_servertype, null);
            holder.menu = (TextView) convertView.findViewById(R.id.item_tv);
            holder.summary = (TextView) convertView.findViewById(R.id.item_summary);
            holder.check_num = (ImageView) convertView.findViewById(R.id.check_num);
            // The layout's original colors are saved once per inflated view, so checked rows can
            // restore them after an unchecked bind has recolored the text.
            holder.menuColors = holder.menu.getTextColors();
            holder.summaryColors = holder.summary.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
    	TakeOutSelector item = mData.get(position);
    	holder.summary.setText(item.getSummary());
        
        holder.menu.setText(item.getMessage());
        // 0 means unchecked; any other value, such as 1 or 2, is drawn as checked.
        if(mData.get(position).getCheck() == 0){
        	// Unchecked rows use the unselected colors; checked rows restore the layout's colors.
        	holder.menu.setTextColor(mContext.getResources().getColor(R.color.tab_bar_unselect));
        	holder.summary.setTextColor(mContext.getResources().getColor(R.color.tab_bar_unselect));
        	holder.check_num.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
        }else{
        	holder.menu.setTextColor(holder.menuColors);
        	holder.summary.setTextColor(holder.summaryColors);
        	holder.check_num.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
        }
        
        return convertView;
    }
    
    
    private class ViewHolder {
        TextView menu;
        TextView summary;
        ImageView check_num;
        ColorStateList menuColors;
        ColorStateList summaryColors;
        LinearLayout item;
    }
}
