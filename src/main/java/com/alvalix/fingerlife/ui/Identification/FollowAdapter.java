/*
 * Adapts the list of users the current user follows to RecyclerView rows showing name, fan count,
 * circular avatar and a follow button that always reads as already followed. Items are appended
 * with addAll and removed with clear, and neither notifies the view. Tapping a row opens
 * FollowdetailsActivity for the followed user's id. Tapping the button forwards the row position
 * and the button to the SendClickLitener set by the owner.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.Identification.Follow.FollowDate;
import com.alvalix.fingerlife.ui.Identification.Follow.FollowViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FollowDate.FollowListBean.ListBean> dataList;
    private Context mContext;
    private int type;

    private SendClickLitener sendClickLitener;

    public FollowAdapter(int type, Context mContext) {
        this.type = type;
        this.mContext = mContext;
        this.dataList = new ArrayList<>();}

    /**
     * Null or empty lists are ignored, so an empty page leaves the earlier rows in place.
     */
    public void addAll(List<FollowDate.FollowListBean.ListBean> list) {
        if (list != null && list.size() > 0)
            dataList.addAll(list);
    }

    public void clear() {
        dataList.clear();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_follow_view, null);
        return new FollowViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                FollowViewHolder follow = (FollowViewHolder) holder;
                bindStoreData(follow, position);
               holder.itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                               Intent intent = new Intent(mContext, FollowdetailsActivity.class);
                               intent.putExtra("flag", "other");
                               // Every row opens details here, keyed by getFollowUserId, while
                               // FansAdapter opens only type "0" rows and uses getUserId.
                               intent.putExtra("mediaId", dataList.get(position).getFollowUserId());
                               mContext.startActivity(intent);

                   }
               });
        }


    private void bindStoreData(final FollowViewHolder follow, final int position) {
        follow.setIsRecyclable(false);
        final FollowDate.FollowListBean.ListBean model = dataList.get(position);
        follow.title.setText(model.getFollowName());
        // The count is turned into text and placed after a fixed prefix, so a count of 12 shows as
        // that prefix followed by "12".
        follow.desc.setText("粉丝数"+String.valueOf(model.getFansCount()));
        follow.follow_Tv.setText("已关注");
        GlideUtils.loadCircleImageView(mContext, Utils.getUrl("http://www.media-host.example/" + model.getAvatar()), follow.avatar, R.drawable.zhidong_img);

        follow.follow_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before a button is tapped; it receives the position
                // captured when this row was bound.
                sendClickLitener.sendClickLitener(position, follow.follow_Tv);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public void setSendClickLitener(SendClickLitener sendClickLitener) {
        this.sendClickLitener = sendClickLitener;
    }

    public interface SendClickLitener {
        void sendClickLitener(int position, TextView textView);
    }
}
