/*
 * Holds the views of one store row, looked up once by id in the constructor so that binding code
 * can set them directly.
 */
package com.alvalix.fingerlife.ui.news.collection;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

public class StoreViewHolder extends RecyclerView.ViewHolder {

    public TextView title, desc, distance, min;

    public ImageView avatar;

    public RatingBar star;

    /**
     * Each findViewById result is cast to its widget type, so the row layout must contain these
     * ids with matching view classes.
     */
    public StoreViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        avatar = (ImageView) itemView.findViewById(R.id.img_headImage);
        desc = (TextView) itemView.findViewById(R.id.tv_desc);
        star = (RatingBar) itemView.findViewById(R.id.ratingBar);
        distance = (TextView) itemView.findViewById(R.id.tv_distance);
        min = (TextView) itemView.findViewById(R.id.tv_min);
    }
}
