/*
 * Shows a list of take-out merchants, one row per TakeOutMerchant, each with its logo, badges,
 * prices, delivery time, rating or state, promotions and a video button. setData swaps in the list
 * and refreshes it. getView reuses row views through a ViewHolder kept in the view's tag and fills
 * every field from the merchant at that position. The promotion area is drawn by switchFavShowIcon
 * in either a collapsed icon strip or an expanded list of rows. Whether it is expanded is stored
 * on the merchant itself, so the state survives scrolling and is flipped by the two click
 * handlers. Video taps go to a VideoPlayListener if one is set, and otherwise to
 * Utils.openVideoPlayer.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.VideoPlayListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class TakeOutMerchantAdapter extends BaseAdapter {
    private static final String TAG = TakeOutMerchantAdapter.class.getSimpleName();

    private Context context = null;
    private List<TakeOutMerchant> takeOutMerchant_data = null;
    /**
     * When this equals 5, getView hides the delivery badge whatever the merchant data holds; it
     * starts at 0 until setBelong is called.
     */
    private int belong;
    /**
     * Optional; while it is null, the video button falls back to Utils.openVideoPlayer with the
     * same URL.
     */
    private VideoPlayListener videoPlayListener;

    public TakeOutMerchantAdapter(Context context) {
        this.context = context;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public void setData(List<TakeOutMerchant> recommendedPositionSecond_data) {
        // The list is kept by reference, so later changes to it reach the screen only after
        // another notifyDataSetChanged.
        this.takeOutMerchant_data = recommendedPositionSecond_data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached to its view before any
        // data arrives.
        return takeOutMerchant_data != null ? takeOutMerchant_data.size()
                : 0;
    }

    @Override
    public Object getItem(int position) {
        // Needs setData to have been given a non-null list; the list view asks only for positions
        // below getCount.
        return takeOutMerchant_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 初始化活动栏下面的view
     */
    public void setFavShowIconText(ViewHolder holder, List<Favorable> listsFav, boolean isOpenFavList) {
        // Builds both forms of the promotion area at once: a full row with icon and name in
        // activiteGroup_down, and a small icon in activiteGroup, for each promotion in list order.
        if (listsFav != null && listsFav.size() > 0) {
            holder.activiteGroup_down.removeAllViews();
            holder.favSan.setVisibility(View.VISIBLE);
            holder.ll_activite_down.setVisibility(View.VISIBLE);
            holder.activiteGroup.removeAllViews();
            // Both groups were emptied just above, so calling this again rebuilds the views
            // instead of adding more.
            for (int i = 0; i < listsFav.size(); i++) {
                final Favorable fav = listsFav.get(i);
                LinearLayout linear = new LinearLayout(context);
                linear.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT));
                linear.setOrientation(LinearLayout.HORIZONTAL);
                ImageView img = new ImageView(context);
                ZApplication.setImage(fav.getLogo(), img, true, null);
                // Icons are 20dp square, turned into pixels by Utils.dip2px so they keep their
                // size on screens of any density.
                LayoutParams pams = new LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
                img.setLayoutParams(pams);
                linear.addView(img);
                TextView tvFav = new TextView(context);
                tvFav.setText(listsFav.get(i).getName());
                tvFav.setPadding(0, 0, 0, 5);
                linear.addView(tvFav);
                // Only the first row gets the arrow, aligned right, so a single arrow sits at the
                // top of the list.
                if (i == 0) {
                    TextView upView = new TextView(context);
                    Drawable rightDrawable = context.getResources().getDrawable(R.drawable.highrang_pullup);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    upView.setCompoundDrawables(null, null, rightDrawable, null);
                    upView.setBackgroundDrawable(null);
                    linear.addView(upView);
                    // These margins are raw pixels, not dip, unlike the icon sizes.
                    LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT;
                    params.rightMargin = 10;
                    params.topMargin = 5;
                    upView.setLayoutParams(params);
                }
                holder.activiteGroup_down.addView(linear);
                ImageView img2 = new ImageView(context);
                ZApplication.setImage(fav.getLogo(), img2, true, null);
                LayoutParams pams2 = new LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
                // The 5dp right margin spaces out the small icons in the collapsed horizontal
                // strip.
                pams2.rightMargin = Utils.dip2px(5, context);
                img2.setLayoutParams(pams2);
                holder.activiteGroup.addView(img2);
            }
            holder.favSan.setVisibility(View.GONE);
        } else {
            holder.favSan.setVisibility(View.GONE);
        }
    }


    /**
     * 切换活动显示图片
     */
    public void switchFavShowIcon(ViewHolder holder, List<Favorable> listsFav, boolean isOpenFavList) {
        // A null or empty list hides both favSan and the expanded panel, so a reused row does not
        // keep the promotions of a merchant shown earlier.
        if (listsFav != null && listsFav.size() > 0) {
            holder.activiteGroup_down.removeAllViews();
            // true shows the expanded panel and hides favSan; false does the reverse. Exactly one
            // of the two is visible whenever there are promotions.
            if (isOpenFavList) {
                holder.favSan.setVisibility(View.GONE);
                holder.ll_activite_down.setVisibility(View.VISIBLE);
            } else {
                holder.favSan.setVisibility(View.VISIBLE);
                holder.ll_activite_down.setVisibility(View.GONE);
            }
            // Both groups are cleared on each call, but only one gets filled below, so the hidden
            // form is always left empty.
            holder.activiteGroup.removeAllViews();
            for (int i = 0; i < listsFav.size(); i++) {
                Favorable fav = listsFav.get(i);
                // Example: three promotions with the list open give three rows in
                // activiteGroup_down, the first with the arrow, and leave activiteGroup empty;
                // with it closed they give three 20dp icons in activiteGroup.
                if (isOpenFavList) {
                    LinearLayout linear = new LinearLayout(context);
                    linear.setLayoutParams(new LayoutParams(
                            LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    linear.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView img = new ImageView(context);
                    ZApplication.setImage(fav.getLogo(), img, true, null);
                    LayoutParams pams = new LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
                    img.setLayoutParams(pams);
                    linear.addView(img);
                    TextView tvFav = new TextView(context);
                    tvFav.setText(listsFav.get(i).getName());
                    tvFav.setPadding(0, 0, 0, 5);
                    linear.addView(tvFav);
                    if (i == 0) {
                        TextView upView = new TextView(context);
                        Drawable rightDrawable = context.getResources().getDrawable(R.drawable.highrang_pullup);
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        upView.setCompoundDrawables(null, null, rightDrawable, null);
                        upView.setBackgroundDrawable(null);
                        linear.addView(upView);
                        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.RIGHT;
                        params.rightMargin = 20;
                        params.topMargin = 5;
                        upView.setLayoutParams(params);
                    }
                    holder.activiteGroup_down.addView(linear);
                } else {
                    ImageView img = new ImageView(context);
                    ZApplication.setImage(fav.getLogo(), img, true, null);
                    LayoutParams pams = new LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
                    pams.rightMargin = Utils.dip2px(5, context);
                    img.setLayoutParams(pams);
                    holder.activiteGroup.addView(img);
                }
            }
        } else {
            holder.favSan.setVisibility(View.GONE);
            holder.ll_activite_down.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates list_item_takeout_merchant only when there is no view to reuse. Each field below is
     * set in both branches of its condition, because a reused view still holds the last merchant's
     * values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_takeout_merchant, null);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.takeout_merchant_logo);
            holder.takeout_merchant_tag = (ImageView) convertView.findViewById(R.id.takeout_merchant_tag);
            holder.title = (TextView) convertView.findViewById(R.id.takeout_merchant_name);
            holder.summary = (TextView) convertView.findViewById(R.id.takeout_merchant_summary);
            holder.sPrice = (TextView) convertView.findViewById(R.id.tv_start_money);
            holder.spend = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.layoutTop = (LinearLayout) convertView.findViewById(R.id.layout_parent);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.grade = (RatingBar) convertView.findViewById(R.id.grade_ratingbar);
            holder.sellcount = (TextView) convertView.findViewById(R.id.tv_sellcount);
            holder.activiteGroup = (LinearLayout) convertView.findViewById(R.id.ll_activiteGroup);
            holder.ll_activite_down = (LinearLayout) convertView.findViewById(R.id.ll_activite_down);
            holder.activiteGroup_down = (LinearLayout) convertView.findViewById(R.id.ll_group);
            // Looks up the same id as ll_activite_down, so both holder fields point to one view.
            holder.ll_activite_down_parent = convertView.findViewById(R.id.ll_activite_down);
            holder.img_san = (ImageView) convertView.findViewById(R.id.img_san);
            holder.favSan = convertView.findViewById(R.id.favSan);
            holder.transportLayout = (LinearLayout) convertView.findViewById(R.id.transport_layout);
            holder.transportImg = (ImageView) convertView.findViewById(R.id.transport_img);
            holder.transportText = (TextView) convertView.findViewById(R.id.transport_text);
            holder.play_vedio = (ImageView) convertView.findViewById(R.id.play_vedio);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.isOpenArrival_logo = (TextView) convertView.findViewById(R.id.isOpenArrival_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.activiteGroup_down.removeAllViews();
        TakeOutMerchant mTakeOutMerchant = takeOutMerchant_data.get(position);
        String logo = mTakeOutMerchant.getLogo();
        // A null, empty or blank logo falls back to default_other, which also replaces any logo
        // left over from a reused row.
        if (logo != null && !logo.trim().equals("")) {
            ZApplication.setImage(logo, holder.logo, true, null);
        } else {
            holder.logo.setImageResource(R.drawable.default_other);
        }
        // Only the string "1" shows this badge. INVISIBLE still takes up its space, so the row
        // layout does not shift.
        if ("1".equals(mTakeOutMerchant.getIsOpenArrival())) {
            holder.isOpenArrival_logo.setVisibility(View.VISIBLE);
        } else {
            holder.isOpenArrival_logo.setVisibility(View.INVISIBLE);
        }
        // The delivery badge needs belong other than 5 and a non-empty delivery logo and name;
        // otherwise it is made invisible but keeps its space.
        if (belong != 5 && mTakeOutMerchant.getDeliveryLogo() != null && mTakeOutMerchant.getDeliveryName() != null &&
                !mTakeOutMerchant.getDeliveryLogo().equals("") && !mTakeOutMerchant.getDeliveryName().equals("")) {
            holder.transportLayout.setVisibility(View.VISIBLE);
            ZApplication.setImage(mTakeOutMerchant.getDeliveryLogo(), holder.transportImg, true, null);
            holder.transportText.setText(mTakeOutMerchant.getDeliveryName());
        } else {
            holder.transportLayout.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(mTakeOutMerchant.getTitle());
        holder.sPrice.setText(mTakeOutMerchant.getsPrice() + "元起送");
        // The value is taken as minutes. Above 60 it is turned into hours: 90 gives 1.5f, which is
        // passed to Utils.getFormatSpeed before the hours suffix is added. Exactly 60 stays
        // "60分钟送达".
        if (mTakeOutMerchant.getSpend() > 60) {
            holder.spend.setText(Utils.getFormatSpeed(mTakeOutMerchant.getSpend() / 60f) + "小时送达");// 路程时间
        } else {
            holder.spend.setText(mTakeOutMerchant.getSpend() + "分钟送达");// 路程时间
        }
        holder.sellcount.setText("已售" + mTakeOutMerchant.getSellcount() + "份");
        holder.takeout_merchant_tag.setVisibility(View.INVISIBLE);
        if (mTakeOutMerchant.getCateLogo() != null && !mTakeOutMerchant.getCateLogo().equals("")) {
            holder.takeout_merchant_tag.setVisibility(View.VISIBLE);
            ZApplication.setImage(mTakeOutMerchant.getCateLogo(), holder.takeout_merchant_tag, true, null);
        } else {
            holder.takeout_merchant_tag.setVisibility(View.INVISIBLE);
        }
        // Only state "1" shows the rating bar; any other state shows the state text instead.
        // getState must not be null here.
        if (mTakeOutMerchant.getState().equals("1")) {
            holder.state.setVisibility(View.GONE);
            holder.grade.setVisibility(View.VISIBLE);
            double grade = mTakeOutMerchant.getGrade();
            holder.grade.setRating((float) grade);
        } else {
            holder.state.setVisibility(View.VISIBLE);
            holder.grade.setVisibility(View.GONE);
        }

        final List<Favorable> listsFav = mTakeOutMerchant.getmFavorableLists();

        // Draws the promotions from the flag stored on the merchant, so a reused row comes back
        // expanded or collapsed as the user left it.
        switchFavShowIcon(holder, listsFav, mTakeOutMerchant.isOpenFavList());

        // The handlers are set again on each bind, so they work on the current merchant. They
        // write the flag to the entity rather than the holder, so it stays with the data.
        holder.favSan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.img_san.setImageResource(R.drawable.highrang_pulldown);
                switchFavShowIcon(holder, listsFav, true);
                mTakeOutMerchant.setOpenFavList(true);
            }
        });

        // Tapping the expanded list collapses it and saves the flag; img_san is reset to the
        // pull-up arrow in this handler.
        holder.ll_activite_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.img_san.setImageResource(R.drawable.highrang_pullup);
                switchFavShowIcon(holder, listsFav, false);
                mTakeOutMerchant.setOpenFavList(false);
            }
        });

        // Sets the arrow to match the stored flag on each bind; the click handlers change it only
        // at the moment of the tap.
        if (mTakeOutMerchant.isOpenFavList()) {
            holder.img_san.setImageResource(R.drawable.highrang_pulldown);
        } else {
            holder.img_san.setImageResource(R.drawable.highrang_pullup);
        }
        List<String> menuList = mTakeOutMerchant.getFeature();
        if (menuList != null && menuList.size() > 0) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < menuList.size(); i++) {
                buf.append(menuList.get(i)).append(",");
            }
            // Joins the features with commas and then trims the last one: ["A","B"] builds "A,B,"
            // and ends as "A,B".
            buf.delete(buf.lastIndexOf(","), buf.length());
            holder.summary.setVisibility(View.GONE);
            holder.summary.setText(buf.toString());
        } else {
            holder.summary.setVisibility(View.GONE);
        }
        // The button shows only when getIsPlayVedio is 1 and the video URL is non-empty, so taps
        // always have a URL to start from.
        if (mTakeOutMerchant.getIsPlayVedio() == 1 && mTakeOutMerchant.getVideoURL() != null &&
                !mTakeOutMerchant.getVideoURL().equals("")) {
            holder.play_vedio.setVisibility(View.VISIBLE);
        } else {
            holder.play_vedio.setVisibility(View.GONE);
        }

        holder.play_vedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoUrl = mTakeOutMerchant.getVideoURL();
                // 相对路径补全为完整地址
                if (!videoUrl.contains("http")) {
                    if (videoUrl.startsWith("/")) {
                        videoUrl = videoUrl.substring(1, videoUrl.length());
                    }
                    videoUrl = "http://www.video-host.example/" + videoUrl;
                }
                // A listener that has been set always takes priority over the default player.
                if (videoPlayListener != null) {
                    videoPlayListener.playVideo(videoUrl);
                } else {
                    Utils.openVideoPlayer(context, videoUrl);
                }
            }
        });
        // A null distance is shown as empty text, which clears any distance left over from a
        // reused row.
        holder.distance.setText(mTakeOutMerchant.getShowDistance() == null ? "" : mTakeOutMerchant.getShowDistance());
        return convertView;
    }

    /**
     * Keeps the view lookups of one inflated row; getView stores it in the view's tag so
     * findViewById runs only once per row view.
     */
    class ViewHolder {
        private ImageView logo;
        private ImageView takeout_merchant_tag;
        private TextView title;
        private TextView summary, sPrice, spend, state, sellcount;
        LinearLayout layoutTop;
        RatingBar grade;
        LinearLayout activiteGroup;
        LinearLayout ll_activite_down;
        View ll_activite_down_parent;
        LinearLayout activiteGroup_down;
        ImageView img_san;
        View favSan;
        LinearLayout transportLayout;
        ImageView transportImg;
        TextView transportText;
        ImageView play_vedio;
        TextView distance;
        TextView isOpenArrival_logo;
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }
}
