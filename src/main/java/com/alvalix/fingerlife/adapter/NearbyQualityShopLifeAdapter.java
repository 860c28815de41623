/*
 * Turns nearby shop entries (CafeteriaListBean) into cards in a list built on ListBaseAdapter,
 * which supplies mDataList and the view holder. A full bind fills a card with benefit badges,
 * rating, favourite icon, minimum order price, title, delivery time and distance, a banner sized
 * to the screen, and a dark overlay for closed shops. A bind with payloads redraws only the
 * favourite icon, so the host can change isCollected and notify with a payload without reloading
 * the banner. Clicks only report the position to an optional ShopClickListener.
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
import com.alvalix.fingerlife.entity.NearbyShopBean;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class NearbyQualityShopLifeAdapter extends ListBaseAdapter<NearbyShopBean.CafeteriaListBean> {

    /**
     * Optional; while it is null, taps on the card and on the favourite icon are ignored.
     */
    private ShopClickListener shopClickListener;
    private Context  context;
    public NearbyQualityShopLifeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_home2_new;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {

        Log.e("135","全局刷新");

        LinearLayout homeAdapterLinear2 = (LinearLayout) holder.getView(R.id.homeAdapterLinear2);

        ImageView homeAdapterImg2 = (ImageView) holder.getView(R.id.homeAdapterImg2);
        TextView recommendedText = (TextView) holder.getView(R.id.recommendedText1);
        TextView homeAdapterTextTime = (TextView) holder.getView(R.id.homeAdapterTextTime2);
        TextView homeAdapterTextPrice = (TextView) holder.getView(R.id.homeAdapterTextPrice2);
        ImageView homeAdapterImgCollection = (ImageView) holder.getView(R.id.homeAdapterImgCollection);
        RatingBar homeAdapterRatingBar = (RatingBar) holder.getView(R.id.homeAdapterRatingBar2);
        LinearLayout shopBlackBg = (LinearLayout) holder.getView(R.id.shopBlackBg);
        ImageView jian = (ImageView) holder.getView(R.id.jian);
        ImageView vip = (ImageView) holder.getView(R.id.vip);
        ImageView quan = (ImageView) holder.getView(R.id.quan);
        // Every item needs a non-null benefit info object here, because its three fields are read
        // without a check.
        String fullCut = mDataList.get(position).getBenefitInfo().getFullCut();
        String hasCoupon = mDataList.get(position).getBenefitInfo().getHasCoupon();
        String vipCut = mDataList.get(position).getBenefitInfo().getVipCut();

        // Each badge is shown when its benefit is present and hidden otherwise, so a recycled card
        // does not keep a badge from an earlier shop.
        if (!TextUtils.isEmpty(fullCut)){
            jian.setVisibility(View.VISIBLE);
        }else {
            jian.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(hasCoupon)){
            quan.setVisibility(View.VISIBLE);
        }else {
            quan.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vipCut)){
            vip.setVisibility(View.VISIBLE);
        }else {
            vip.setVisibility(View.GONE);
        }

        int scroeHeight = 0;

        try {
            // Decodes the star drawable on every bind just to read its pixel height, which then
            // sets the rating bar's height; if decoding throws, the height stays 0.
            Bitmap bmp= BitmapFactory.decodeResource(context.getResources(),R.drawable.takeou_star_normal);
            scroeHeight = bmp.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a height of 0 the layout params are left alone, so the rating bar keeps the height
        // it already had.
        if(scroeHeight!=0){
            ViewGroup.LayoutParams llp = homeAdapterRatingBar.getLayoutParams();
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llp.height = scroeHeight;
            homeAdapterRatingBar.setLayoutParams(llp);
        }

        homeAdapterRatingBar.setRating(mDataList.get(position).getGrade());

        LLog.e("mDataList.get(position).getIsCollected() = ",mDataList.get(position).getIsCollected());
        // "0" sets the not-collected icon and "1" the collected one; any other value leaves
        // whatever icon the recycled view already had.
        if (TextUtils.equals("0", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection.setImageResource(R.drawable.collection);

        }else if (TextUtils.equals("1", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection.setImageResource(R.drawable.collectioned);
        }

        // Both listeners capture this bind's position and are replaced on every full bind.
        homeAdapterImgCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopClickListener != null) {
                    shopClickListener.onCollect(position);
                }
            }
        });

        homeAdapterLinear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopClickListener != null) {
                    shopClickListener.onItemImage(position);
                }
            }
        });

        // The minimum order price is appended as getSPrice returns it, with no number formatting.
        homeAdapterTextPrice.setText("起送 ¥" + mDataList.get(position).getSPrice());
        recommendedText.setText(mDataList.get(position).getShopTitle());
        String distance = String.valueOf(mDataList.get(position).getDistance());
        DecimalFormat df = new DecimalFormat("#.00");
        // Utils.formatKm builds the distance text, and the label shows delivery minutes from
        // getSpend, then "分钟/", then that distance.
        String distance1 = Utils.formatKm(mDataList.get(position).getDistance());
        homeAdapterTextTime.setText(mDataList.get(position).getSpend()+"分钟/"+distance1);
        // The banner takes the full screen width with half of that as height, e.g. 1080 px wide
        // gives 1080×540.
        int displayWidth = Utils.getDisplayWidth(context);
        ViewGroup.LayoutParams ps = homeAdapterImg2.getLayoutParams();
        ps.height=displayWidth/2;
        ps.width=displayWidth;
        homeAdapterImg2.setLayoutParams(ps);

        // The large logo path goes through Utils.getUrl before Glide loads it, with default_other
        // as the placeholder.
        GlideUtils.loadImageView(context, Utils.getUrl(mDataList.get(position).getShopLargeLogo()), homeAdapterImg2, R.drawable.default_other);


        //店铺图片背景加黑处理
        ViewGroup.LayoutParams ps1 = shopBlackBg.getLayoutParams();
        // The overlay gets the same size as the banner so that it covers exactly the image.
        ps1.height=displayWidth/2;
        ps1.width=displayWidth;
        shopBlackBg.setLayoutParams(ps1);
        //判断店铺是否营业
        if (TextUtils.equals(mDataList.get(position).getIsOpen(),"1")){
            // Only an isOpen of "1" hides the overlay; null or any other value leaves the card
            // darkened.
            shopBlackBg.setVisibility(View.GONE);
        }else {
            shopBlackBg.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
        Log.e("135","局部刷新");
        ImageView homeAdapterImgCollection = (ImageView) holder.getView(R.id.homeAdapterImgCollection);
        LLog.e("mDataList.get(position).getIsCollected() = ",mDataList.get(position).getIsCollected());
        if (TextUtils.equals("0", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection.setImageResource(R.drawable.collection);

        }else if (TextUtils.equals("1", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection.setImageResource(R.drawable.collectioned);
        }

    }

    /**
     * The host implements this: onItemImage is called for taps on the card and onCollect for taps
     * on the favourite icon, each with the position captured at bind time.
     */
    public interface ShopClickListener {
        public void onItemImage(int position);
        public void onCollect(int position);
    }

    public ShopClickListener getShopClickListener() {
        return shopClickListener;
    }

    public void setShopClickListener(ShopClickListener shopClickListener) {
        this.shopClickListener = shopClickListener;
    }
}
