/*
 * Binds a user's own comments into RecyclerView rows, one row per UserCommentsListBean held in an
 * in-memory list that addAll grows and clear empties. onCreateViewHolder inflates a row, and
 * MyCommitViewHolder looks up its child views once. onBindViewHolder then hands each row to
 * bindComitData, which fills texts, ratings, up to three photos and a nested list of reply views,
 * and wires the click handlers. Because rows are reused, every bind resets the visibility and
 * content that an earlier bind or tap may have changed. A tap on a photo opens
 * SpaceImageDetailActivity with that photo's path, and a tap on the info area goes to the
 * OnAddClickListener.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.MyCommentList;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.SpaceImageDetailActivity;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.CommentReplyView;

import java.util.ArrayList;
import java.util.List;

public class MyDidCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list owned by the adapter; it starts empty, so getItemCount is 0 until addAll is
     * called.
     */
    private List<MyCommentList.UserCommentsListBean> dataList;
    private Context context = null;
    /**
     * Written by the arrow toggle to record whether the tapped row was just closed (true) or
     * opened (false); the toggle decides from the row's own container, not from this flag.
     */
    private boolean showflag = true;
    /**
     * Package-visible and with no setter here; it is dereferenced when show_info_layout is tapped,
     * so it must be assigned before that tap.
     */
    OnAddClickListener onItemAddClick;

    public MyDidCommentAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    /**
     * Ignores null and empty input and otherwise appends in order after the earlier items, so
     * pages can be added one after another. Neither this nor clear notifies the RecyclerView, so
     * the caller must call a notify method afterwards for the rows to change.
     */
    public void addAll(List<MyCommentList.UserCommentsListBean> datas) {
        if (datas == null || datas.size() <= 0)
            return;
        dataList.addAll(datas);
    }

    public void clear() {
        dataList.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets this same layout and holder, which the cast in onBindViewHolder
        // relies on.
        View contentView = LayoutInflater.from(context).inflate(R.layout.list_item_my_comment_new, null);
        return new MyCommitViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindComitData((MyCommitViewHolder) holder, position);
    }

    /**
     * Holder and position are final because the click listeners created below capture them.
     */
    private void bindComitData(final MyCommitViewHolder holder, final int position) {
        final MyCommentList.UserCommentsListBean commentInfo = dataList.get(position);
        // An empty or null logo clears the image view, so a recycled row does not keep the
        // previous comment's logo.
        if (dataList.get(position).getLogo() != null
                && !dataList.get(position).getLogo().equals("")) {
            ZApplication.setImage("http://images.example/" + dataList.get(position).getLogo(), holder.high_logo, true, null);
        } else {
            holder.high_logo.setImageDrawable(null);
        }
        // getType must be non-null here. Type "14" hides goods_linealayout and shows
        // mycomment_grade, and every other type does the reverse; both are set on each bind so a
        // reused row never keeps the other state.
        if (dataList.get(position).getType().equals("14")) {//商家评论
            holder.goods_linealayout.setVisibility(View.GONE);
            holder.mycomment_grade.setVisibility(View.VISIBLE);
        } else {//商品评论
            holder.goods_linealayout.setVisibility(View.VISIBLE);
            holder.mycomment_grade.setVisibility(View.GONE);
        }

        holder.title.setText(dataList.get(position).getSalename());
        holder.goods.setText(dataList.get(position).getCpDetail());
        holder.servicetext.setText(dataList.get(position).getGoodBQ());
        holder.speedtext.setText(dataList.get(position).getDelBQ());

        holder.grade.setVisibility(View.VISIBLE);
        // Ratings arrive as ints and are set as floats: a getDelivery() of 4 shows 4.0 on grade,
        // and a getGoods() of 3 shows 3.0 on service. Both bars are made visible on each bind.
        int star = commentInfo.getDelivery();
        float grade = Float.valueOf(star);
        holder.grade.setRating(grade);
        holder.service.setVisibility(View.VISIBLE);
        int star1 = commentInfo.getGoods();
        float grade1 = Float.valueOf(star1);
        holder.service.setRating(grade1);
        holder.date.setText(Utils.formatDateFormatter(commentInfo.getCreateTime()));
        holder.comment.setText(commentInfo.getContent());
        // Rows are recycled, so the reply views from the previous occupant are removed before this
        // comment's replies are added. Without this, replies would pile up across binds. The
        // container is shown again, as inflated, with the up arrow, since a tap may have hidden it.
        holder.rl_answer.removeAllViews();
        holder.rl_answer.setVisibility(View.VISIBLE);
        holder.show_detail.setImageDrawable(context.getApplicationContext()
                .getResources().getDrawable(R.drawable.arrow_mendian_up));
        // With replies, one CommentReplyView is built per answer in list order; for three answers,
        // views 0 and 1 keep their bottom line and view 2, the last, hides it so no divider trails
        // the list.
        if (commentInfo.getAnswers() != null
                && commentInfo.getAnswers().size() > 0) {
            LogUtils.d("size="+commentInfo.getAnswers().size());
            holder.reback_img.setVisibility(View.GONE);
            for(int i=0;i<commentInfo.getAnswers().size();i++){
                CommentReplyView replyView = new CommentReplyView(context);
                replyView.setData(commentInfo.getAnswers().get(i));
                if(i==commentInfo.getAnswers().size()-1){
                    replyView.hideBottomLine();
                }
                holder.rl_answer.addView(replyView);
            }

        } else {
            // With no replies the container stays empty and the answer text is hidden.
            holder.reback_img.setVisibility(View.GONE);
            holder.answer.setVisibility(View.GONE);
        }
        // Each of the three photo slots is shown and loaded only when its path is non-null and
        // non-empty, and hidden otherwise, so a reused row drops photos the new comment lacks; the
        // path is appended to a fixed image host prefix.
        if (commentInfo.getPhotoPath() != null && !commentInfo.getPhotoPath().equals("")) {
            holder.up_image1.setVisibility(View.VISIBLE);
            ZApplication.setImage("http://images.example/" + commentInfo.getPhotoPath(), holder.up_image1, true, null);

        }else{
            holder.up_image1.setVisibility(View.GONE);
        }
        if (commentInfo.getPhotoPath2() != null && !commentInfo.getPhotoPath2().equals("")) {
            holder.up_image2.setVisibility(View.VISIBLE);
            ZApplication.setImage("http://images.example/" + commentInfo.getPhotoPath2(), holder.up_image2, true, null);
        }else{
            holder.up_image2.setVisibility(View.GONE);
        }
        if (commentInfo.getPhotoPath3() != null && !commentInfo.getPhotoPath3().equals("")) {
            holder.up_image3.setVisibility(View.VISIBLE);
            ZApplication.setImage("http://images.example/" + commentInfo.getPhotoPath3(), holder.up_image3, true, null);
        }else{
            holder.up_image3.setVisibility(View.GONE);
        }
        // The expand arrow is shown when the comment has replies or a first photo.
        if ((commentInfo.getAnswers() != null && commentInfo.getAnswers().size() > 0)
                || (commentInfo.getPhotoPath() != null && !commentInfo.getPhotoPath().equals(""))) {
            holder.show_detail.setVisibility(View.VISIBLE);
            holder.show_detail.setClickable(true);
        } else {
            holder.show_detail.setVisibility(View.GONE);
            holder.show_detail.setClickable(false);
        }

        // The photo listeners capture commentInfo, so they open the paths of the bean bound here,
        // passing the bare path, without the host prefix, as the imageUrl extra.
        holder.up_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                intent.putExtra("imageUrl", commentInfo.getPhotoPath());
                context.startActivity(intent);
            }
        });
        holder.up_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                intent.putExtra("imageUrl", commentInfo.getPhotoPath2());
                context.startActivity(intent);
            }
        });
        holder.up_image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                intent.putExtra("imageUrl", commentInfo.getPhotoPath3());
                context.startActivity(intent);
            }
        });
        // On tap, reads dataList at the position captured at bind time and hands both the index
        // and the bean to the listener.
        holder.show_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemAddClick.onImageClick(position, dataList.get(position));
            }
        });
        // The toggle state is read from the row's own reply container, so each row opens and
        // closes independently.
        holder.show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the container between VISIBLE and GONE and swaps the arrow: open
                // shows arrow_mendian_up and closed shows arrow_mendian, which matches the up
                // arrow the bind sets for an open container.
                if (holder.rl_answer.getVisibility() != View.VISIBLE) {
                    holder.rl_answer.setVisibility(View.VISIBLE);
                    showflag = false;
                    holder.show_detail.setImageDrawable(context.getApplicationContext()
                            .getResources().getDrawable(R.drawable.arrow_mendian_up));
                } else {
                    holder.show_detail.setImageDrawable(context.getApplicationContext()
                            .getResources().getDrawable(R.drawable.arrow_mendian));
                    holder.rl_answer.setVisibility(View.GONE);
                    showflag = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows dataList directly, so it changes as soon as addAll or clear runs, even
        // before any notify.
        return dataList.size();
    }

    /**
     * Finds every child view once per inflated row, so later binds do not search the view tree
     * again.
     */
    class MyCommitViewHolder extends RecyclerView.ViewHolder {
        private ImageView show_detail, up_image1, up_image2, up_image3,
                reback_img;
        private TextView title, goods, speedtext, servicetext,
                date, sPrice, comment, answer;
        RatingBar grade, service;
        private LinearLayout rl_answer, goods_linealayout, mycomment_grade;
        private ImageView high_logo;
        private RelativeLayout show_info_layout;

        public MyCommitViewHolder(View itemView) {
            super(itemView);
            high_logo = (ImageView) itemView.findViewById(R.id.high_logo);
            title = (TextView) itemView.findViewById(R.id.mycomment_name);
            goods = (TextView) itemView.findViewById(R.id.mycomment_goods);
            service = (RatingBar) itemView.findViewById(R.id.service_ratingbar);
            grade = (RatingBar) itemView.findViewById(R.id.grade_ratingbar);
            servicetext = (TextView) itemView.findViewById(R.id.mycomment_speed_taste);
            speedtext = (TextView) itemView.findViewById(R.id.mycomment_speed);
            comment = (TextView) itemView.findViewById(R.id.mycomment_comment);
            date = (TextView) itemView.findViewById(R.id.mycomment_date);
            rl_answer = (LinearLayout) itemView.findViewById(R.id.shop_reback);
            goods_linealayout = (LinearLayout) itemView.findViewById(R.id.goods_linealayout);
            answer = (TextView) itemView.findViewById(R.id.comment_reback);
            up_image1 = (ImageView) itemView.findViewById(R.id.up_image1);
            up_image2 = (ImageView) itemView.findViewById(R.id.up_image2);
            up_image3 = (ImageView) itemView.findViewById(R.id.up_image3);
            reback_img = (ImageView) itemView.findViewById(R.id.reback_img);
            mycomment_grade = (LinearLayout) itemView.findViewById(R.id.mycomment_grade);
            show_detail = (ImageView) itemView.findViewById(R.id.show_detail);
            show_info_layout = (RelativeLayout) itemView.findViewById(R.id.show_info_layout);

        }
    }

    /**
     * Callback for taps on a row's info area, given the row position and its bean.
     */
    public interface OnAddClickListener {
        void onImageClick(int position, MyCommentList.UserCommentsListBean map);
    }
}
