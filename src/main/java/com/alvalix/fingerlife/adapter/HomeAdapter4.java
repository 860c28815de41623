/*
 * Binds the menu entries of one home-screen activity group into rows of layout_item_home4. Each
 * row shows a dish title and image with its shop name, benefit badges, the minimum price, time and
 * distance, and a closed-shop overlay over a full-width banner. Taps on the collect icon and on
 * the row go to two callbacks that both carry parentPosition, the group index fixed at
 * construction, but in opposite argument order. The payload bind only redraws the collect icon
 * from isCollected, so that field must be updated in the list before a partial refresh.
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
import com.alvalix.fingerlife.entity.HomeCategoryBean;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class HomeAdapter4 extends ListBaseAdapter<HomeCategoryBean.ActivityGroupListBean.ItemListBean> {
    /**
     * Assigned only through setOnClickListener, so it must be set before a row is tapped.
     */
    private OnClickListener clickListener;
    private Context context;
    private int parentPosition;
    /**
     * Only stored and returned by getmIndex/setmIndex.
     */
    private int mIndex = -1;
    private collectionListern3 listern3;//添加收藏接口

    public interface OnClickListener {
        void onclik(int position, int mIndex1);
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;

    }
    public interface collectionListern3 {//接口
        void collection3(int position,int mIndex1);
    }

    /**
     * parentPosition is this adapter's group index; both callbacks pass it back unchanged.
     */
    public HomeAdapter4(Context context, collectionListern3 listener, int parentPosition ) {
        super(context);
        this.context = context;
        this.listern3 = listener;
        this.parentPosition = parentPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_home4;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        LinearLayout homeAdapterLinear4 = holder.getView(R.id.homeAdapterLinear4);
        ImageView homeAdapterImg4 = holder.getView(R.id.homeAdapterImg4);
        ImageView homeAdapterImgCollection4 = holder.getView(R.id.homeAdapterImgCollection4);
        TextView recommendedText4 = holder.getView(R.id.recommendedText4);
        TextView recommendedShopText4 = holder.getView(R.id.recommendedShopText4);
        TextView homeAdapterTextTime4 = holder.getView(R.id.homeAdapterTextTime4);
        TextView homeAdapterTextPrice4 = holder.getView(R.id.homeAdapterTextPrice4);
        LinearLayout shopBlackBg = holder.getView(R.id.shopBlackBg);

        ImageView jian= (ImageView) holder.getView(R.id.jian);
        ImageView vip= (ImageView) holder.getView(R.id.vip);
        ImageView quan= (ImageView) holder.getView(R.id.quan);
        String fullCut = mDataList.get(position).getBenefitInfo().getFullCut();
        String hasCoupon = mDataList.get(position).getBenefitInfo().getHasCoupon();
        String vipCut = mDataList.get(position).getBenefitInfo().getVipCut();

        // Each badge shows only for a non-empty string, with null and "" hiding it; getBenefitInfo
        // must be non-null.
        jian.setVisibility(TextUtils.isEmpty(fullCut) ? View.GONE : View.VISIBLE);
        quan.setVisibility(TextUtils.isEmpty(hasCoupon) ? View.GONE : View.VISIBLE);
        vip.setVisibility(TextUtils.isEmpty(vipCut) ? View.GONE : View.VISIBLE);


        homeAdapterTextPrice4.setText("起送 ¥" + mDataList.get(position).getSPrice());
        String distance1 = Utils.formatKm(mDataList.get(position).getDistance());
        // Spend time in minutes, a slash, then the distance as formatted by Utils.formatKm.
        homeAdapterTextTime4.setText("" + mDataList.get(position).getSpend() + "分钟/" + distance1);
        // The main title is the menu item's name, and the shop name goes in the second text view.
        recommendedText4.setText(mDataList.get(position).getMenuTitle());

        String shopTitle = mDataList.get(position).getShopTitle();
       // Strips every ASCII round bracket from the shop title, so "Noodles(East)" becomes
       // "NoodlesEast", while full-width brackets stay. shopTitle must be non-null.
       String shopTitle1 = shopTitle.replace("(", "");
        String shopTitle2 = shopTitle1.replace(")", "");
        recommendedShopText4.setText(shopTitle2);

        LLog.e("mDataList.get(position).getIsCollected() = ",mDataList.get(position).getIsCollected());
        // "0" shows the empty collect icon and "1" the filled one; other values leave the recycled
        // view's previous image.
        if (TextUtils.equals("0", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection4.setImageResource(R.drawable.collection);
        } else if (TextUtils.equals("1", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection4.setImageResource(R.drawable.collectioned);
        }

        // Reports (parentPosition, position), the reverse of the row click's order.
        homeAdapterImgCollection4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listern3.collection3(parentPosition,position);
            }
        });

        // Full-width banner at half height: a 1080 px display gives 1080 x 540. The overlay below
        // reuses this size so it covers the image.
        int width = Utils.getDisplayWidth(context);
        ViewGroup.LayoutParams ps2 = homeAdapterImg4.getLayoutParams();
        ps2.height = width / 2;
        ps2.width = width;
        homeAdapterImg4.setLayoutParams(ps2);

        // The image comes from the menu image path, not the shop logo, appended to a fixed host
        // prefix.
        GlideUtils.loadImageView(context,
                "http://images.example/"+mDataList.get(position).getMenuImg(), homeAdapterImg4, R.drawable.default_other);
        homeAdapterLinear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onclik(position, parentPosition);
            }
        });//进入点击界面

        // 黑色蒙层
        ViewGroup.LayoutParams ps1 = shopBlackBg.getLayoutParams();
        ps1.height = width / 2;
        ps1.width = width;
        shopBlackBg.setLayoutParams(ps1);
        Log.e("135", "isOpen = " + mDataList.get(position).getIsOpen());

        // Only an isOpen of exactly "1" hides the overlay; null or any other value shows it.
        if (TextUtils.equals(mDataList.get(position).getIsOpen(), "1")) {//是否打烊
            shopBlackBg.setVisibility(View.GONE);//不显示
        } else {
            shopBlackBg.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Partial refresh: after the base class handles the payloads, only the collect icon is
     * redrawn, with the same mapping as the full bind.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);


        ImageView homeAdapterImgCollection4 = (ImageView) holder.getView(R.id.homeAdapterImgCollection4);
        LLog.e("mDataList.get(position).getIsCollected() = ",mDataList.get(position).getIsCollected());
        if (TextUtils.equals("0", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection4.setImageResource(R.drawable.collection);
        } else if (TextUtils.equals("1", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection4.setImageResource(R.drawable.collectioned);
        }
    }
    public int getmIndex()
    {
        return mIndex;

    }

    public void setmIndex(int mIndex)
    {
        this.mIndex = mIndex;
    }
}
