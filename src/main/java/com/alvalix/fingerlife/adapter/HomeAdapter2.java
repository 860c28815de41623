/*
 * Binds the shop entries of one home-screen activity group into rows of layout_item_home2. Each
 * row shows benefit badges, a star rating, the minimum order price, the title, time and distance,
 * a half-height banner image and a closed-shop overlay. The adapter belongs to one parent group,
 * whose index parentPosition is fixed at construction and sent back with the row position through
 * two callbacks: one for the collect icon and one for the whole row. The payload bind only redraws
 * the collect icon from the item's current isCollected value, so that field must be changed in the
 * data list before a partial refresh.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HomeCategoryBean;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class HomeAdapter2 extends ListBaseAdapter<HomeCategoryBean.ActivityGroupListBean.ItemListBean> {

    /**
     * Only stored and returned through getmIndex/setmIndex; nothing in this class reads it.
     */
    private int mIndex = -1;
    /**
     * Row-click callback, assigned only through setOnClickListener and not by the constructor, so
     * it must be set before a row is tapped.
     */
    private OnClickListener clickListener;

    private Context context;

    /**
     * Receives the row position first and the parent group index second.
     */
    public interface OnClickListener {
        void onclik(int position, int mIndex1);
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private collectionListern1 listern1;//添加收藏接口

    /**
     * Receives the parent group index first and the row position second, the reverse of
     * OnClickListener.
     */
    public interface collectionListern1 {//接口
      void collection1(int position,int mIndex1);
    }






    private int parentPosition;


    /**
     * parentPosition identifies the group these items belong to; both callbacks pass it back
     * unchanged.
     */
    public HomeAdapter2(Context context, collectionListern1 listern1, int parentPosition ) {
        super(context);
        this.context = context;
        this.listern1 = listern1;
        this.parentPosition = parentPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_home2;
    }
    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        LinearLayout homeAdapterLinear2 = holder.getView(R.id.homeAdapterLinear2);
        ImageView homeAdapterImg2 = holder.getView(R.id.homeAdapterImg2);
        TextView recommendedText1 = holder.getView(R.id.recommendedText1);
        TextView homeAdapterTextTime2 = holder.getView(R.id.homeAdapterTextTime2);
        TextView homeAdapterTextPrice2 = holder.getView(R.id.homeAdapterTextPrice2);
        ImageView homeAdapterImgCollection = holder.getView(R.id.homeAdapterImgCollection);
        RatingBar homeAdapterRatingBar2 = (RatingBar) holder.getView(R.id.homeAdapterRatingBar2);
        LinearLayout shopBlackBg = holder.getView(R.id.shopBlackBg);//bg阴影、
        ImageView jian= (ImageView) holder.getView(R.id.jian);
        ImageView vip= (ImageView) holder.getView(R.id.vip);
        ImageView quan= (ImageView) holder.getView(R.id.quan);
        // Each badge is shown only when its benefit string is non-empty; TextUtils.isEmpty treats
        // null and "" alike, so both hide it. getBenefitInfo must be non-null for every item.
        String fullCut = mDataList.get(position).getBenefitInfo().getFullCut();
        String hasCoupon = mDataList.get(position).getBenefitInfo().getHasCoupon();
        String vipCut = mDataList.get(position).getBenefitInfo().getVipCut();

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

        // Sets the rating bar's height to the pixel height of the star drawable. If decoding fails
        // or throws, scroeHeight stays 0 and the bar's layout params are left untouched.
        int scroeHeight = 0;
        try {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.takeou_star_normal);
            scroeHeight = bmp.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (scroeHeight != 0) {
            ViewGroup.LayoutParams llp = homeAdapterRatingBar2.getLayoutParams();
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llp.height = scroeHeight;
            homeAdapterRatingBar2.setLayoutParams(llp);
        }
        homeAdapterRatingBar2.setRating(mDataList.get(position).getGrade());




        // "0" shows the empty collect icon and "1" the filled one. Any other value, including
        // null, leaves whatever image the recycled view already had.
        if (TextUtils.equals("0", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection.setImageResource(R.drawable.collection);
        } else if (TextUtils.equals("1", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection.setImageResource(R.drawable.collectioned);
        }



        // Listeners are recreated on every full bind and capture the final position, so a tap
        // reports the position from the last full bind.
        homeAdapterImgCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listern1.collection1(parentPosition,position);
            }
        });
        homeAdapterLinear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onclik(position, parentPosition);
            }
        });

        // Minimum order price label followed by the raw sPrice value.
        homeAdapterTextPrice2.setText("起送 ¥" + mDataList.get(position).getSPrice());
          LLog.e("shopTitle = ",mDataList.get(position).getShopTitle());
          recommendedText1.setText(mDataList.get(position).getShopTitle());

        String distance1 = Utils.formatKm(mDataList.get(position).getDistance());
        // Spend time in minutes, a slash, then the distance as formatted by Utils.formatKm.
        homeAdapterTextTime2.setText("" + mDataList.get(position).getSpend() + "分钟/" + distance1);
        // The banner is the full screen width and half that tall; a 1080 px display gives 1080 x
        // 540. The overlay below gets the same size so it covers the image exactly.
        int width = Utils.getDisplayWidth(context);
        ViewGroup.LayoutParams ps2 = homeAdapterImg2.getLayoutParams();
        ps2.height = width / 2;
        ps2.width = width;
        homeAdapterImg2.setLayoutParams(ps2);

        // The large logo path is appended to a fixed image host prefix, with default_other passed
        // as the fallback drawable.
        GlideUtils.loadImageView(context,
                "http://images.example/"+mDataList.get(position).getShopLargeLogo(), homeAdapterImg2, R.drawable.default_other);
        // 黑色蒙层
        ViewGroup.LayoutParams ps1 = shopBlackBg.getLayoutParams();
        ps1.height = width / 2;
        ps1.width = width;
        shopBlackBg.setLayoutParams(ps1);
        Log.e("135", "isOpen = " + mDataList.get(position).getIsOpen());

        // Only an isOpen of exactly "1" hides the dark overlay; null or any other value marks the
        // shop as closed and shows it.
        if (TextUtils.equals(mDataList.get(position).getIsOpen(), "1")) {//是否打烊
            shopBlackBg.setVisibility(View.GONE);//不显示
        } else {
            shopBlackBg.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Partial refresh: after the base class handles the payloads, only the collect icon is
     * redrawn, using the same "0"/"1" mapping as the full bind.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
        LLog.e("mDataList.get(position).getIsCollected() = ",mDataList.get(position).getIsCollected());

        ImageView homeAdapterImgCollection = (ImageView) holder.getView(R.id.homeAdapterImgCollection);
        LLog.e("mDataList.get(position).getIsCollected() = ", mDataList.get(position).getIsCollected());
        if (TextUtils.equals("0", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection.setImageResource(R.drawable.collection);
        } else if (TextUtils.equals("1", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection.setImageResource(R.drawable.collectioned);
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
