/*
 * Shows the user's collected items with picture and title and lets them be deleted in edit mode.
 * setEdit flips the flag and redraws, which makes getView show or hide each row's delete button. A
 * delete click removes the item from the backing list itself and redraws. When a no-data view was
 * set, it then passes the list to Utils.checkData again.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.AttentionItem;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collected group buys and mall products: picture and title, plus a delete button in
 * edit mode. Deleting drops the row from the list and updates the "no data" image given with
 * setImageView.
 */
public class UserCenterAttentionListAdapter extends BaseAdapter {

    /**
     * The host ends with a slash, so each item's image path is appended directly.
     */
    private static final String IMAGE_HOST = "http://www.shop.example/app/";

    private final LayoutInflater inflater;
    private List<AttentionItem> mData;
    private boolean edit = false;
    private ImageView noDataView;

    public UserCenterAttentionListAdapter(Context context, List<AttentionItem> data) {
        inflater = LayoutInflater.from(context);
        mData = data == null ? new ArrayList<AttentionItem>() : data;
    }

    public void setData(List<AttentionItem> data) {
        mData = data == null ? new ArrayList<AttentionItem>() : data;
        notifyDataSetChanged();
    }

    /**
     * The image shown when the list is empty.
     */
    public void setImageView(ImageView noDataView) {
        this.noDataView = noDataView;
        // Calling checkData here brings the no-data view in line with the data already held; it is
        // called again after every delete.
        Utils.checkData(mData, noDataView);
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Shows or hides the delete buttons.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_attention, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_attention_image);
        TextView title = (TextView) convertView.findViewById(R.id.tv_attention_title);
        Button delete = (Button) convertView.findViewById(R.id.btn_attention_delete);
        AttentionItem item = mData.get(position);
        ZApplication.setImage(IMAGE_HOST + item.getImage(), image, true, null);
        title.setText(item.getTitle());
        delete.setVisibility(edit ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so a recycled row deletes the item at its current
        // position, not the one the row was first built for.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check ignores a stale click whose position no longer exists, such as
                // position 3 after the list has shrunk to three items.
                if (position < mData.size()) {
                    mData.remove(position);
                    notifyDataSetChanged();
                    if (noDataView != null) {
                        Utils.checkData(mData, noDataView);
                    }
                }
            }
        });
        return convertView;
    }
}
