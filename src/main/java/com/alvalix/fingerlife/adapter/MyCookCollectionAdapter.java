/*
 * Lists the user's collected chefs from Chef entries. Each row is split into a left content area
 * and a right action area whose pixel width the caller passes in. getView shows the chef's name,
 * the booking count with a fixed suffix, cuisines after a fixed label, a status text chosen by the
 * open flag, and the chef logo. Taps on the left area report the position to onItemClick and taps
 * on the right area to onCancleCollect; with no listener set, taps do nothing. setCollectionList
 * swaps the data and redraws.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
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
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.listener.OnCollectionItemClickListener;
import com.alvalix.fingerlife.ui.ZApplication;

import java.util.List;

public class MyCookCollectionAdapter extends BaseAdapter {
    private Context context = null;
    private List<Chef> collectionList = null;
    /**
     * Optional; both click handlers check it for null before calling it.
     */
    private OnCollectionItemClickListener onCollectionItemClickListener = null;
    /**
     * Width in pixels given to the right action area of every row, while the left area is set to
     * MATCH_PARENT.
     */
    private int mRightWidth;

    public MyCookCollectionAdapter(Context context, int rightWidth) {
        this.context = context;
        this.mRightWidth = rightWidth;
    }

    public void setCollectionList(List<Chef> collectionList) {
        this.collectionList = collectionList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before setCollectionList supplies
        // chefs.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cook_collection, null);
            holder.item_left = convertView.findViewById(R.id.ll_list_left);
            holder.item_right = convertView.findViewById(R.id.ll_list_right);
            holder.logo = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.name);
            holder.goodat = (TextView) convertView.findViewById(R.id.goodat);
            holder.state = (TextView) convertView.findViewById(R.id.status);
            holder.layoutTop = (LinearLayout) convertView.findViewById(R.id.layout_parent);
            holder.booknum = (TextView) convertView.findViewById(R.id.booknum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(collectionList.get(positon).getChefname());
        // The sales value is joined with fixed text, so 12 shows as "12人已预定".
        holder.booknum.setText(collectionList.get(positon).getSales() + "人已预定");
        holder.goodat.setText("擅长菜系：" + collectionList.get(positon).getCuisines());

        // Only the value 1 selects the open status text; 0 or any other value selects the resting
        // text. Both branches set the text, so a recycled row never keeps the previous chef's
        // status.
        if (collectionList.get(positon).getIsopen() == 1) {
            holder.state.setText("厨师营业中");
        } else {
            holder.state.setText("厨师休息中");
        }
        ZApplication.setImage(collectionList.get(positon).getCheflogo(), holder.logo, true, null);

        // Both layout params are rebuilt on every bind, so the left area fills the row and the
        // right area gets mRightWidth even on a recycled view.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        // 点击左侧，回调条目点击
        holder.item_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // positon is captured as final at bind time, and the listener field is read when
                // the tap happens. A recycled row therefore reports its current position to
                // whichever listener is set by then.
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
        // Press feedback for the right area: one colour on ACTION_DOWN, another on ACTION_UP.
        holder.item_right.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Removal is requested by a completed click on the right area; the touches only
                // change the background. Returning false leaves the event to the click handling.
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
                    // background unchanged.
                    default:
                        break;
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * The handlers read this field at tap time, so it can be set before or after data arrives and
     * still reaches rows already bound.
     */
    public void setOnCollectionItemClickListener(OnCollectionItemClickListener onCollectionItemClickListener) {
        this.onCollectionItemClickListener = onCollectionItemClickListener;
    }

    /**
     * Child views of one chef row, found once when the row is inflated.
     */
    class ViewHolder {
        View item_left;
        View item_right;
        private ImageView logo;
        private TextView title;
        private TextView goodat;
        private TextView state;
        LinearLayout layoutTop;
        private TextView booknum;
        private Button visit;
    }

}
