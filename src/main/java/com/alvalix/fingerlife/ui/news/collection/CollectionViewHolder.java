/*
 * Looks up and keeps every child view of the recommended-item row, once per holder.
 * CollectionAdapter then only toggles and fills these fields. The fields come in groups, one per
 * sub-layout of the row: an older-style block, a big-photo block with a single wide image or a
 * three-image row, and a small-photo block. Which group is visible for an item depends on its
 * show_type.
 */
package com.alvalix.fingerlife.ui.news.collection;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

public class CollectionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Filled only when show_type is null, together with title, desc and pageView.
     */
    public ImageView avatar;
    public TextView title;
    public TextView desc;
    public TextView pageView;
    /**
     * Container of the older-style block. Hidden for show_type "1" to "4".
     */
    public RelativeLayout old_view;
    public LinearLayout big_photo_layout;
    /**
     * Shows the view count in the big-photo block, with eye beside it.
     */
    public TextView tv;
    public TextView tv_time;
    public ImageView imageView;
    public TextView title_new;
    /**
     * Taken from R.id.title_img. It is the wide image slot for both show_type "2" and "4", and the
     * adapter resizes it per type.
     */
    public ImageView imageVieworiginal;
    public ImageView eye;
    public LinearLayout linearLayout;
    /**
     * Shown only for show_type "4".
     */
    public ImageView start;
    /**
     * Holds title_img_1 to title_img_3. Visible only for show_type "3".
     */
    public LinearLayout three_photo_line;
    public ImageView title_img_1;
    public ImageView title_img_2;
    public ImageView title_img_3;
    /**
     * Container of the small-photo block, used only for show_type "1".
     */
    public RelativeLayout small_photo_layout;
    public ImageView small_icon;
    public TextView title_name;
    public ImageView eye_small;
    public TextView tv_position_small;
    public TextView tv_time_small;
    public LinearLayout commend_line_small;
    public ImageView commend_image_small;
    /**
     * findViewById returns null for any id the inflated layout lacks. Every id must therefore
     * exist in the layout used for this holder, or the adapter's access to that field throws.
     */
    public CollectionViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        avatar = (ImageView) itemView.findViewById(R.id.img_headImage);
        desc = (TextView) itemView.findViewById(R.id.tv_desc);
        pageView = (TextView) itemView.findViewById(R.id.tv_page_view);
        old_view = (RelativeLayout) itemView.findViewById(R.id.old_view);
        big_photo_layout = (LinearLayout) itemView.findViewById(R.id.big_photo_layout);
        tv = (TextView) itemView.findViewById(R.id.tv_position);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        imageView = (ImageView) itemView.findViewById(R.id.commend_image);
        title_new = (TextView) itemView.findViewById(R.id.tv_title_new);
        imageVieworiginal = (ImageView) itemView.findViewById(R.id.title_img);
        eye = (ImageView) itemView.findViewById(R.id.eye);
        linearLayout = (LinearLayout) itemView.findViewById(R.id.commend_line);
        start = (ImageView) itemView.findViewById(R.id.start);
        three_photo_line = (LinearLayout) itemView.findViewById(R.id.three_photo_line);
        title_img_1 = (ImageView) itemView.findViewById(R.id.title_img_1);
        title_img_2 = (ImageView) itemView.findViewById(R.id.title_img_2);
        title_img_3 = (ImageView) itemView.findViewById(R.id.title_img_3);
        small_photo_layout = (RelativeLayout) itemView.findViewById(R.id.small_photo_layout);
        small_icon = (ImageView) itemView.findViewById(R.id.small_icon);
        title_name = (TextView) itemView.findViewById(R.id.title_name);
        eye_small = (ImageView) itemView.findViewById(R.id.eye_small);
        tv_position_small = (TextView) itemView.findViewById(R.id.tv_position_small);
        tv_time_small = (TextView) itemView.findViewById(R.id.tv_time_small);
        commend_line_small = (LinearLayout) itemView.findViewById(R.id.commend_line_small);
        commend_image_small = (ImageView) itemView.findViewById(R.id.commend_image_small);
    }
}
