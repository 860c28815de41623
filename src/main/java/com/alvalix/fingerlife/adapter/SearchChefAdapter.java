/*
 * Adapts a list of Chef objects to ListView rows built from list_item_cookstyle_chef. setData
 * swaps in the list and asks the view to redraw. getView inflates a row once, caches its child
 * views in a ViewHolder tag, and on each call rebinds the visit button label, sales count, name,
 * cuisines, logo, open or resting status and the optional category tag. Tapping the visit button
 * on an open chef starts either the immediate or the pre-booking order activity, passing the Chef
 * as the "chef" extra.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.listener.OnButtonVisitClickListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.cook.CookPrebookOrderActivity;
import com.alvalix.fingerlife.ui.cook.CookPromptOrderActivity;

import java.util.ArrayList;

public class SearchChefAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<Chef> lists = null;
    private OnButtonVisitClickListener onButtonVisitClickListener;

    public void setOnButtonVisitClickListener(OnButtonVisitClickListener onButtonVisitClickListener) {
        this.onButtonVisitClickListener = onButtonVisitClickListener;
    }

    /**
     * Replaces the backing list reference and tells the ListView to refresh; passing null makes
     * the list empty.
     */
    public void setData(ArrayList<Chef> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    LayoutInflater inflater;

    public SearchChefAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reports 0 while no list is set, so the ListView asks for no rows before setData.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row's position serves as its id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are looked up once. Reused rows get their holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_cookstyle_chef, parent, false);
            holder = new ViewHolder();
            holder.booknum = (TextView) convertView.findViewById(R.id.booknum);
            holder.btn_visit = (Button) convertView.findViewById(R.id.btn_visit);
            holder.goodat = (TextView) convertView.findViewById(R.id.goodat);
            holder.logo = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.cateLogo_tag = (ImageView) convertView.findViewById(R.id.cateLogo_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // isPreBook 0 labels the button for an immediate visit and 1 for booking. Any other value
        // keeps the label from a recycled row.
        if (lists.get(position).getIsPreBook() == 0) {
            holder.btn_visit.setText("立即上门");
        } else if (lists.get(position).getIsPreBook() == 1) {
            holder.btn_visit.setText("预约");
        }
        holder.booknum.setText(lists.get(position).getSales()
                + "人已预订");
        holder.name
                .setText(lists.get(position).getChefname() == null ? "" : lists
                        .get(position).getChefname());
        holder.goodat
                .setText("擅长菜系:" + lists.get(position).getCuisines());
        // The chef's logo is loaded through ZApplication.setImage into the icon view.
        ZApplication.setImage(lists.get(position).getCheflogo(), holder.logo,
                true, null);
        // Open chefs get the pay-style background and a distance line. All other values get the
        // cancel-style background and a resting message.
        if (lists.get(position).getIsopen() == 1) {// 1是营业，0是不营业
            holder.btn_visit
                    .setBackgroundResource(R.drawable.btn_pay_selector);
            holder.btn_visit.setClickable(true);
            holder.status.setText("距离您约" + lists.get(position).getDistance());
        } else {
            holder.btn_visit
                    .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
            holder.btn_visit.setClickable(false);
            holder.status.setText("厨师休息中");
        }
        // INVISIBLE, unlike GONE, keeps the tag's space in the row. The tag is reset first so a
        // recycled row never shows the last chef's tag, and it is made visible only for a
        // non-null, non-empty cateLogo.
        holder.cateLogo_tag.setVisibility(View.INVISIBLE);
        if (lists.get(position).getCateLogo() != null
                && !lists.get(position).getCateLogo().equals("")) {
            holder.cateLogo_tag.setVisibility(View.VISIBLE);
            ZApplication.setImage(lists.get(position).getCateLogo(),
                    holder.cateLogo_tag, true, null);
        } else {
            holder.cateLogo_tag.setVisibility(View.INVISIBLE);
        }

        // Clearing focusability on the row's button keeps the ListView's own item clicks working
        // for the rest of the row.
        holder.btn_visit.setFocusable(false);
        holder.btn_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The tap re-checks isopen and does nothing for 0. It then chooses the activity by
                // isPreBook, and for any value other than 0 or 1 no activity starts.
                if (lists.get(position).getIsopen() != 0) {
                    if (lists.get(position).getIsPreBook() == 0) {
                        Intent intent = new Intent(context,
                                CookPromptOrderActivity.class);
                        intent.putExtra("chef", lists
                                .get(position));
                        context.startActivity(intent);
                    } else if (lists.get(position).getIsPreBook() == 1) {

                        Intent intent = new Intent(context,
                                CookPrebookOrderActivity.class);
                        intent.putExtra("chef", lists
                                .get(position));
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only when a row is first inflated, not on
     * every bind.
     */
    class ViewHolder {
        private ImageView logo;
        private ImageView cateLogo_tag;
        private TextView status;
        private TextView name;
        private TextView goodat;
        private TextView booknum;
        private Button btn_visit;
    }
}
