/*
 * Lists Chef entries as bookable staff. Each row shows a rating, a booking count, a name, service
 * items, a logo and an optional category badge. setData swaps the list and redraws it. getView
 * reuses rows through a ViewHolder kept in the view tag, and ZApplication.setImage loads both
 * images. Each row's visit button opens CompanyBookActivity for that chef.
 */
package com.alvalix.fingerlife.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.homemaking.CompanyBookActivity;

import java.util.ArrayList;

public class CompanyPeopleAdapter extends BaseAdapter {

    /**
     * An Activity rather than a plain Context, so startActivity from the visit button needs no
     * new-task flag.
     */
    private Activity context = null;
    private ArrayList<Chef> lists = null;

    public CompanyPeopleAdapter(Activity context) {
        super();
        this.context = context;
    }

    /**
     * The list is kept by reference. Null makes getCount report zero rows.
     */
    public void setData(ArrayList<Chef> lists) {
        this.lists = lists;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_company_people, null);
            holder = new ViewHolder();
            holder.bar = (RatingBar) convertView.findViewById(R.id.grade_ratingbar);
            holder.booknum = (TextView) convertView.findViewById(R.id.booknum);
            holder.btn_visit = (Button) convertView.findViewById(R.id.btn_visit);
            holder.goodat = (TextView) convertView.findViewById(R.id.goodat);
            holder.logo = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.cateLogo_tag = (ImageView) convertView.findViewById(R.id.cateLogo_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //获取评分  显示到界面
        double barnum = Double.valueOf(lists.get(position).getGrade()).doubleValue();
        holder.bar.setRating((float) barnum);

        holder.booknum.setText(lists.get(position).getSales() + "人预订");
        holder.name.setText(lists.get(position).getChefname());
        holder.goodat.setText("服务项目:" + lists.get(position).getCuisines());

        ZApplication.setImage(lists.get(position).getCheflogo(), holder.logo, true, null);

        // The badge is hidden first and shown only when the cate logo is non-null and non-empty. A
        // reused row therefore never keeps the previous chef's badge.
        holder.cateLogo_tag.setVisibility(View.INVISIBLE);
        if (lists.get(position).getCateLogo() != null && !lists.get(position).getCateLogo().equals("")) {
            holder.cateLogo_tag.setVisibility(View.VISIBLE);
            ZApplication.setImage(lists.get(position).getCateLogo(), holder.cateLogo_tag, true, null);
        } else {
            holder.cateLogo_tag.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind, so the captured position always matches the chef
        // currently shown in the reused row.
        holder.btn_visit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, CompanyBookActivity.class);
                // The intent carries CompOrPeo set to "2" and passes the chef id under the
                // companyId key.
                intent.putExtra("CompOrPeo", "2");
                intent.putExtra("companyId", lists.get(position).getChefid());
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    class ViewHolder {
        private ImageView logo,cateLogo_tag;
        private TextView name, goodat, booknum;
        private RatingBar bar;
        private Button btn_visit;
    }
}
