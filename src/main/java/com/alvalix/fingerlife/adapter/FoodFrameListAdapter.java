/*
 * Binds a list of mixed service entries, each a FoodFrameBean, into one shared row layout that
 * holds both a restaurant-style block and a chef-style block. getView hides both blocks, shows one
 * according to the bean's belong value, and then fills the fields of both. The favourites strip in
 * each row is redrawn by switchFavShowIcon. Its open or closed state is stored on the bean, so a
 * recycled row is redrawn in the same state. A tap on the play icon goes to the optional
 * VideoPlayListener or else to Utils.openVideoPlayer, and a tap on the visit button starts an
 * order or company screen built from the bean.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.FoodFrameBean;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.listener.VideoPlayListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.cook.CookPrebookOrderActivity;
import com.alvalix.fingerlife.ui.cook.CookPromptOrderActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyDetailActivity;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class FoodFrameListAdapter extends BaseAdapter {

    /**
     * Held by reference from setData and null until then; while it is null, getCount reports zero
     * rows.
     */
    private List<FoodFrameBean> dataList = null;
    private Context context;
    /**
     * Optional; when it is null, the play icon falls back to opening the video through
     * Utils.openVideoPlayer.
     */
    private VideoPlayListener listener;

    public FoodFrameListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and asks the attached list view to redraw; passing null empties
     * the list.
     */
    public void setData(List<FoodFrameBean> takeOutLists) {
        this.dataList = takeOutLists;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the same list object that was given to setData, not a copy.
     */
    public List<FoodFrameBean> getData() {
        return dataList;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a position rather than a particular
        // bean.
        return position;
    }

    /**
     * Caches the child views of one inflated row and is stored as that row's tag, so recycled rows
     * skip the findViewById calls. It has fields for both the restaurant block and the chef block
     * because every row inflates the same layout.
     */
    class ViewHolder {
        RelativeLayout restaurantLayout;// 餐厅根布局

        // 厨师
        RelativeLayout chefLayout;// 厨师根布局
        private ImageView logo;
        private TextView name, status, goodat, booknum;
        private Button btn_visit;
        ImageView iconBgChef;
        // =---------------------------------
        // 外卖

        ImageView icon, iconTag, img_san;

        /**
         * Tappable area holding the collapsed favourite logos; it is hidden when the bean has no
         * favourites or when the strip is expanded.
         */
        View favSan;
        TextView title, isDo, qsMoney, time, distributionType;

        RatingBar mRatingBar;

        /**
         * activiteGroup holds the row of small logos shown while collapsed, activiteGroup_down
         * holds the expanded name lines, and ll_activite_down is the container shown only while
         * expanded.
         */
        LinearLayout activiteGroup;
        LinearLayout activiteGroup_down;
        LinearLayout ll_activite_down;
        ImageView deliveryLogo;
        ImageView iconBgtakeout;
        TextView distance;
        View ll_activite_down_parent, view_topbg;
        ImageView play_vedio;

        private TextView isOpenArrival_logo;// 是否支持到店吃的标识logo

    }

    /**
     * 中间展示收藏夹的logo 下边展示收藏夹的详情
     *
     * @param holder
     * @param logoList    收藏夹的集合
     * @param isOpenList  是否打开了收藏夹集合
     * @param openNumbers 收起时下边的详情显示到第几个
     */
    public void setFavShowIconText(final ViewHolder holder, List<Favorable> logoList, boolean isOpenList, int openNumbers) {
        // Builds both views in one pass: for each favourite, a logo-and-name line goes into
        // activiteGroup_down and a 20dp logo with a 5dp right margin goes into activiteGroup.
        // While collapsed, only the first openNumbers lines stay visible. For example, with four
        // favourites and openNumbers 2, indexes 0 and 1 show and indexes 2 and 3 are GONE. A null
        // or empty list only hides favSan.
        if (logoList != null && logoList.size() > 0) {
            // Both groups are cleared first, so repeated calls on a recycled row do not pile up
            // old children.
            holder.activiteGroup_down.removeAllViews();// 清空收藏夹的信息的view
            holder.favSan.setVisibility(View.VISIBLE);
            holder.activiteGroup.removeAllViews();
            // 添加收藏夹的信息
            for (int i = 0; i < logoList.size(); i++) {
                Favorable fav = logoList.get(i);
                LinearLayout linear = new LinearLayout(context);
                linear.setOrientation(LinearLayout.HORIZONTAL);

                // 设置收藏Logo
                ImageView img = new ImageView(context);
                ZApplication.setImage(fav.getLogo(), img, true, null);
                LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
                img.setLayoutParams(pams);
                linear.addView(img);

                // 设置收藏信息
                TextView tvFav = new TextView(context);
                tvFav.setText(logoList.get(i).getName());
                tvFav.setPadding(0, 0, 0, 5);
                linear.addView(tvFav);
                if (isOpenList) {
                    linear.setVisibility(View.VISIBLE);
                } else {
                    if (i < openNumbers) {
                        linear.setVisibility(View.VISIBLE);
                    } else {
                        linear.setVisibility(View.GONE);
                    }
                }
                holder.activiteGroup_down.addView(linear);


                // 在logo后面设置logo
                ImageView img2 = new ImageView(context);
                ZApplication.setImage(fav.getLogo(), img2, true, null);
                LinearLayout.LayoutParams pams2 = new LinearLayout.LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
                pams2.rightMargin = Utils.dip2px(5, context);
                img2.setLayoutParams(pams2);
                holder.activiteGroup.addView(img2);
            }

        } else {
            holder.favSan.setVisibility(View.GONE);// 如果没有收藏夹信息直接隐藏三角
        }
    }


    /**
     * 公用的收藏夹
     *
     * @param holder
     * @param logoList 收藏夹的集合
     */
    public void switchFavShowIcon(final ViewHolder holder, List<Favorable> logoList, boolean isOpenList) {
        // Draws the favourites strip in one of two exclusive modes. Open fills activiteGroup_down
        // with one logo-and-name line per favourite and shows ll_activite_down. Closed fills
        // activiteGroup with a row of logos and shows favSan instead. A null or empty list only
        // hides favSan and leaves ll_activite_down as it was; getView hides that container itself
        // in that case.
        if (logoList != null && logoList.size() > 0) {
            holder.activiteGroup_down.removeAllViews();// 清空收藏夹的信息的view

            if (isOpenList) {
                holder.favSan.setVisibility(View.GONE);
                holder.ll_activite_down.setVisibility(View.VISIBLE);// 展开收藏夹
            } else {
                holder.favSan.setVisibility(View.VISIBLE);
                holder.ll_activite_down.setVisibility(View.GONE);

            }

            // Cleared on every call as well, so switching from closed to open drops the old logo
            // row instead of keeping it.
            holder.activiteGroup.removeAllViews();
            // 添加收藏夹的信息
            for (int i = 0; i < logoList.size(); i++) {

                Favorable fav = logoList.get(i);
                if (isOpenList) {// 如果收藏夹列表被打开的
                    LinearLayout linear = new LinearLayout(context);
                    // Each expanded line spans the full width of the group.
                    linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    linear.setOrientation(LinearLayout.HORIZONTAL);

                    // 设置收藏Logo
                    ImageView img = new ImageView(context);
                    ZApplication.setImage(fav.getLogo(), img, true, null);
                    LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
                    img.setLayoutParams(pams);
                    linear.addView(img);

                    // 设置收藏信息
                    TextView tvFav = new TextView(context);
                    tvFav.setText(logoList.get(i).getName());
                    tvFav.setPadding(0, 0, 0, 5);
                    linear.addView(tvFav);
                    // Only the first line gets the arrow icon, so the expanded list has a single
                    // collapse indicator at its top.
                    if (i == 0) {
                        TextView upView = new TextView(context);
                        Drawable rightDrawable = context.getResources().getDrawable(R.drawable.highrang_pullup);
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // the bounds are set from its minimum size first.
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        upView.setCompoundDrawables(null, null, rightDrawable, null);
                        upView.setBackgroundDrawable(null);

                        linear.addView(upView);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.RIGHT;// 设置靠右显示
                        // These margins are raw pixels, unlike the logo sizes, which go through
                        // Utils.dip2px.
                        params.rightMargin = 10;
                        params.topMargin = 5;
                        upView.setLayoutParams(params);
                    }

                    holder.activiteGroup_down.addView(linear);

                } else {
                    // 在logo后面设置logo
                    ImageView img2 = new ImageView(context);
                    ZApplication.setImage(fav.getLogo(), img2, true, null);
                    LinearLayout.LayoutParams pams2 = new LinearLayout.LayoutParams(Utils.dip2px(20, context), Utils.dip2px(20, context));
                    pams2.rightMargin = Utils.dip2px(5, context);
                    img2.setLayoutParams(pams2);
                    holder.activiteGroup.addView(img2);
                }
            }

        } else {
            holder.favSan.setVisibility(View.GONE);// 如果没有收藏夹信息直接隐藏三角
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates item_food_frame_list once and caches its children in a ViewHolder
        // tag; a recycled row reuses that holder. Because a recycled row may last have shown
        // another kind of entry, the block visibility, both corner badges and the dine-in label
        // are reset before any filling.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_food_frame_list, null);
            // 外卖
            holder.icon = (ImageView) convertView.findViewById(R.id.high_logo);
            holder.iconTag = (ImageView) convertView.findViewById(R.id.hingh_img_tag);
            holder.restaurantLayout = (RelativeLayout) convertView.findViewById(R.id.restaurant_root_layout);
            holder.chefLayout = (RelativeLayout) convertView.findViewById(R.id.chef_root_layout);

            holder.favSan = convertView.findViewById(R.id.favSan);
            holder.title = (TextView) convertView.findViewById(R.id.high_tv_name);
            holder.isDo = (TextView) convertView.findViewById(R.id.high_tv_state);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.qsMoney = (TextView) convertView.findViewById(R.id.high_tv_start_money);
            holder.time = (TextView) convertView.findViewById(R.id.high_tv__time);
            holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.high_ratingbar);
            holder.distributionType = (TextView) convertView.findViewById(R.id.high_tv_disType);
            holder.activiteGroup = (LinearLayout) convertView.findViewById(R.id.ll_activiteGroup);
            holder.ll_activite_down = (LinearLayout) convertView.findViewById(R.id.ll_activite_down);
            holder.activiteGroup_down = (LinearLayout) convertView.findViewById(R.id.ll_group);
            holder.ll_activite_down_parent = convertView.findViewById(R.id.ll_activite_down);
            holder.iconBgChef = (ImageView) convertView.findViewById(R.id.chef_logo_bg);
            holder.iconBgtakeout = (ImageView) convertView.findViewById(R.id.high_logo_bg);
            holder.img_san = (ImageView) convertView.findViewById(R.id.img_san);
            holder.view_topbg = convertView.findViewById(R.id.view_topbg);
            holder.deliveryLogo = (ImageView) convertView.findViewById(R.id.del_logo);
            holder.play_vedio = (ImageView) convertView.findViewById(R.id.play_vedio);
            // 厨师
            holder.booknum = (TextView) convertView.findViewById(R.id.booknum);
            holder.btn_visit = (Button) convertView.findViewById(R.id.btn_visit);
            holder.goodat = (TextView) convertView.findViewById(R.id.goodat);
            holder.logo = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (TextView) convertView.findViewById(R.id.status);

            holder.isOpenArrival_logo = (TextView) convertView.findViewById(R.id.isOpenArrival_logo);// 是否支持到店吃
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 还原控件默认数据,设置显示属性
        holder.restaurantLayout.setVisibility(View.GONE);
        holder.chefLayout.setVisibility(View.GONE);

        final FoodFrameBean bean = dataList.get(position);
        holder.iconBgChef.setImageDrawable(null);
        holder.iconBgtakeout.setImageDrawable(null);

        // 设置是否开通到店吃信息
        holder.isOpenArrival_logo.setVisibility(View.INVISIBLE);// 默认不展示

        // 根据belong设置控件展示,
        if (bean.getBelong() == SystemModelType.Chef.value()) {
            holder.chefLayout.setVisibility(View.VISIBLE);
            holder.iconBgChef.setImageResource(R.drawable.top_right_chef_logo);
        } else if (bean.getBelong() == SystemModelType.HomeMaking.value()) {
            holder.chefLayout.setVisibility(View.VISIBLE);
            holder.iconBgChef.setImageResource(R.drawable.top_right_homemaking_logo);
        } else if (bean.getBelong() == SystemModelType.Takeout.value()) {// 外卖
            holder.restaurantLayout.setVisibility(View.VISIBLE);
            holder.iconBgtakeout.setImageResource(R.drawable.top_right_takeout_logo);
        } else if (bean.getBelong() == SystemModelType.High.value()) {// 精品
            holder.restaurantLayout.setVisibility(View.VISIBLE);
            // 首页列表 关于展示 精品预订信息的logo 进行展示判断
            if ("1".equals(bean.getIsOpenArrival())) {//判断是否开通到店吃
                holder.isOpenArrival_logo.setVisibility(View.VISIBLE);
            } else {
                holder.isOpenArrival_logo.setVisibility(View.INVISIBLE);
            }
            holder.iconBgtakeout.setImageResource(R.drawable.top_right_high_logo);
        } else if (bean.getBelong() == SystemModelType.Breakfast.value()) {// 早点
            holder.restaurantLayout.setVisibility(View.VISIBLE);
            holder.iconBgtakeout.setImageResource(R.drawable.top_right_breakfast_logo);
        } else if (bean.getBelong() == SystemModelType.Laundry.value()) {// 洗衣
            holder.restaurantLayout.setVisibility(View.VISIBLE);
            holder.iconBgtakeout.setImageResource(R.drawable.top_right_laundry_logo);
        } else if (bean.getBelong() == SystemModelType.Market.value()) {// 微生活超市
            holder.restaurantLayout.setVisibility(View.VISIBLE);
            holder.iconBgtakeout.setImageResource(R.drawable.top_right_market_logo);
        } else if (bean.getBelong() == SystemModelType.BrandStore.value()) {// 品牌专卖店
            holder.restaurantLayout.setVisibility(View.VISIBLE);
            holder.iconBgtakeout.setImageResource(R.drawable.top_right_brand_store_logo);
        } else if (bean.getBelong() == SystemModelType.School.value()) {// 学校食堂
            holder.restaurantLayout.setVisibility(View.VISIBLE);
            holder.iconBgtakeout.setImageResource(R.drawable.top_right_school_logo);
        } else {
            holder.iconBgtakeout.setImageDrawable(null);
        }
        // Clears any background left on the recycled delivery logo view; the image itself is
        // loaded further down.
        holder.deliveryLogo.setBackgroundDrawable(null);

        // 加载数据
        // 外卖

        ZApplication.setImage(bean.getLogo(), holder.icon, true, null);
        holder.title.setText(bean.getTitle());
        // A null distance is shown as empty text rather than the word null.
        holder.distance.setText(bean.getDistance() == null ? "" : bean.getDistance());
        holder.qsMoney.setText(bean.getsPrice() + "元起送");
        // spend is shown as minutes up to 60. Above 60 it is converted to hours by passing spend /
        // 60f to Utils.getFormatSpeed: 90 passes 1.5, while exactly 60 stays as 60 minutes.
        if (bean.getSpend() > 60) {
            holder.time.setText(Utils.getFormatSpeed(bean.getSpend() / 60f) + "小时送达");
        } else {
            holder.time.setText(bean.getSpend() + "分钟送达");
        }
        holder.distributionType.setText(bean.getDeliveryName());
        ZApplication.setImage(bean.getDeliveryLogo(), holder.deliveryLogo, true, null);
        holder.mRatingBar.setRating(bean.getGrade());

        /**
         *
         * 收藏夹显示的解决方案
         */
        holder.activiteGroup_down.removeAllViews();// 清空收藏夹项目内容(收藏夹中间的内容)
        final List<Favorable> listsFav = bean.getLogoList();
        if (listsFav != null && listsFav.size() > 0) {
            // The open or closed state comes from the bean rather than from the view, so a row
            // scrolled away and back comes back in the same state.
            switchFavShowIcon(holder, listsFav, bean.isOpenFavList());
            // 收藏夹的展示解决方案, 分别点击整个收藏夹和收藏夹上的收起小三角
            holder.favSan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.img_san.setImageResource(R.drawable.highrang_pulldown);
                    switchFavShowIcon(holder, listsFav, true);
                    bean.setOpenFavList(true);
                }
            });
            holder.ll_activite_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    holder.img_san.setImageResource(R.drawable.highrang_pullup);
                    switchFavShowIcon(holder, listsFav, false);
                    bean.setOpenFavList(false);

                }
            });
        } else {
            // With no favourites, both the collapsed strip and the expanded container are hidden,
            // since switchFavShowIcon alone would only hide favSan.
            holder.favSan.setVisibility(View.GONE);
            holder.ll_activite_down.setVisibility(View.GONE);
        }

        // 根据记录决定是否展示收藏夹
        if (bean.isOpenFavList()) {
            holder.img_san.setImageResource(R.drawable.highrang_pulldown);
        } else {
            holder.img_san.setImageResource(R.drawable.highrang_pullup);
        }

        // 营业状态
        if (bean.getIsOpen() != 1) {
            holder.isDo.setText("未营业");
            holder.view_topbg.setVisibility(View.VISIBLE);
            holder.isDo.setBackgroundResource(R.drawable.highrang_erest);
        } else {
            holder.view_topbg.setVisibility(View.INVISIBLE);
            holder.isDo.setText("营业中");
            holder.isDo.setBackgroundResource(R.drawable.highrang_open);
        }

        // 高级标志
        holder.iconTag.setVisibility(View.INVISIBLE);
        // 视频播放
        if (bean.getIsPlayVideo() == 1 && bean.getVideoURL() != null && !bean.getVideoURL().equals("")) {
            holder.play_vedio.setVisibility(View.VISIBLE);
        } else {
            holder.play_vedio.setVisibility(View.GONE);
        }
        holder.play_vedio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String videoUrl = bean.getVideoURL();
                // A URL without "http" in it is treated as a relative path: a leading slash is
                // dropped and the fixed base prefix is added. For example, "/v/a.mp4" becomes that
                // prefix followed by "v/a.mp4".
                if (!videoUrl.contains("http")) {
                    if (videoUrl.startsWith("/")) {
                        videoUrl = videoUrl.substring(1, videoUrl.length());
                    }
                    videoUrl = "http://www.videohost.example/" + videoUrl;

                }
                // A registered listener takes precedence; only without one does the adapter start
                // the player itself.
                if (listener != null) {
                    listener.playVideo(videoUrl);
                } else {
                    Utils.openVideoPlayer(context, videoUrl);
                }

            }
        });

        // 厨师

        if (bean.getBelong() == SystemModelType.Chef.value()) {
            // Chef rows label the button by isBook, with 0 giving the immediate-visit text and any
            // other value the booking text. HomeMaking rows always get the booking text. Other
            // kinds leave whatever text the recycled row had, but their chef block is hidden.
            if (bean.getIsBook() == 0)
                holder.btn_visit.setText("立即上门");
            else
                holder.btn_visit.setText("预约");
        } else if (bean.getBelong() == SystemModelType.HomeMaking.value()) {
            holder.btn_visit.setText("立即预约");
        }
        // The chef block fields are filled for every row as well, mirroring the restaurant block
        // above.
        holder.booknum.setText(bean.getSellcount() + "人已预订");
        holder.name.setText(bean.getTitle());
        holder.goodat.setText("擅长菜系:" + bean.getSummary());
        ZApplication.setImage(bean.getLogo(), holder.logo, true, null);
        // Open entries get the active button style and a distance line. Closed ones get the cancel
        // style, a resting message and setClickable(false).
        if (bean.getIsOpen() == 1) {
            holder.btn_visit.setBackgroundResource(R.drawable.btn_pay_selector);
            holder.btn_visit.setClickable(true);
            holder.status.setText("距离您约" + bean.getDistance());
        } else {
            holder.btn_visit.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
            holder.btn_visit.setClickable(false);
            holder.status.setText("厨师休息中");
        }
        // A focusable child in a ListView row takes item clicks away from the row, so the button
        // is kept unfocusable.
        holder.btn_visit.setFocusable(false);
        holder.btn_visit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is a second check next to setClickable(false). Its test is isOpen == 1, so
                // it matches how the row is displayed.
                if (bean.getIsOpen() == 1) {
                    // Chef entries open the immediate-order screen when isBook is 0 and the
                    // prebook screen when it is 1; any other isBook value starts nothing. The Chef
                    // object passed as the "chef" extra carries only the id, title and logo.
                    if (bean.getBelong() == SystemModelType.Chef.value()) {
                        Chef chef = new Chef();

                        chef.setChefid(bean.getId());
                        chef.setChefname(bean.getTitle());
                        chef.setCheflogo(bean.getLogo());
                        if (bean.getIsBook() == 0) {
                            Intent intent = new Intent(context, CookPromptOrderActivity.class);
                            intent.putExtra("chef", chef);
                            context.startActivity(intent);
                        } else if (bean.getIsBook() == 1) {
                            Intent intent = new Intent(context, CookPrebookOrderActivity.class);
                            intent.putExtra("chef", chef);
                            context.startActivity(intent);
                        }
                    } else if (bean.getBelong() == SystemModelType.HomeMaking.value()) {
                        // HomeMaking entries open the company detail screen with the bean id under
                        // the "compId" key.
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("compId", bean.getId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

}
