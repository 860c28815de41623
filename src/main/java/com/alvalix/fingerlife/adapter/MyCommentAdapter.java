/*
 * Shows the user's own comments from CommentInfo entries. Each row holds the shop title, text,
 * delivery speed, formatted creation time and a star rating read from text, plus up to three
 * attached photos. When the shop answered, the row also shows the answer text followed by one
 * CommentReplyView per reply. Tapping a visible photo opens SpaceImageDetailActivity with that
 * photo's path in the "imageUrl" extra. Because rows are recycled, each bind sets photo visibility
 * and rebuilds the answer container rather than keeping the row's earlier state. setCommentList
 * replaces the data and redraws.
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
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.CommentInfo;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.SpaceImageDetailActivity;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.CommentReplyView;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
    private Context context = null;
    private List<CommentInfo> commentList = null;
    private int mRightWidth;

    public MyCommentAdapter(Context context, int rightWidth) {
        this.context = context;
        this.mRightWidth = rightWidth;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setCommentList is
        // called.
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int positon, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        // The first inflation caches the child views in a ViewHolder stored as the row's tag, and
        // recycled rows reuse it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_comment, null);
            holder.title = (TextView) convertView.findViewById(R.id.mycomment_name);//店铺名称
            holder.comment = (TextView) convertView.findViewById(R.id.mycomment_comment);//评论内容
            holder.spend = (TextView) convertView.findViewById(R.id.mycomment_speed);//送餐速度
            holder.grade = (RatingBar) convertView.findViewById(R.id.grade_ratingbar);//星星数量
            holder.date = (TextView) convertView.findViewById(R.id.mycomment_date);//评价时间
            holder.rl_answer = (LinearLayout) convertView.findViewById(R.id.shop_reback);
            holder.answer = (TextView) convertView.findViewById(R.id.comment_reback);
            holder.up_image1 = (ImageView) convertView
                    .findViewById(R.id.up_image1);
            holder.up_image2 = (ImageView) convertView
                    .findViewById(R.id.up_image2);
            holder.up_image3 = (ImageView) convertView
                    .findViewById(R.id.up_image3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.date.setText(Utils.formatDateFormatter(commentList.get(positon).getCreate_time()));
        holder.title.setText(commentList.get(positon).getTitle());
        holder.spend.setText("送餐速度" + commentList.get(positon).getSpeed() + "分钟");
        holder.comment.setText(commentList.get(positon).getContent());
        holder.grade.setVisibility(View.VISIBLE);
        final CommentInfo _commentinfo = commentList.get(positon);
        String star = _commentinfo.getStar();
        // The star text is parsed with Float.valueOf, so "4" gives a rating of 4.0. A null or
        // non-numeric value throws here and the row cannot be bound.
        float grade = Float.valueOf(star);
        holder.grade.setRating(grade);
        // A photo slot is shown only when its path is neither null nor empty; otherwise it is set
        // to GONE, which also hides an image left on a recycled row. Paths "a", "" and null show
        // only the first slot.
        if (_commentinfo.getPhotoPath() != null && !_commentinfo.getPhotoPath().equals("")) {
            holder.up_image1.setVisibility(View.VISIBLE);
            ZApplication.setImage(_commentinfo.getPhotoPath(), holder.up_image1, true, null);
        } else {
            holder.up_image1.setVisibility(View.GONE);
        }

        if (_commentinfo.getPhotoPath2() != null && !_commentinfo.getPhotoPath2().equals("")) {
            holder.up_image2.setVisibility(View.VISIBLE);
            ZApplication.setImage(_commentinfo.getPhotoPath2(), holder.up_image2, true, null);
        } else {
            holder.up_image2.setVisibility(View.GONE);
        }

        if (_commentinfo.getPhotoPath3() != null && !_commentinfo.getPhotoPath3().equals("")) {
            holder.up_image3.setVisibility(View.VISIBLE);
            ZApplication.setImage(_commentinfo.getPhotoPath3(), holder.up_image3, true, null);
        } else {
            holder.up_image3.setVisibility(View.GONE);
        }

        // Listeners are set on all three slots, but a GONE view gets no taps, so only visible
        // photos open the viewer. Each listener captures this bind's _commentinfo, so it opens a
        // photo of the comment the row currently shows.
        holder.up_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                intent.putExtra("imageUrl", _commentinfo.getPhotoPath());
                context.startActivity(intent);
            }
        });

        holder.up_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                intent.putExtra("imageUrl", _commentinfo.getPhotoPath2());
                context.startActivity(intent);
            }
        });

        holder.up_image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SpaceImageDetailActivity.class);
                intent.putExtra("imageUrl", _commentinfo.getPhotoPath3());
                context.startActivity(intent);
            }
        });

        // All children of the answer container are removed first, so reply views added for a
        // recycled row's previous comment do not pile up.
        holder.rl_answer.removeAllViews();

        // The answer section shows only when the trimmed answer text is non-empty, so an answer
        // made only of spaces hides it. Replies are added only in this branch, so without answer
        // text no replies are shown.
        if (commentList.get(positon).getAnswerContent() != null && commentList.get(positon).getAnswerContent().trim().length() > 0) {
            holder.rl_answer.setVisibility(View.VISIBLE);
            holder.answer.setText(commentList.get(positon).getAnswerContent());
            if (commentList.get(positon).getAnswerDatas() != null && commentList.get(positon).getAnswerDatas().size() > 0) {
                for (int i = 0; i < commentList.get(positon).getAnswerDatas().size(); i++) {
                    CommentReplyView replyView = new CommentReplyView(context);
                    replyView.setData(commentList.get(positon).getAnswerDatas().get(i));
                    // The last reply hides its bottom line: with three replies, index 2 calls
                    // hideBottomLine and indices 0 and 1 keep theirs.
                    if (i == commentList.get(positon).getAnswerDatas().size() - 1) {
                        replyView.hideBottomLine();
                    }
                    holder.rl_answer.addView(replyView);
                }
            }

        } else {
            holder.rl_answer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Child views of one comment row, found once when the row is inflated.
     */
    class ViewHolder {
        RatingBar grade;
        private TextView title;
        private TextView comment;
        private TextView date;
        private TextView sPrice;
        private TextView spend;
        private LinearLayout rl_answer;
        private TextView answer;
        private ImageView up_image1, up_image2, up_image3;
    }
}
