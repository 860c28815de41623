/*
 * Shows a list of collection entries as swipe rows. Each row has a full-width left area with the
 * title, price, sales count, image and an optional special tag, and a right area whose width comes
 * from the constructor. setCollectionList replaces the backing list and triggers a rebind, and
 * getView reuses inflated rows through a holder kept in the view tag. A tap on the left area
 * reports onItemClick with the row position, and a completed click on the right area reports
 * onCancleCollect, both to the listener set through setOnCollectionItemClickListener.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.listener.OnCollectionItemClickListener;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.List;

public class MyHignCollectionAdapter extends BaseAdapter{
    private Context context = null;
    private List<CollectionInfo> collectionList = null;
    /**
     * Null until setOnCollectionItemClickListener is called. Both click handlers read it at click
     * time, so it may be set after rows are bound, and clicks made while it is null are ignored.
     */
    private OnCollectionItemClickListener onCollectionItemClickListener = null;
    // 侧滑
    private int mRightWidth;

    public MyHignCollectionAdapter(Context context, int rightWidth) {
        this.context = context;
        this.mRightWidth = rightWidth;
    }

    public void setCollectionList(List<CollectionInfo> collectionList) {
        this.collectionList = collectionList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached to a list view before
        // setCollectionList is called.
        return collectionList == null ? 0 : collectionList.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int positon, View convertView, ViewGroup parent) {
        // Declared final so the anonymous touch listener below can recolour this same holder's
        // right view.
        final ViewHolder holder;
        // Rows are inflated only when no recycled view is offered; the holder stored with setTag
        // spares repeated findViewById calls on later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hign_collect_list_item, null);
            holder.item_left = convertView.findViewById(R.id.ll_list_left);
            holder.item_right = convertView.findViewById(R.id.ll_list_right);
            holder.logo = (ImageView) convertView.findViewById(R.id.img_order_icon);
            holder.takeout_merchant_tag = (ImageView) convertView.findViewById(R.id.img_order_tag);
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);// 商品名称
            holder.sPrice = (TextView) convertView.findViewById(R.id.tv_count_cut);// 价格
            holder.layoutTop = (LinearLayout) convertView.findViewById(R.id.layout_parent);
            holder.sellcount = (TextView) convertView.findViewById(R.id.tv_count_month);// 销量
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(collectionList.get(positon).getTitle());
        holder.sPrice.setText("￥" + collectionList.get(positon).getPrice());
        holder.sellcount.setText("已售" + collectionList.get(positon).getSales()+"份");// 销量
        ZApplication.setImage(collectionList.get(positon).getImgRoute(), holder.logo, true, null);
        // Only the exact string "0" hides the special tag; any other value shows it again, which
        // also resets a recycled row that had hidden it.
        if (collectionList.get(positon).getIsSpecial().equals("0")) {
            holder.takeout_merchant_tag.setVisibility(View.GONE);
        } else {
            holder.takeout_merchant_tag.setVisibility(View.VISIBLE);
        }
        // Layout params are rebuilt on every bind, so each recycled row again gets a full-width
        // left area and a right area mRightWidth pixels wide.
        LinearLayout.LayoutParams lp1;
        lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);
        // 设置item监听
        holder.item_left.setOnClickListener(new View.OnClickListener() {

            // The listeners are replaced on each bind and capture this bind's positon, so a
            // recycled row reports its current position, not the one it was first built for.
            @Override
            public void onClick(View v) {
                if (onCollectionItemClickListener != null) {
                    onCollectionItemClickListener.onItemClick(positon);
                }

            }
        });

        // The right area fires cancel on a completed click; raw touches only change the background
        // colour on ACTION_DOWN and restore it on ACTION_UP.
        holder.item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onCollectionItemClickListener != null) {
                    onCollectionItemClickListener.onCancleCollect(positon);
                }
            }
        });
        holder.item_right.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.item_right.setBackgroundColor(context.getResources().getColor(R.color.takeout_listitem));
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.item_right.setBackgroundColor(context.getResources().getColor(R.color.tab_bar_select));
                        break;
                }
                // Returning false leaves the touch unconsumed, so the click listener above still
                // receives the click and fires onCancleCollect.
                return false;
            }

        });
        return convertView;
    }

    /**
     * Holds the looked-up child views of one inflated row; it is stored with setTag and fetched
     * with getTag when the row is recycled.
     */
    class ViewHolder {
        View item_left;
        View item_right;
        private ImageView logo;
        private ImageView takeout_merchant_tag;
        private TextView title;
        private TextView sPrice;
        LinearLayout layoutTop;
        private TextView summary;
        RatingBar grade;
        private TextView sellcount;
    }

    public void setOnCollectionItemClickListener(OnCollectionItemClickListener onCollectionItemClickListener) {
        this.onCollectionItemClickListener = onCollectionItemClickListener;

    }
}
