/*
 * Presents a list of Comment entries as rows with nickname, time, text and a rating bar, keeping
 * each row's views in a ViewHolder set as the tag. The backing list comes from the constructor or
 * from setData, with null turned into an empty list.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on a group buy or product: user, date, rating and text.
 */
public class CommentListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Comment> mData;

    public CommentListAdapter(Context context, List<Comment> data) {
        inflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<Comment>() : data;
    }

    /**
     * Callers notify the adapter themselves afterwards.
     */
    public void setData(List<Comment> data) {
        // Null becomes an empty list, so getCount and getView never see null.
        mData = data == null ? new ArrayList<Comment>() : data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, with no link to the Comment they show.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated without attaching to the parent, and their four views are looked
        // up once. Recycled rows read the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment_list, parent, false);
            holder = new ViewHolder();
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.grade = (RatingBar) convertView.findViewById(R.id.rb_grade);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comment comment = mData.get(position);
        holder.nickname.setText(comment.getNickname());
        holder.time.setText(comment.getTime());
        holder.content.setText(comment.getContent());
        // The grade goes straight to the rating bar with no parsing, unlike the star text in the
        // chef comment rows.
        holder.grade.setRating(comment.getGrade());
        return convertView;
    }

    private static class ViewHolder {
        TextView nickname;
        TextView time;
        TextView content;
        RatingBar grade;
    }
}
