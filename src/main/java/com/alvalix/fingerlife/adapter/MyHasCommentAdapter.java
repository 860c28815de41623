/*
 * Fills a ListView-style list with a user's comments, one row per UserCommentsListBean from a list
 * the caller passes to setCommentList together with the click listener. getView reuses convertView
 * when it is given one, taking its ViewHolder from the tag, and otherwise inflates the row and
 * looks up its children once. Each call then resets and fills texts, ratings, up to three photos
 * and a nested list of reply views, and rewires the click handlers, because a reused view still
 * carries the previous row's state. Photo taps open SpaceImageDetailActivity, the info area calls
 * OnAddClickListener, and the arrow opens or closes the replies.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.List;

public class MyHasCommentAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Caller's list, stored by reference; while it is null getCount reports 0, so getView is not
     * asked for any row.
     */
    private List<MyCommentList.UserCommentsListBean> commentList = null;
    /**
     * One flag for the whole adapter, shared by every row's arrow listener; each tap recomputes it
     * from the tapped row.
     */
    private boolean showflag = true;
    private int mRightWidth;
    /**
     * Set together with the list in setCommentList; a tap on show_info_layout calls it, so
     * setCommentList must run before that tap.
     */
    OnAddClickListener onItemAddClick;

    public MyHasCommentAdapter(Context context, int rightWidth) {
        this.context = context;
        this.mRightWidth = rightWidth;
    }

    /**
     * Replaces the list and listener, then calls notifyDataSetChanged so the list asks for its
     * rows again; later changes to the same list object need another notify before they appear.
     */
    public void setCommentList(List<MyCommentList.UserCommentsListBean> list, OnAddClickListener onAddClickListener) {
        this.commentList = list;
        this.onItemAddClick = onAddClickListener;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself; valid only for positions below getCount.
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id follows the index rather than the bean.
        return position;
    }

    @Override
    public View getView(final int positon, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a row view: inflate it, look up each child once and store the ViewHolder in
        // the tag; later calls that pass this convertView read the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_my_comment_new, null);
            holder.high_logo = (ImageView) convertView.findViewById(R.id.high_logo);
            holder.title = (TextView) convertView.findViewById(R.id.mycomment_name);
            holder.goods = (TextView) convertView
                    .findViewById(R.id.mycomment_goods);
            holder.service = (RatingBar) convertView.findViewById(R.id.service_ratingbar);
            holder.grade = (RatingBar) convertView.findViewById(R.id.grade_ratingbar);
            holder.servicetext = (TextView) convertView.findViewById(R.id.mycomment_speed_taste);
            holder.speedtext = (TextView) convertView.findViewById(R.id.mycomment_speed);
            holder.comment = (TextView) convertView.findViewById(R.id.mycomment_comment);
            holder.date = (TextView) convertView.findViewById(R.id.mycomment_date);
            holder.rl_answer = (LinearLayout) convertView.findViewById(R.id.shop_reback);
            holder.goods_linealayout = (LinearLayout) convertView.findViewById(R.id.goods_linealayout);
            holder.answer = (TextView) convertView.findViewById(R.id.comment_reback);
            holder.up_image1 = (ImageView) convertView.findViewById(R.id.up_image1);
            holder.up_image2 = (ImageView) convertView.findViewById(R.id.up_image2);
            holder.up_image3 = (ImageView) convertView.findViewById(R.id.up_image3);
            holder.reback_img = (ImageView) convertView.findViewById(R.id.reback_img);
            holder.mycomment_grade = (LinearLayout) convertView.findViewById(R.id.mycomment_grade);
            holder.show_detail = (ImageView) convertView.findViewById(R.id.show_detail);
            holder.show_info_layout = (RelativeLayout) convertView.findViewById(R.id.show_info_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing logo clears the image, so a recycled row does not show the previous
        // row's logo.
        if (commentList.get(positon).getLogo() != null
                && !commentList.get(positon).getLogo().equals("")) {
            ZApplication.setImage("http://images.example/" + commentList.get(positon).getLogo(), holder.high_logo, true, null);
        } else {
            holder.high_logo.setImageDrawable(null);
        }
        // getType must be non-null. Type "14" shows mycomment_grade and hides goods_linealayout,
        // and any other type reverses that; both are set on every call so a reused view never
        // keeps the other state.
        if(commentList.get(positon).getType().equals("14")){
            holder.goods_linealayout.setVisibility(View.GONE);
            holder.mycomment_grade.setVisibility(View.VISIBLE);
        }else{
            holder.goods_linealayout.setVisibility(View.VISIBLE);
            holder.mycomment_grade.setVisibility(View.GONE);
        }

        holder.title.setText(commentList.get(positon).getSalename());
        holder.goods.setText(commentList.get(positon).getCpDetail());
        holder.servicetext.setText(commentList.get(positon).getGoodBQ());
        holder.speedtext.setText(commentList.get(positon).getDelBQ());

        holder.grade.setVisibility(View.VISIBLE);
        // Int ratings become floats for the RatingBars: a getDelivery() of 5 shows 5.0 on grade,
        // and a getGoods() of 2 shows 2.0 on service.
        int star = commentList.get(positon).getDelivery();
        float grade = Float.valueOf(star);
        holder.grade.setRating(grade);
        holder.service.setVisibility(View.VISIBLE);
        int star1 = commentList.get(positon).getGoods();
        float grade1 = Float.valueOf(star1);
        holder.service.setRating(grade1);
        holder.date.setText(Utils.formatDateFormatter(commentList.get(positon)
                .getCreateTime()));
        holder.comment.setText(commentList.get(positon).getContent());
        // The expand arrow depends only on the first photo path, so a comment with replies but no
        // first photo gets no arrow, and its replies stay visible because the container is set to
        // VISIBLE just below.
        if (commentList.get(positon).getPhotoPath() != null && !commentList.get(positon).getPhotoPath().equals("")) {
            holder.show_detail.setVisibility(View.VISIBLE);
            holder.show_detail.setClickable(true);
        } else {
            holder.show_detail.setVisibility(View.GONE);
            holder.show_detail.setClickable(false);
        }
        // The reply container is emptied before refilling, because a recycled convertView still
        // holds the earlier row's replies. It is shown again, as inflated, with the up arrow,
        // since a tap on the arrow may have hidden it.
        holder.rl_answer.removeAllViews();
        holder.rl_answer.setVisibility(View.VISIBLE);
        holder.show_detail.setImageDrawable(context
                .getApplicationContext().getResources()
                .getDrawable(R.drawable.arrow_mendian_up));
        // Each answer becomes one CommentReplyView, added in order, and the last one hides its
        // bottom line; two answers give a divider under the first reply only.
        if (commentList.get(positon).getAnswers() != null
                && commentList.get(positon).getAnswers().size() > 0) {
            LogUtils.d("size="+commentList.get(positon).getAnswers().size());
            holder.reback_img.setVisibility(View.GONE);
            for(int i=0;i<commentList.get(positon).getAnswers().size();i++){
                CommentReplyView replyView = new CommentReplyView(context);
                replyView.setData(commentList.get(positon).getAnswers().get(i));
                if(i==commentList.get(positon).getAnswers().size()-1){
                    replyView.hideBottomLine();
                }
                holder.rl_answer.addView(replyView);
            }

        } else {
            // Without answers the container stays empty and the answer text is hidden.
            holder.reback_img.setVisibility(View.GONE);
            holder.answer.setVisibility(View.GONE);
        }
        // Each photo slot is shown and loaded from the host prefix plus its path only when that
        // path is non-null and non-empty, and hidden otherwise, so a reused view drops photos this
        // comment lacks.
        if (commentList.get(positon).getPhotoPath() != null && !commentList.get(positon).getPhotoPath().equals("")) {
            holder.up_image1.setVisibility(View.VISIBLE);
            ZApplication.setImage("http://images.example/" + commentList.get(positon).getPhotoPath(), holder.up_image1,
                    true,null);
        } else {
            holder.up_image1.setVisibility(View.GONE);
        }
        if (commentList.get(positon).getPhotoPath2() != null && !commentList.get(positon).getPhotoPath2().equals("")) {
            holder.up_image2.setVisibility(View.VISIBLE);
            ZApplication.setImage("http://images.example/" + commentList.get(positon).getPhotoPath2(), holder.up_image2,
                    true,null);
        } else {
            holder.up_image2.setVisibility(View.GONE);
        }
        if (commentList.get(positon).getPhotoPath3() != null && !commentList.get(positon).getPhotoPath3().equals("")) {
            holder.up_image3.setVisibility(View.VISIBLE);
            ZApplication.setImage("http://images.example/" + commentList.get(positon).getPhotoPath3(), holder.up_image3,
                    true,null);
        } else {
            holder.up_image3.setVisibility(View.GONE);
        }
        // These listeners look up commentList with the captured position at tap time, so they open
        // whichever bean holds that index when tapped; the bare path is passed as the imageUrl
        // extra.
        holder.up_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                intent.putExtra("imageUrl", commentList.get(positon).getPhotoPath());
                context.startActivity(intent);
            }
        });
        holder.up_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                intent.putExtra("imageUrl", commentList.get(positon).getPhotoPath2());
                context.startActivity(intent);
            }
        });
        holder.up_image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                intent.putExtra("imageUrl", commentList.get(positon).getPhotoPath3());
                context.startActivity(intent);
            }
        });
        holder.show_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemAddClick.onImageClick(positon,commentList.get(positon));
            }
        });
        // holder is assigned in both branches above, so it is not effectively final; this final
        // copy lets the anonymous listener capture it.
        final ViewHolder finalHolder = holder;
        holder.show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showflag belongs to the adapter, so it is set from this row's own reply
                // container before use, and the open or closed state stays per row.
                showflag = finalHolder.rl_answer.getVisibility() != View.VISIBLE;
                if (showflag) {
                    finalHolder.rl_answer.setVisibility(View.VISIBLE);
                    showflag = false;
                    finalHolder.show_detail.setImageDrawable(context
                            .getApplicationContext().getResources()
                            .getDrawable(R.drawable.arrow_mendian_up));

                } else {
                    finalHolder.show_detail.setImageDrawable(context
                            .getApplicationContext().getResources()
                            .getDrawable(R.drawable.arrow_mendian));
                    finalHolder.rl_answer.setVisibility(View.GONE);
                    showflag = true;
                }
            }
        });
        // The returned view is either the reused convertView or the newly inflated one, now
        // holding this position's data.
        return convertView;
    }

    /**
     * Holder kept in the view's tag; its fields are filled once, when the row is inflated.
     */
    class ViewHolder {
        private ImageView show_detail, up_image1, up_image2, up_image3,
                reback_img;
        private TextView title, goods, speedtext, servicetext,
                date, sPrice, comment, answer;
        RatingBar grade, service;
        private LinearLayout rl_answer,goods_linealayout,mycomment_grade;
        private ImageView high_logo;
        private RelativeLayout show_info_layout;
    }

    /**
     * Callback for taps on a row's info area, given the position and its bean.
     */
    public interface OnAddClickListener {
        void onImageClick(int position, MyCommentList.UserCommentsListBean map);
    }
}
