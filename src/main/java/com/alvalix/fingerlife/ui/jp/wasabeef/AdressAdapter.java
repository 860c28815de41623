/*
 * Shows classfiyBean.DateBean items in rows of layout_hintmessgedialog_item, putting each item's
 * name in a text view and handing the tapped item to a registered listener. The base adapter
 * supplies getDataList and calls getLayoutId and onBindItemHolder for each row. The listener only
 * reaches rows that are bound after it is set.
 */
package com.alvalix.fingerlife.ui.jp.wasabeef;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.classfiyBean;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;

public class AdressAdapter extends ListBaseAdapter<classfiyBean.DateBean> {

    /**
     * onBindItemHolder never reads these annotated fields, because it looks up each row's views
     * itself.
     */
    @BindView(R.id.adressNameTv)
    TextView adressNameTv;
    @BindView(R.id.titleimg)
    ImageView TitleImg;

    private OnItemClickLinstern onItemClickLinstern;

    private Context context;

    public AdressAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_hintmessgedialog_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // The holder is marked non-recyclable, so RecyclerView will not reuse it to show another
        // position.
        holder.setIsRecyclable(false);
        // adressNameTv is looked up from this row's holder, so each row writes to its own view.
        TextView adressNameTv = (TextView) holder.itemView.findViewById(R.id.adressNameTv);
        adressNameTv.setText(getDataList().get(position).getName());
        // With no listener set, the row gets no click handler, and setting a listener later does
        // not reach rows until they are bound again.
        if (onItemClickLinstern != null) {
            adressNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the list at the position captured when the row was bound,
                    // not at the position the row has when tapped.
                    onItemClickLinstern.onClick(getDataList().get(position));
                }
            });
        }
    }

    public void setOnItemClickLinstern(OnItemClickLinstern onItemClickLinstern) {
        this.onItemClickLinstern = onItemClickLinstern;
    }

    public interface OnItemClickLinstern {
        void onClick(classfiyBean.DateBean data);
    }

}
