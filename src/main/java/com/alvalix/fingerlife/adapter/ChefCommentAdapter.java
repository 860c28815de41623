/*
 * Fills comment rows from CommentInfo entries: the text fields, a rating parsed from the star
 * value, and up to three photos loaded through ZApplication.setImage. getView binds each field and
 * calls showPhoto for each photo slot, which also resizes the slot to imageSize. The photo strip
 * is hidden when all three slots are empty. Subclasses can reach the context through the protected
 * field.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on a chef: user, date, star rating, text and up to three photos, each photo imageSize
 * pixels square.
 */
public class ChefCommentAdapter extends BaseAdapter {

    protected final Context context;
    private final LayoutInflater inflater;
    /**
     * Side length in pixels applied to the width and height of every photo that is shown; the
     * caller passes it in.
     */
    private final int imageSize;
    private List<CommentInfo> commentList = new ArrayList<CommentInfo>();

    public ChefCommentAdapter(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
        inflater = LayoutInflater.from(context);
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList == null ? new ArrayList<CommentInfo>() : commentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chef_comment, parent, false);
            holder = new ViewHolder();
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.star = (RatingBar) convertView.findViewById(R.id.rb_star);
            holder.photos = (LinearLayout) convertView.findViewById(R.id.ll_photos);
            holder.photo1 = (ImageView) convertView.findViewById(R.id.iv_photo1);
            holder.photo2 = (ImageView) convertView.findViewById(R.id.iv_photo2);
            holder.photo3 = (ImageView) convertView.findViewById(R.id.iv_photo3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentInfo info = commentList.get(position);
        holder.nickname.setText(info.getNickname());
        holder.time.setText(info.getCreate_time());
        holder.content.setText(info.getContent());
        // The star value is turned into text and then parsed, so its source type does not matter.
        // For example, "4.5" gives 4.5 stars, while a value that is not a number gives 0 stars
        // instead of throwing.
        holder.star.setRating(parseStar(String.valueOf(info.getStar())));
        boolean any = showPhoto(holder.photo1, info.getPhotoPath());
        // The compound |= always calls showPhoto, unlike ||, so all three slots are updated even
        // after a photo has been found. Without that, later slots of a recycled row could keep an
        // old image.
        any |= showPhoto(holder.photo2, info.getPhotoPath2());
        any |= showPhoto(holder.photo3, info.getPhotoPath3());
        // When no slot has a path, the whole photo row is GONE, so an empty strip takes no space.
        holder.photos.setVisibility(any ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Returns whether the slot shows a photo. A null or empty path hides the view and returns
     * false. Otherwise the view is made visible, sized to an imageSize square when it already has
     * layout params, and given the image.
     */
    private boolean showPhoto(ImageView view, String path) {
        if (path == null || path.length() == 0) {
            view.setVisibility(View.GONE);
            return false;
        }
        view.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = imageSize;
            lp.height = imageSize;
            view.setLayoutParams(lp);
        }
        ZApplication.setImage(path, view, true, null);
        return true;
    }

    private static float parseStar(String star) {
        try {
            return Float.parseFloat(star);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static class ViewHolder {
        TextView nickname;
        TextView time;
        TextView content;
        RatingBar star;
        LinearLayout photos;
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
    }
}
