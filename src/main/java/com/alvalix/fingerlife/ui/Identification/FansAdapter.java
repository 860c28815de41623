/*
 * Adapts a list of fan entries to RecyclerView rows, each showing the entry's name, fan count and
 * circular avatar. Entries of type "0" also get a follow button, styled by the entry's state.
 * addAll appends entries and clear empties them, but neither notifies the view, so the owner calls
 * notifyDataSetChanged afterwards. Tapping a type "0" row opens FollowdetailsActivity for that
 * user. Tapping the button passes the row position and the button to the SendClickLitener, which
 * leaves the network request to the owner.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.Identification.Follow.FansDate;
import com.alvalix.fingerlife.ui.Identification.Follow.FansViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row data; positions handed to the listener and to the row click handler index into this
     * list.
     */
    private List<FansDate.FansListBean.ListBean> dataList;
    private Context mContext;
    private int type;

    private FansAdapter.SendClickLitener sendClickLitener;

    public FansAdapter(int type, Context mContext) {
        this.type = type;
        this.mContext = mContext;
        this.dataList = new ArrayList<>();
    }

    /**
     * Null or empty lists are ignored, and items are appended after existing ones, so successive
     * pages build up in order.
     */
    public void addAll(List<FansDate.FansListBean.ListBean> list) {
        if (list != null && list.size() > 0)
            dataList.addAll(list);
    }

    public void clear() {
        dataList.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_follow_fans, null);
        return new FansViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FansViewHolder follow = (FansViewHolder) holder;
        bindStoreData(follow, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(dataList.get(position).getType())&&TextUtils.equals("0",dataList.get(position).getType())) {
                    Intent intent = new Intent(mContext, FollowdetailsActivity.class);
                    intent.putExtra("flag", "other");
                    intent.putExtra("mediaId", dataList.get(position).getUserId());
                    mContext.startActivity(intent);
                }

            }
        });
    }

    private void bindStoreData(final FansViewHolder follow, final int position) {
        // A non-recyclable holder keeps one row's button styling from showing up on another row;
        // this matters because a state other than "1" or "0" leaves the button's text and colors
        // as they are.
        follow.setIsRecyclable(false);
        final FansDate.FansListBean.ListBean model = dataList.get(position);
        follow.title.setText(model.getFollowName());
        follow.desc.setText("粉丝数" + model.getFansCount());
        //1、已互相关注；0、未关注
        if (!TextUtils.isEmpty(model.getType()) && TextUtils.equals("0", model.getType())) {
            // State "1" styles the button as a mutual follow with list_item_red text on
            // follow_bg_img; state "0" styles it as a plain follow with white text on
            // follow_bg_red.
            follow.follow_Tv.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", model.getState())) {//已互相关注
                follow.follow_Tv.setText("互相关注");
                follow.follow_Tv.setTextColor(mContext.getResources().getColor(R.color.list_item_red));
                follow.follow_Tv.setBackground(mContext.getResources().getDrawable(R.drawable.follow_bg_img));
            } else if (TextUtils.equals("0", model.getState())) {
                follow.follow_Tv.setText("关注");
                follow.follow_Tv.setTextColor(mContext.getResources().getColor(R.color.white));
                follow.follow_Tv.setBackground(mContext.getResources().getDrawable(R.drawable.follow_bg_red));
            }

        } else {
            // Rows of any other or empty type hide the button entirely, and their row taps do
            // nothing.
            follow.follow_Tv.setVisibility(View.GONE);
        }
        // The avatar path is appended to a fixed host before passing through Utils.getUrl.
        GlideUtils.loadCircleImageView(mContext, Utils.getUrl("http://www.media-host.example/" + model.getAvatar()), follow.avatar, R.drawable.zhidong_img);

        follow.follow_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set through setSendClickLitener before any button is
                // tapped; it gets the position captured at bind time and this row's button, so the
                // owner can restyle the button once its request returns.
                sendClickLitener.sendClickLitener(position, follow.follow_Tv);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public void setSendClickLitener(FansAdapter.SendClickLitener sendClickLitener) {
        this.sendClickLitener = sendClickLitener;
    }


    public interface SendClickLitener {
        void sendClickLitener(int position, TextView textView);
    }


}
