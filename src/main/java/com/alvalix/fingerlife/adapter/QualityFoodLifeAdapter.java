/*
 * Binds food cards from the inherited mDataList into layout_item_home4_new. Each card shows
 * benefit badges, a minimum-order price, prep time with distance, the menu and shop titles, a
 * collection icon and a full-width image at half height. Taps on the card and on the collection
 * icon are passed by position to FoodClickListener when one is set. The payload bind overload
 * refreshes only the collection icon.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.QualitylifeMore;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class QualityFoodLifeAdapter extends ListBaseAdapter<QualitylifeMore.ItemListBean>{
    /**
     * Optional; while null, taps on the card and on the collection icon do nothing.
     */
    private FoodClickListener  foodClickListener;

    private Context context;

    public QualityFoodLifeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_home4_new;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        LinearLayout homeAdapterLinear4 = holder.getView(R.id.homeAdapterLinear4);
        ImageView homeAdapterImg4 =  holder.getView(R.id.homeAdapterImg4);
        ImageView homeAdapterImgCollection4 =  holder.getView(R.id.homeAdapterImgCollection4);
        TextView recommendedText4 =  holder.getView(R.id.recommendedText4);
        TextView recommendedShopText4 =  holder.getView(R.id.recommendedShopText4);
        TextView homeAdapterTextTime4 =  holder.getView(R.id.homeAdapterTextTime4);
        TextView homeAdapterTextPrice4 =  holder.getView(R.id.homeAdapterTextPrice4);

        ImageView jian = holder.getView(R.id.jian);
        ImageView vip = holder.getView(R.id.vip);
        ImageView quan = holder.getView(R.id.quan);
        // getBenefitInfo must be non-null for every item, or binding throws before any view is
        // filled.
        String fullCut = mDataList.get(position).getBenefitInfo().getFullCut();
        String hasCoupon = mDataList.get(position).getBenefitInfo().getHasCoupon();
        String vipCut = mDataList.get(position).getBenefitInfo().getVipCut();

        // Each badge is shown only when its benefit value is present, and hidden otherwise.
        if (!TextUtils.isEmpty(fullCut)){
            jian.setVisibility(View.VISIBLE);
        } else {
            jian.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(hasCoupon)){
            quan.setVisibility(View.VISIBLE);
        } else {
            quan.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vipCut)){
            vip.setVisibility(View.VISIBLE);

        } else {
            vip.setVisibility(View.GONE);
        }

        Log.e("mmmm"," food.list.size==="+mDataList.size());

        // An sPrice of 20 shows as "起送 ¥20".
        homeAdapterTextPrice4.setText("起送 ¥"+mDataList.get(position).getSPrice());
        float distance = (float) mDataList.get(position).getDistance();
        DecimalFormat df = new DecimalFormat("#.00");


        String   distance1 = Utils.formatKm(mDataList.get(position).getDistance());

        // Joins the spend value in minutes with the distance formatted by Utils.formatKm,
        // separated by "分钟/".
        homeAdapterTextTime4.setText(mDataList.get(position).getSpend()+"分钟/"+distance1);
        recommendedText4.setText(mDataList.get(position).getMenuTitle());
        String shopTitle = mDataList.get(position).getShopTitle();
        // Only ASCII parentheses are removed, so "Shop(East)" becomes "ShopEast". Full-width
        // brackets stay, since replace matches the exact character.
        String shopTitle1 = shopTitle.replace("(", "");
        String shopTitle2 = shopTitle1.replace(")", "");
        recommendedShopText4.setText(shopTitle2);

        LLog.e("mDataList.get(position).getIsCollected() = ",mDataList.get(position).getIsCollected());
        // Values other than "0" and "1" change nothing, so a reused holder keeps the previous
        // item's icon.
        if(TextUtils.equals("0",mDataList.get(position).getIsCollected())){
            homeAdapterImgCollection4.setImageResource(R.drawable.collection);
        } else if(TextUtils.equals("1",mDataList.get(position).getIsCollected())){
            homeAdapterImgCollection4.setImageResource(R.drawable.collectioned);
        }
        // The click handlers capture the position from this bind. If items move without a rebind,
        // the callback receives the old index.
        homeAdapterImgCollection4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foodClickListener != null){
                    foodClickListener.onCollect(position);
                }
            }
        });
        homeAdapterLinear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foodClickListener != null){
                    foodClickListener.onItemImage(position);
                }
            }
        });



        //计算屏幕宽度，图片高度为宽度的一半
        int width = Utils.getDisplayWidth(context);

        ViewGroup.LayoutParams ps = homeAdapterImg4.getLayoutParams();
        // The image fills the display width at half that height; a 1080-pixel-wide display gives
        // 1080 by 540.
        ps.height = width/2;
        ps.width = width;
        homeAdapterImg4.setLayoutParams(ps);
        GlideUtils.loadImageView(context, Utils.getUrl(mDataList.get(position).getMenuImg()),homeAdapterImg4, R.drawable.default_other);
    }
    /**
     * After the base call, it redraws only the collection icon from isCollected, using the same
     * "0" and "1" mapping as the full bind. A collect toggle can then update the icon without
     * reloading the image or text.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
        ImageView homeAdapterImgCollection4 =  holder.getView(R.id.homeAdapterImgCollection4);
        LLog.e("mDataList.get(position).getIsCollected() = ",mDataList.get(position).getIsCollected());
        if(TextUtils.equals("0",mDataList.get(position).getIsCollected())){
            homeAdapterImgCollection4.setImageResource(R.drawable.collection);
        } else if(TextUtils.equals("1",mDataList.get(position).getIsCollected())){
            homeAdapterImgCollection4.setImageResource(R.drawable.collectioned);
        }
    }

    public FoodClickListener getFoodClickListener() {
        return foodClickListener;
    }

    public void setFoodClickListener(FoodClickListener foodClickListener) {
        this.foodClickListener = foodClickListener;
    }

    /**
     * onItemImage fires for a tap on the card layout and onCollect for a tap on the collection
     * icon. Each receives the position the row was bound with.
     */
    public interface FoodClickListener {
        void onItemImage(int position);

        void onCollect(int position);

    }
}
