/*
 * Holds one fan row's views for a RecyclerView adapter. It looks up the title, avatar, description
 * and follow text once, when the holder is built, so binding code can set them directly.
 */
package com.alvalix.fingerlife.ui.Identification.Follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

public class FansViewHolder extends RecyclerView.ViewHolder{
    public TextView follow_Tv;
    public TextView title;
    public TextView desc;
    public ImageView avatar;
    public RatingBar star;
    public TextView distance;

    public FansViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        avatar = (ImageView) itemView.findViewById(R.id.img_headImage);
        desc = (TextView) itemView.findViewById(R.id.tv_desc);
        // follow_Tv is bound to the view with id tv_page_view.
        follow_Tv = (TextView) itemView.findViewById(R.id.tv_page_view);
    }
}
