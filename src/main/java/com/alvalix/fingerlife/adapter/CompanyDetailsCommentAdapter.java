/*
 * Shows TakeOutComment entries in a BaseAdapter, one row per comment. Each row has a wait time in
 * minutes, the text, a time, a phone number, a star rating and an optional merchant-reply section.
 * setLists swaps the backing list and asks the list view to redraw. getView reuses rows through a
 * ViewHolder stored in the view tag and rebuilds the reply section on every bind.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeOutComment;
import com.alvalix.fingerlife.view.CommentReplyView;

import java.util.List;

public class CompanyDetailsCommentAdapter extends BaseAdapter {

    private Context context = null;
    private List<TakeOutComment> lists = null;

    public CompanyDetailsCommentAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The list is kept by reference. Passing null makes getCount report zero rows.
     */
    public void setLists(List<TakeOutComment> lists) {
        this.lists = lists;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return lists.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated and its child views looked up only when convertView is null. Reused
        // rows read the cached holder from the tag instead.
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_takeout_comment, null);
            holder = new ViewHolder();
            holder.lengthTime = (TextView) view.findViewById(R.id.timelength);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.commentTime = (TextView) view.findViewById(R.id.time);
            holder.phoneNum = (TextView) view.findViewById(R.id.phoneNum);

            holder.answersContent = (TextView) view.findViewById(R.id.tv_answers_content);

            holder.llayout = (RatingBar) view.findViewById(R.id.ll_comment_group);
            holder.ll_answersParent = (LinearLayout) view.findViewById(R.id.ll_answersParent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A reused row still holds the reply views of the comment it showed before. They are
        // cleared first, otherwise replies would pile up as the list scrolls.
        holder.ll_answersParent.removeAllViews();
        TakeOutComment mTakeOutComment = lists.get(position);
        // A null or whitespace-only answer hides the whole reply section, even when answer data
        // exists.
        if (mTakeOutComment.getAnswers() == null || mTakeOutComment.getAnswers().trim().length() <= 0) {
            holder.ll_answersParent.setVisibility(View.GONE);
        } else {
            holder.ll_answersParent.setVisibility(View.VISIBLE);
            holder.answersContent.setText("店家回复：" + mTakeOutComment.getAnswers());
            if (mTakeOutComment.getAnswerDatas() != null && mTakeOutComment.getAnswerDatas().size() > 0) {
                for (int i = 0; i < mTakeOutComment.getAnswerDatas().size(); i++) {
                    CommentReplyView replyView = new CommentReplyView(context);
                    replyView.setData(mTakeOutComment.getAnswerDatas().get(i));
                    // The last reply hides its bottom line, so three replies show dividers under
                    // the first two only.
                    if (i == mTakeOutComment.getAnswerDatas().size() - 1) {
                        replyView.hideBottomLine();
                    }
                    holder.ll_answersParent.addView(replyView);
                }
            }
        }

        holder.lengthTime.setText(mTakeOutComment.getLengthTime() + "分钟");
        holder.content.setText(mTakeOutComment.getContent());
        holder.commentTime.setText(mTakeOutComment.getCommentTime());
        String number = mTakeOutComment.getPhoneNum();

        holder.phoneNum.setText(number);

        // The comment score is cast to float because RatingBar takes a float rating.
        holder.llayout.setRating((float) mTakeOutComment.getComment());

        return view;
    }

    class ViewHolder {
        TextView lengthTime;
        TextView content;
        TextView commentTime;
        TextView phoneNum;

        RatingBar llayout;
        TextView answersContent;
        LinearLayout ll_answersParent;
    }
}
