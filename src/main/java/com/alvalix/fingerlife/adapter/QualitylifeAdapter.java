/*
 * Binds QulitycafeteriaList.CafeteriaListBean items into rows of item_adapter_qualitylifelist.
 * Each row gets a title, an audit marker that changes the title width, benefit badges, a time and
 * distance line, a logo loaded from a fixed base URL plus the shop's logo path, a closed-shop
 * overlay, a star rating parsed from a string grade, and a collect icon. Collect taps go to the
 * ColloctClickLitener set with setcollocClickLitener. The payload overload redraws only the
 * collect icon.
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
import com.alvalix.fingerlife.entity.QulitycafeteriaList;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class QualitylifeAdapter extends ListBaseAdapter<QulitycafeteriaList.CafeteriaListBean> {

    private Context context;
    /**
     * Called directly on every collect tap, so setcollocClickLitener must have run before any row
     * can be tapped.
     */
    private ColloctClickLitener colloctClickLitener;

    public QualitylifeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_qualitylifelist;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView tv = (TextView) holder.getView(R.id.home_item2_tv);
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingbar_answer);
        ImageView imglogo = (ImageView) holder.getView(R.id.home_item2_img);
        TextView tv_dian = (TextView) holder.getView(R.id.home_item2_tv2);
        LinearLayout shopBlackBg = (LinearLayout) holder.getView(R.id.shopBlackBg);
        TextView sendTime = (TextView) holder.getView(R.id.send_time);
        TextView sendMoney = (TextView) holder.getView(R.id.send_money);
        ImageView Collect = (ImageView) holder.getView(R.id.collect);

        ImageView jian = (ImageView) holder.getView(R.id.jian);
        ImageView vip = (ImageView) holder.getView(R.id.vip);
        ImageView quan = (ImageView) holder.getView(R.id.quan);

        String url = mDataList.get(position).getShopLogo();
        // The minimum-order text wraps sPrice between a yen sign and a currency unit. For example,
        // an sPrice of 20 shows as "起送￥20元".
        sendMoney.setText("起送￥" + String.valueOf(mDataList.get(position).getSPrice() + "元"));

        // An empty title clears the recycled view's old text.
        if (!TextUtils.isEmpty(mDataList.get(position).getShopTitle())) {
            tv.setText(mDataList.get(position).getShopTitle());
        } else {
            tv.setText("");
        }
        // An auditState of "1" shows tv_dian and narrows the title to 6 ems. Any other value hides
        // the marker and allows 8 ems, so a recycled row never keeps the narrow width by mistake.
        if (TextUtils.equals("1", mDataList.get(position).getAuditState())) {
            tv_dian.setVisibility(View.VISIBLE);
            tv.setEms(6);
        } else {
            tv.setEms(8);
            tv_dian.setVisibility(View.GONE);
        }
        String fullCut = mDataList.get(position).getBenefitInfo().getFullCut();
        String hasCoupon = mDataList.get(position).getBenefitInfo().getHasCoupon();
        String vipCut = mDataList.get(position).getBenefitInfo().getVipCut();
        // A badge shows when its benefit string is non-null and non-empty. Both branches run so
        // recycled rows are reset.
        if (!TextUtils.isEmpty(fullCut)) {
            jian.setVisibility(View.VISIBLE);
        } else {
            jian.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(hasCoupon)) {
            quan.setVisibility(View.VISIBLE);
        } else {
            quan.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(vipCut)) {
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }

        // Time and distance are written only when both are present. Otherwise sendTime is
        // cleared.
        if (!TextUtils.isEmpty(mDataList.get(position).getSpend()) && (mDataList.get(position).getDistance() != 0)) {
            String distance1 = Utils.formatKm(mDataList.get(position).getDistance());
            sendTime.setText(mDataList.get(position).getSpend() + "分钟" + "/" + distance1);
        } else {
            sendTime.setText("");
        }

        int width = Utils.getDisplayWidth(context);
        // The logo path is appended to a fixed base URL. default_other shows while the image loads
        // or if it fails.
        GlideUtils.loadImageView(context, "http://www.imghost.example/" + url, imglogo, R.drawable.default_other);
        // The overlay is sized to the screen width and half that height. For a 720-pixel screen
        // that is 720 × 360.
        ViewGroup.LayoutParams ps1 = shopBlackBg.getLayoutParams();
        ps1.height = width / 2;
        ps1.width = width;
        shopBlackBg.setLayoutParams(ps1);
        // Only isOpen "1" hides the closed overlay. Any other value, null included, leaves it
        // visible.
        if (TextUtils.equals(mDataList.get(position).getIsOpen(), "1")) {
            shopBlackBg.setVisibility(View.GONE);
        } else {
            shopBlackBg.setVisibility(View.VISIBLE);
        }
        String level = mDataList.get(position).getGrade();
        // A null grade skips the whole rating block, so the rating bar keeps its value and size
        // from a recycled row.
        if (level != null) {
            // A non-numeric grade, including the empty string, is shown as a zero rating.
            Float grad;
            try {
                grad = Float.parseFloat(String.valueOf(level));
            } catch (NumberFormatException e) {
                grad = 0f;
            }
            Log.e("135", "grad = " + grad);
            int scroeHeight = 0;
            // Decodes the star drawable to match the bar's height to it. A null bitmap makes
            // getHeight throw, which is caught and leaves the height at 0.
            try {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.takeou_star_normal);
                scroeHeight = bmp.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scroeHeight != 0) {
                ViewGroup.LayoutParams llp = ratingBar.getLayoutParams();
                llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                llp.height = scroeHeight;
                ratingBar.setLayoutParams(llp);
            }
            // A grade of "4.5" parses to 4.5f and fills four and a half stars.
            ratingBar.setRating(grad);
        }

        // "1" and "0" select the two collect icons. Other values leave the recycled icon
        // unchanged.
        if (TextUtils.equals(mDataList.get(position).getIsCollected(), "1")) {
            Collect.setImageResource(R.drawable.commendunsave);
        } else if (TextUtils.equals(mDataList.get(position).getIsCollected(), "0")) {
            Collect.setImageResource(R.drawable.commendsave);

        }

        Collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured bind-time position is passed back so the listener can find the item
                // in mDataList.
                colloctClickLitener.colloctClickLitener(position);
            }
        });
    }

    /**
     * Payload bind: after the base class call, only the collect icon is refreshed, using the same
     * "1"/"0" mapping as the full bind.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);

        ImageView imageView = (ImageView) holder.getView(R.id.collect);
        if (TextUtils.equals(mDataList.get(position).getIsCollected(), "1")) {
            imageView.setImageResource(R.drawable.commendunsave);
        } else if (TextUtils.equals(mDataList.get(position).getIsCollected(), "0")) {
            imageView.setImageResource(R.drawable.commendsave);

        }
    }

    public void setcollocClickLitener(ColloctClickLitener colloctClickLitener) {
        this.colloctClickLitener = colloctClickLitener;
    }

    public interface ColloctClickLitener {
        void colloctClickLitener(int position);
    }

}
