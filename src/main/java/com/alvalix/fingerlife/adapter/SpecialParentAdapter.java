/*
 * Shows one row per menu SKU in a spec dialog, each with the SKU name and a TagFlowLayout of its
 * options. While binding a row, it preselects the option stored in the cart's SKU list at the same
 * position. So setmCart must be called before rows are bound, and the cart's SKU list needs an
 * entry for every row. Option taps go to the registered FlowSelectListener as the row position and
 * the chosen option index.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ShopDeatilBean;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Set;

public class SpecialParentAdapter extends ListBaseAdapter<ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku> {

    private Context context;
    private ZShoppingCart mCart;
    /**
     * Reassigned on every bind, so it refers only to the adapter of the row bound most recently.
     */
    private TagAdapter<ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku.skuOptionBean> mAdapter;

    public void setFlowSelectListener(FlowSelectListener flowSelectListener) {
        this.flowSelectListener = flowSelectListener;
    }

    /**
     * May stay null, in which case selections are ignored.
     */
    private FlowSelectListener flowSelectListener;

    public SpecialParentAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recyclerp_item;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {

        TextView view=holder.getView(R.id.speicalTitle);
        view.setText(mDataList.get(position).getSkuName());
        final TagFlowLayout specialTagFlow = holder.getView(R.id.id_seal_flowlayout);
        // A new TagAdapter per bind keeps a recycled row from showing the previous SKU's options.
        // The inner position parameter is the option index and shadows the row position.
        mAdapter= new TagAdapter<ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku.skuOptionBean>(mDataList.get(position).getSkuOption()) {
            @Override
            public View getView(FlowLayout parent, int position, ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku.skuOptionBean skuOptionBean) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_tag,
                        specialTagFlow, false);
                tv.setText(skuOptionBean.getOptionName());
                return tv;
            }
        };
        specialTagFlow.setAdapter(mAdapter);
        // Marks the cart's stored option index as selected, so a stored index of 2 highlights the
        // third option tag.
        mAdapter.setSelectedList(new int[]{mCart.getSkuList().get(position).getPosition()});
        specialTagFlow.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                Log.e("135","choose:"+selectPosSet.toString());
                // Stays -1 when the set is empty. If the set holds several indices, the loop keeps
                // whichever one it visits last.
                int selectPosition=-1;
                for (int pos:selectPosSet) {
                    selectPosition=pos;
                }
                if (flowSelectListener!=null){
                    // When selectPosSet is empty, selectPosition is already -1, so both branches
                    // report -1 for a cleared choice. Otherwise, picking option 1 in row 0 calls
                    // select(0, 1).
                    if (selectPosSet.size()==0&&(specialTagFlow.getSelectedList().size()==0)){
                        Log.e("135","???????????????????");
                        flowSelectListener.select(position,-1);
                    }else {
                        flowSelectListener.select(position,selectPosition);
                    }

                }


            }
        });
    }

    public void setmCart(ZShoppingCart mCart) {
        this.mCart = mCart;
    }

    public interface FlowSelectListener{
        void select(int skuPosition,int optionPosition);
    }
}
