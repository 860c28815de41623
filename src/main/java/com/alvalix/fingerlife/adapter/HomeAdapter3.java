/*
 * Binds the shop entries of one home-screen activity group into rows of layout_item_home3, whose
 * banner is two thirds of the screen wide and one third of it tall. Each row shows benefit badges,
 * the minimum price, the title, a closed-shop overlay and a star rating. The collect icon and the
 * whole row report back through two callbacks that carry parentPosition, the group index fixed at
 * construction. The payload bind redraws only the collect icon, so the item's isCollected value
 * has to be changed in the list before such a refresh.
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
import com.alvalix.fingerlife.entity.HomeCategoryBean;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class HomeAdapter3 extends ListBaseAdapter<HomeCategoryBean.ActivityGroupListBean.ItemListBean> {

    /**
     * Kept only for getmIndex/setmIndex; it is not read inside this class.
     */
    private int mIndex = -1;
    private Context context;
    /**
     * Not set by the constructor; setOnItemClickListener must be called before a row is tapped.
     */
    private OnClickListener onClickListener;//lisst的item响应接口
    private int parentPosition;
    private collectionListern2 listern2;
    /**
     * parentPosition is the index of this adapter's group and is sent back with every callback.
     */
    public HomeAdapter3(Context context,  collectionListern2 listern2, int parentPosition) {
        super(context);
        this.context = context;
        this.listern2 = listern2;
        this.parentPosition = parentPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_home3;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        LinearLayout homeAdapterLinear3 = holder.getView(R.id.homeAdapterLinear3);
        ImageView homeAdapterImg3 = holder.getView(R.id.homeAdapterImg3);
        ImageView homeAdapterImgCollection3 = holder.getView(R.id.homeAdapterImgCollection3);
        TextView recommendedText2 = holder.getView(R.id.recommendedText2);
        TextView homeAdapterTextPrice3 = holder.getView(R.id.homeAdapterTextPrice3);
        LinearLayout shopBlackBg = holder.getView(R.id.shopBlackBg);//阴影
        RatingBar homeAdapterRatingBar3 = (RatingBar) holder.getView(R.id.homeAdapterRatingBar3);
       ImageView jian= (ImageView) holder.getView(R.id.jian);
        ImageView vip= (ImageView) holder.getView(R.id.vip);
        ImageView quan= (ImageView) holder.getView(R.id.quan);
        // Badges appear only for non-empty benefit strings, with null and "" both hiding them;
        // getBenefitInfo must return non-null for every item.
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

        homeAdapterTextPrice3.setText("起送 ¥" + mDataList.get(position).getSPrice());


        // "0" and "1" select the empty or the filled collect icon; any other value leaves the
        // recycled view's previous image.
        if (TextUtils.equals("0", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection3.setImageResource(R.drawable.collection);
        } else if (TextUtils.equals("1", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection3.setImageResource(R.drawable.collectioned);
        }

        // Reports (parentPosition, position), the reverse of the argument order used for the row
        // click.
        homeAdapterImgCollection3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listern2.collection2(parentPosition,position);
            }

        });





        recommendedText2.setText(mDataList.get(position).getShopTitle());
        // 设置图片宽度为屏幕的2/3
        int width = Utils.getDisplayWidth(context);
        // Integer division sets the size: a 1080 px display gives 720 x 360. The overlay below
        // gets the same size so it covers the image.
        ViewGroup.LayoutParams ps2 = homeAdapterImg3.getLayoutParams();
        ps2.height = width / 3;
        ps2.width = width * 2 / 3;
        homeAdapterImg3.setLayoutParams(ps2);
        // Falls back to the small logo when the large logo is null or empty; the chosen path goes
        // through Utils.getUrl before loading.
        String url = mDataList.get(position).getShopLargeLogo();
        if (TextUtils.isEmpty(url)) {
            url = mDataList.get(position).getShopLogo();
        }

        GlideUtils.loadImageView(context, Utils.getUrl(url), homeAdapterImg3, R.drawable.default_other);
        ViewGroup.LayoutParams ps1 = shopBlackBg.getLayoutParams();
        ps1.height = width / 3;
        ps1.width = width * 2 / 3;
        shopBlackBg.setLayoutParams(ps1);

        // Only an isOpen equal to "1" hides the overlay; null and all other values show it.
        if (TextUtils.equals(mDataList.get(position).getIsOpen(), "1")) {//是否打烊
            shopBlackBg.setVisibility(View.GONE);
        } else {
                shopBlackBg.setVisibility(View.VISIBLE);

        }
        // Sizes the rating bar to the star drawable's height. If decoding fails or throws, the
        // height stays 0 and the bar keeps its existing layout height.
        int scroeHeight = 0;
        try {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.takeou_star_normal);
            scroeHeight = bmp.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (scroeHeight != 0) {
            ViewGroup.LayoutParams llp = homeAdapterRatingBar3.getLayoutParams();
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llp.height = scroeHeight;
            homeAdapterRatingBar3.setLayoutParams(llp);
        }
        homeAdapterRatingBar3.setRating(mDataList.get(position).getGrade());

        // Reports (position, parentPosition) to the listener set through setOnItemClickListener.
        homeAdapterLinear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LLog.e("00000000000000","00000000000000");
                onClickListener.onClick(position,parentPosition);
            }
        });
    }

    /**
     * Partial refresh: after the base class handles the payloads, only the collect icon is
     * redrawn, with the same "0"/"1" mapping as the full bind.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
        ImageView homeAdapterImgCollection3 = (ImageView) holder.getView(R.id.homeAdapterImgCollection3);
        LLog.e("局部刷新collection = ",mDataList.get(position).getIsCollected());
        if (TextUtils.equals("0", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection3.setImageResource(R.drawable.collection);
        } else if (TextUtils.equals("1", mDataList.get(position).getIsCollected())) {
            homeAdapterImgCollection3.setImageResource(R.drawable.collectioned);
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

    /**
     * Row click: the row position comes first and the parent group index second.
     */
    public interface OnClickListener {
        void onClick(int position, int mIndex1);
    }

    /**
     * Collect click: the parent group index comes first and the row position second.
     */
    public interface collectionListern2 {//接口
        void collection2(int position,int mIndex1);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {

        this.onClickListener = onClickListener;
}

}
