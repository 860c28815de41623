package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HomeCategoryBean;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;

/**
 * Body rows of the new home page below its header views: one title row per activity group. The
 * home page fills everything through the header, so the list is empty until groups are set with
 * setDataList.
 */
public class NewHomeAdapter extends ListBaseAdapter<HomeCategoryBean.ActivityGroupListBean> {

    public NewHomeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_new_home;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView title = holder.getView(R.id.tv_title);
        title.setText(mDataList.get(position).getTitle());
    }
}
