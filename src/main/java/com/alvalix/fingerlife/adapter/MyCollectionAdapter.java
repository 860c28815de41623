/*
 * Lists the user's collected shops from CollectionInfo entries. Each row is split into a left
 * content area and a right action area whose pixel width the caller passes in. getView fills in
 * the name, minimum order price, delivery time, sales count and logo. It also builds a row of
 * small icons and a comma-joined feature summary, and shows a star rating or a state label
 * depending on the open flag. Taps on the left area report the position to onItemClick and taps on
 * the right area to onCancleCollect. setCollectionList replaces the data and redraws.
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
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private Context context = null;
    private List<CollectionInfo> collectionList = null;
    /**
     * Optional; both click handlers check it for null, so rows can be bound and tapped before any
     * listener is set.
     */
    private OnCollectionItemClickListener onCollectionItemClickListener = null;
    /**
     * Width in pixels given to the right action area of every row, while the left area is set to
     * MATCH_PARENT.
     */
    private int mRightWidth;

    public MyCollectionAdapter(Context context, int rightWidth) {
        this.context = context;
        this.mRightWidth = rightWidth;
    }

    public void setCollectionList(List<CollectionInfo> collectionList) {
        this.collectionList = collectionList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setCollectionList
        // delivers data.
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
    public View getView(final int positon, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        // The first inflation caches each child view in a ViewHolder kept as the row's tag, and
        // recycled rows reuse it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mycollection, null);
            holder.item_left = convertView.findViewById(R.id.ll_list_left);
            holder.item_right = convertView.findViewById(R.id.ll_list_right);
            holder.logo = convertView.findViewById(R.id.takeout_merchant_logo);
            holder.takeout_merchant_tag = convertView.findViewById(R.id.takeout_merchant_tag);
            holder.title = convertView.findViewById(R.id.takeout_merchant_name);
            holder.summary = convertView.findViewById(R.id.takeout_merchant_summary);
            holder.sPrice = convertView.findViewById(R.id.tv_start_money);
            holder.spend = convertView.findViewById(R.id.tv_start_time);
            holder.layoutTop = convertView.findViewById(R.id.layout_parent);
            holder.state = convertView.findViewById(R.id.tv_state);
            holder.grade = convertView.findViewById(R.id.grade_ratingbar);
            holder.sellcount = convertView.findViewById(R.id.tv_sellcount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(collectionList.get(positon).getHallName());
        // The numbers are joined with fixed text, so a minimum price of 20 becomes "20元起送" and a
        // sale count of 8 becomes "已售8份".
        holder.sPrice.setText(collectionList.get(positon).getCanSendPrice() + "元起送");
        holder.spend.setText(collectionList.get(positon).getSpend() + "分钟送达");
        holder.sellcount.setText("已售" + collectionList.get(positon).getSellcount() + "份");

        ZApplication.setImage(collectionList.get(positon).getLogo(), holder.logo, true, null);
        // Only the exact string "1" counts as open and shows the rating; any other value shows the
        // state label and hides the rating. getIsOpen must return non-null because equals is
        // called on it.
        if (collectionList.get(positon).getIsOpen().equals("1")) {
            holder.state.setVisibility(View.GONE);
            holder.grade.setVisibility(View.VISIBLE);
            // The evaluate score is turned into a double and narrowed to float for the RatingBar,
            // so a score of 4.5 asks for a rating of 4.5.
            double dd = Double.valueOf(collectionList.get(positon).getEvaluateScore());
            holder.grade.setRating((float) dd);
            holder.grade.setRating((float) dd);
        } else {
            holder.state.setVisibility(View.VISIBLE);
            holder.grade.setVisibility(View.GONE);
        }

        List<String> logoList = collectionList.get(positon).getLogoString();
        // The icon row is cleared on every bind, so a recycled row never keeps old icons.
        holder.layoutTop.removeAllViews();
        if (logoList != null && logoList.size() > 0) {
            for (int k = 0; k < logoList.size(); k++) {
                ImageView img = new ImageView(context);
                // Each icon is a 20dp square converted to pixels by Utils.dip2px, with 5-pixel
                // margins on the left and right. Icons are added in list order, and a null or
                // empty list leaves the row empty.
                LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(Utils.dip2px(20, context),
                        Utils.dip2px(20, context)
                );
                img_params.setMargins(5, 0, 5, 0);
                img.setLayoutParams(img_params);
                holder.layoutTop.addView(img);
                ZApplication.setImage(logoList.get(k), img, true, null);
            }
        }

        List<String> menuList = collectionList.get(positon).getFeature();
        if (menuList != null && menuList.size() > 0) {
            StringBuffer buf = new StringBuffer();
            for (int j = 0; j < menuList.size(); j++) {
                buf.append(menuList.get(j) + ",");
            }
            // Each feature was appended with a trailing comma. Deleting from the last comma to the
            // end removes only that final one, so ["A", "B"] gives "A,B," and then "A,B".
            buf.delete(buf.lastIndexOf(","), buf.length());
            // Summary is set from the features; without features it is cleared below.
            holder.summary.setText(buf.toString());
        } else {
            holder.summary.setText("");
        }

        // Both layout params are rebuilt on every bind, so a recycled row's left area fills the
        // row and its right area gets mRightWidth whatever it held before.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        // 点击左侧，回调条目点击
        holder.item_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // positon is captured as final at bind time. The listeners are replaced on each
                // bind, so a recycled row reports the position it currently shows.
                if (onCollectionItemClickListener != null) {
                    onCollectionItemClickListener.onItemClick(positon);
                }
            }
        });

        // 点击右侧区域，刪除该条收藏
        final ViewHolder itemHolder = holder;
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
                // Cancel fires on a completed click; the touches only change the background.
                // Returning false lets the event pass through to the click handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        itemHolder.item_right.setBackgroundColor(context.getResources().getColor(
                                R.color.takeout_listitem));
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        itemHolder.item_right.setBackgroundColor(context.getResources().getColor(
                                R.color.tab_bar_select));
                        break;
                    }
                    // Any other action, including ACTION_MOVE and ACTION_CANCEL, leaves the
                    // background as it was.
                    default:
                        break;
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * The handlers read this field when a tap happens, so a listener set after rows are bound
     * still receives their taps.
     */
    public void setOnCollectionItemClickListener(OnCollectionItemClickListener onCollectionItemClickListener) {
        this.onCollectionItemClickListener = onCollectionItemClickListener;
    }

    /**
     * Child views of one row, found once when it is inflated and reused on every bind.
     */
    class ViewHolder {
        View item_left;
        View item_right;
        private ImageView logo;
        private TextView title;
        private TextView summary;
        private TextView sPrice;
        private TextView spend;
        private TextView state;
        LinearLayout layoutTop;
        RatingBar grade;
        private ImageView takeout_merchant_tag;
        private TextView sellcount;
    }

}
