/*
 * Fills each row of a shop list from a QualitylifeMore.ItemListBean. It shows the benefit badges,
 * the star rating, the collect icon, the minimum-order price, the title, the time and distance
 * text, and a banner image as wide as the screen. A dark overlay covers the banner when the shop
 * is not open. Taps on the collect icon and on the row go to an optional ShopClickListener along
 * with the bound position. The payload overload only redraws the collect icon, so a change to
 * collect status can refresh that one view.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

public class QualityShopLifeAdapter extends ListBaseAdapter<QualitylifeMore.ItemListBean> {
    /**
     * Gets row and collect taps; it is null until setShopClickListener runs, and until then taps
     * do nothing.
     */
    private ShopClickListener shopClickListener;
    /**
     * Kept for decoding resources, reading the screen width and loading images while rows are
     * bound.
     */
    private Context context;

    public QualityShopLifeAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_home2_new;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        LinearLayout homeAdapterLinear2= (LinearLayout) holder.getView(R.id.homeAdapterLinear2);
        ImageView homeAdapterImg2= (ImageView) holder.getView(R.id.homeAdapterImg2);
        TextView recommendedText1= (TextView) holder.getView(R.id.recommendedText1);
        TextView homeAdapterTextTime2= (TextView) holder.getView(R.id.homeAdapterTextTime2);
        TextView homeAdapterTextPrice2= (TextView) holder.getView(R.id.homeAdapterTextPrice2);
        ImageView homeAdapterImgCollection= (ImageView) holder.getView(R.id.homeAdapterImgCollection);
        RatingBar homeAdapterRatingBar2= (RatingBar) holder.getView(R.id.homeAdapterRatingBar2);

        LinearLayout shopBlackBg= (LinearLayout) holder.getView(R.id.shopBlackBg);

        ImageView jian= (ImageView) holder.getView(R.id.jian);
        ImageView vip= (ImageView) holder.getView(R.id.vip);
        ImageView quan= (ImageView) holder.getView(R.id.quan);
        String fullCut=mDataList.get(position).getBenefitInfo().getFullCut();
        String hasCoupon=mDataList.get(position).getBenefitInfo().getHasCoupon();
        String vipCut=mDataList.get(position).getBenefitInfo().getVipCut();
        // Each badge shows only when its benefit string is non-empty; TextUtils.isEmpty treats
        // null as empty. Both branches set visibility because a recycled row may still carry the
        // last shop's state.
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



        // The star drawable is decoded on every bind to read its pixel height. If decoding gives
        // null, the call to getHeight throws and is caught, so the height stays 0.
        int scroeHeight = 0;
        try {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.takeou_star_normal);
            scroeHeight = bmp.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a known star height resizes the rating bar; a height of 0 leaves the bar's layout
        // params as inflated or recycled.
        if (scroeHeight != 0) {
            ViewGroup.LayoutParams llp = homeAdapterRatingBar2.getLayoutParams();
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llp.height = scroeHeight;
            homeAdapterRatingBar2.setLayoutParams(llp);
        }
        homeAdapterRatingBar2.setRating(mDataList.get(position).getGrade());
        LLog.e("mDataList.get(position).getIsCollected() = ",mDataList.get(position).getIsCollected());
        // "0" and "1" pick the two collect icons. Any other value, including null, leaves whatever
        // icon the recycled view had.
        if (TextUtils.equals("0",mDataList.get(position).getIsCollected())){
            homeAdapterImgCollection.setImageResource(R.drawable.collection);
        }else if (TextUtils.equals("1",mDataList.get(position).getIsCollected())){
            homeAdapterImgCollection.setImageResource(R.drawable.collectioned);
        }
        // Both listeners capture the position given at bind time and pass it to the listener,
        // which must map it back to mDataList.
        homeAdapterImgCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopClickListener!=null){
                    shopClickListener.onCollect(position);
                }
            }
        });
        homeAdapterLinear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopClickListener!=null){
                    shopClickListener.onItemImage(position);
                }
            }
        });
        // The minimum-order label prefixes the shop's sPrice with a yen sign.
        homeAdapterTextPrice2.setText("起送 ¥" + mDataList.get(position).getSPrice());
        recommendedText1.setText(mDataList.get(position).getShopTitle());
        double distance = mDataList.get(position).getDistance();
        DecimalFormat df1 = new DecimalFormat("#.00");
        String distance1 = Utils.formatKm(mDataList.get(position).getDistance());
        // Shows the spend value, a minutes label, a slash and the distance formatted by
        // Utils.formatKm.
        homeAdapterTextTime2.setText(mDataList.get(position).getSpend() + "分钟/" + distance1 + "");
        // The banner takes a 2:1 shape from the screen width. On a 1080-pixel-wide display it
        // becomes 1080 × 540.
        int width = Utils.getDisplayWidth(context);
        ViewGroup.LayoutParams ps = homeAdapterImg2.getLayoutParams();
        ps.height = width / 2;
        ps.width = width;
        homeAdapterImg2.setLayoutParams(ps);

        // Loads the large logo URL built by Utils.getUrl into the banner, using default_other as
        // the placeholder.
        GlideUtils.loadImageView(context, Utils.getUrl(mDataList.get(position).getShopLargeLogo()), homeAdapterImg2, R.drawable.default_other);

        // The overlay gets the same width and half-width height as the banner, so it covers the
        // banner exactly.
        ViewGroup.LayoutParams ps1 = shopBlackBg.getLayoutParams();
        ps1.height = width / 2;
        ps1.width = width;
        shopBlackBg.setLayoutParams(ps1);

        // Only an isOpen value of "1" hides the overlay. Any other value, null included, shows it.
        if (TextUtils.equals(mDataList.get(position).getIsOpen(), "1")) {
            shopBlackBg.setVisibility(View.GONE);
        } else {
            shopBlackBg.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Partial bind: after the base class handles the payloads, only the collect icon is redrawn
     * from isCollected, with the same "0"/"1" mapping as the full bind.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
        ImageView homeAdapterImgCollection= (ImageView) holder.getView(R.id.homeAdapterImgCollection);
        LLog.e("mDataList.get(position).getIsCollected() = ",mDataList.get(position).getIsCollected());
        if (TextUtils.equals("0",mDataList.get(position).getIsCollected())){
            homeAdapterImgCollection.setImageResource(R.drawable.collection);
        }else if (TextUtils.equals("1",mDataList.get(position).getIsCollected())){
            homeAdapterImgCollection.setImageResource(R.drawable.collectioned);
        }

    }

    public ShopClickListener getShopClickListener() {
        return shopClickListener;
    }

    public void setShopClickListener(ShopClickListener shopClickListener) {
        this.shopClickListener = shopClickListener;
    }

    /**
     * Callbacks get the adapter position of the tapped row; onItemImage fires for the whole row
     * container and onCollect for the collect icon.
     */
    public interface ShopClickListener{
        void onItemImage(int position);
        void onCollect(int position);
    }
}
