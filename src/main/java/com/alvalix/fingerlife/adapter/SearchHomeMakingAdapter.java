/*
 * Feeds a ListView with search results of CollectionInfo entries, showing each row's name, service
 * items, company line and logos, and making the visit button open CompanyBookActivity for rows
 * that are open. Callers pass a type string and the list together through setData, which stores
 * both and asks the list to redraw. The type then decides two things: whether the company line
 * shows, and which CompOrPeo extra the booking screen receives. Rows are recycled through a
 * ViewHolder kept in each view's tag, so every bind must reset every per-row state.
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
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.listener.OnButtonVisitClickListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.homemaking.CompanyBookActivity;

import java.util.ArrayList;

public class SearchHomeMakingAdapter extends BaseAdapter {

    private        Context                      context            = null;
    /**
     * Stays null until setData runs; getCount then reports 0, so getView and getItem are not
     * reached with a null list.
     */
    private        ArrayList<CollectionInfo>    lists              = null;
    /**
     * Starts as "" rather than "0", so before setData the company line would show and clicks would
     * take the personal branch.
     */
    private        String                       type               = "";
    private OnButtonVisitClickListener onButtonVisitClickListener;

    public SearchHomeMakingAdapter(Context context) {
        this.context = context;
    }

    public void setOnButtonVisitClickListener(OnButtonVisitClickListener onButtonVisitClickListener) {
        this.onButtonVisitClickListener = onButtonVisitClickListener;
    }

    /**
     * Replaces the type and the list in one step so a redraw never pairs a new list with an old
     * type; the list reference itself is stored.
     */
    public void setData(String type, ArrayList<CollectionInfo> lists) {

        this.lists = lists;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Assumes setData has supplied a list and that position is below getCount.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row inflates the layout and looks up its children; a recycled row takes its
        // cached holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_search_homemaking, null);
            holder = new ViewHolder();
            holder.btn_visit = (Button) convertView
                    .findViewById(R.id.btn_visit);
            holder.goodat = (TextView) convertView
                    .findViewById(R.id.goodat);
            holder.logo = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            // The label is the same for every row, so it is set once when the row is created
            // rather than on each bind.
            holder.btn_visit.setText("立即预约");
            holder.cateLogo_tag = (ImageView) convertView.findViewById(R.id.cateLogo_tag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Type "0" (the company search, per the click handler's comments) hides the company line;
        // any other value shows it as "所属公司:" plus the company.
        if (type.equals("0")) {
            holder.goodat.setVisibility(View.GONE);
        } else {
            holder.goodat.setVisibility(View.VISIBLE);
        }
        holder.name.setText(lists.get(position).getHallName());
        holder.status.setText("服务项目:" + lists.get(position).getServerType());
        holder.goodat.setText("所属公司:" + lists.get(position).getCompanyTo());
        ZApplication.setImage(lists.get(position).getLogo(), holder.logo, true,
                null);
        // Only isOpen "1" gets the active button background; any other value gets the
        // cancelled-style background.
        if (lists.get(position).getIsOpen().equals("1")) {
            holder.btn_visit.setBackgroundResource(R.drawable.btn_pay_selector);
            holder.btn_visit.setClickable(true);
        } else {
            holder.btn_visit
                    .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
            holder.btn_visit.setClickable(false);
        }

        holder.cateLogo_tag.setVisibility(View.INVISIBLE);

        // A null or empty cateLogo keeps the tag image hidden. Visibility is set on every bind so
        // a recycled row does not keep the previous row's tag.
        if (lists.get(position).getCateLogo() == null || lists.get(position).getCateLogo().equals("")) {
            holder.cateLogo_tag.setVisibility(View.INVISIBLE);
        } else {
            holder.cateLogo_tag.setVisibility(View.VISIBLE);
            ZApplication.setImage(lists.get(position).getCateLogo(), holder.cateLogo_tag, true,
                    null);
        }

        // A focusable button inside a ListView row would take focus from the row, so it is made
        // non-focusable to keep row clicks working.
        holder.btn_visit.setFocusable(false);
        // 点击事件
        holder.btn_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking screen opens unless isOpen is "0". Type "0" sends CompOrPeo "1" and
                // any other type sends "2"; both send the row's id as companyId.
                if (!lists.get(position).getIsOpen().equals("0")) {
                    if (type.equals("0")) {// 跳转企业
                        Intent intent = new Intent(context,
                                CompanyBookActivity.class);
                        intent.putExtra("CompOrPeo", "1");
                        intent.putExtra("companyId", lists.get(position).getId());
                        context.startActivity(intent);
                    } else {// 跳转个人
                        Intent intent = new Intent(context,
                                CompanyBookActivity.class);
                        intent.putExtra("CompOrPeo", "2");
                        intent.putExtra("companyId", lists.get(position).getId());
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        private Button btn_visit;
        private TextView goodat;
        private ImageView logo;
        private TextView name;
        private TextView status;
        private ImageView cateLogo_tag;
    }

}
