/*
 * Binds recommendation entries from mDataList into rows of one item layout that contains three
 * alternative views, showing one and hiding the rest. Rows whose item type is not "3" are routed
 * by show type: "1" to a small icon view, "0" to an older full-width view, and anything else to a
 * big view in which "2", "3" and "4" select one image, three images or a video cover with a play
 * button. Every image URL is a fixed host prefix plus a relative path from the bean, loaded with
 * GlideUtils. The payload overload redraws only the collect icon of show type "0" rows. Taps on
 * that row's collect container are forwarded to the registered CollecClickLitener.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.CommendListBean;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

/**
 * Items come from mDataList, inherited from ListBaseAdapter, and are indexed by the position each
 * bind method receives.
 */
public class CommendAdapter_new2 extends ListBaseAdapter<CommendListBean.ListBean> {
    /**
     * Passed to GlideUtils for every image load and to Utils.getDisplayWidth when a large image is
     * sized.
     */
    private Context context;

    /**
     * Gets the row position when the old view's collect container is tapped; setCollecClickLitener
     * has to be called before a tap arrives, because the handler invokes this field directly.
     */
    private CollecClickLitener collecClickLitener;

    public CommendAdapter_new2(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        // All row variants live in this one layout, so changing it means keeping every view id
        // looked up in onBindItemHolder.
        return R.layout.fragment_commend_item_new2;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // Keeps RecyclerView from reusing this holder's views, whose visibility and sizes were set
        // for one show type, for a different position.
        holder.setIsRecyclable(false);
        LLog.e("onBindItemHolder", "全局刷新");
        RelativeLayout old_view = holder.getView(R.id.old_view);
        TextView tv_old = holder.getView(R.id.tv_position_old);
        ImageView imageView_old = holder.getView(R.id.commend_image_old);
        TextView title_old = holder.getView(R.id.tv_title_old);
        ImageView imageVieworiginal_old = holder.getView(R.id.title_img_old);
        ImageView eye_old = holder.getView(R.id.eye_old);
        LinearLayout linearLayout_old = holder.getView(R.id.commend_line_old);
        //新的大张图片模块
        //大张图片的整体模块
        LinearLayout big_photo_layout = holder.getView(R.id.big_photo_layout);
        //浏览次数
        TextView tv = holder.getView(R.id.tv_position);
        //时间
        TextView tv_time = holder.getView(R.id.tv_time);
        //收藏
        ImageView imageView = holder.getView(R.id.commend_image);
        //主标题
        TextView title = holder.getView(R.id.tv_title);
        //大图
        ImageView imageVieworiginal = holder.getView(R.id.title_img);
        //眼睛
        ImageView eye = holder.getView(R.id.eye);
        //收藏父布局
        LinearLayout view = holder.getView(R.id.commend_line);

        //点赞
        ImageView imageViewZan = holder.getView(R.id.zan);
        //视频播放按钮
        ImageView start = holder.getView(R.id.start);
        //三张图片的父布局
        LinearLayout three_photo_line = holder.getView(R.id.three_photo_line);
        //第一张图片
        ImageView title_img_1 = holder.getView(R.id.title_img_1);
        //第二张图片
        ImageView title_img_2 = holder.getView(R.id.title_img_2);
        //第三张图片
        ImageView title_img_3 = holder.getView(R.id.title_img_3);
        //新的小张图片模块
        //整体布局
        RelativeLayout small_photo_layout = holder.getView(R.id.small_photo_layout);
        //左侧的小图标
        ImageView small_icon = holder.getView(R.id.small_icon);
        //主标题
        TextView title_name = holder.getView(R.id.title_name);
        //眼睛
        ImageView view1 = holder.getView(R.id.eye_small);
        //浏览次数
        TextView tv_position_small = holder.getView(R.id.tv_position_small);
        //时间
        TextView tv_time_small = holder.getView(R.id.tv_time_small);
        //收藏父布局
        LinearLayout view2 = holder.getView(R.id.commend_line_small);
        //收藏图片
        ImageView commend_image_small = holder.getView(R.id.commend_image_small);
        // Layout choice rests on these two strings; the show type passes through String.valueOf so
        // it can be compared with "0" to "4".
        String itemtype = mDataList.get(position).getItem_type();
        String show_type =String.valueOf(mDataList.get(position).getShow_type());
        LogUtils.d("3imageVieworiginal = "+mDataList.get(position).getRead_amount()+";;"+position);

        // A null item type does not equal "3" under TextUtils.equals and so goes through the
        // branches. An item type of "3" sets nothing on the row; only the click listener below is
        // attached.
        if (!TextUtils.equals("3",itemtype)) {
            // Show type "1": the small view gets icon, read count, time and title, while the big
            // and old views are hidden.
            if (show_type.equals("1")) {
                big_photo_layout.setVisibility(View.GONE);
                old_view.setVisibility(View.GONE);
                small_photo_layout.setVisibility(View.VISIBLE);
                tv_position_small.setText(mDataList.get(position).getRead_amount() + "");
                tv_time_small.setText(mDataList.get(position).getCreate_time());
                title_name.setText(mDataList.get(position).getTitle());
                commend_image_small.setVisibility(View.GONE);
                // "1" maps to commendunsave and "0" to commendsave; any other isCollect value,
                // null included, keeps whatever drawable is already set.
                if (TextUtils.equals(mDataList.get(position).getIsCollect(), "1")) {
                    commend_image_small.setImageResource(R.drawable.commendunsave);
                } else if (TextUtils.equals(mDataList.get(position).getIsCollect(), "0")) {
                    commend_image_small.setImageResource(R.drawable.commendsave);
                }
                // The relative image path is appended to the fixed host prefix, and default_other
                // is handed to GlideUtils alongside the target view.
                String imgUrlOriginal = mDataList.get(position).getImg_url_original();
                GlideUtils.loadImageView(context, "http://www.newsapp.example/" + imgUrlOriginal,
                        small_icon, R.drawable.default_other);
                Log.e("1", "imageVieworiginal = http://www.newsapp.example/" + imgUrlOriginal);
            } else if (show_type.equals("0")){
                // Show type "0": the older view with read count, title, collect icon and a
                // full-width image. The payload rebind refreshes only this variant's collect icon.
                small_photo_layout.setVisibility(View.GONE);
                big_photo_layout.setVisibility(View.GONE);
                old_view.setVisibility(View.VISIBLE);
                eye_old.setVisibility(View.VISIBLE);
                tv_old.setVisibility(View.VISIBLE);
                tv_old.setText(mDataList.get(position).getRead_amount() + "");
                title_old.setText(mDataList.get(position).getTitle());

                imageView_old.setVisibility(View.VISIBLE);
                if (TextUtils.equals(mDataList.get(position).getIsCollect(), "1")) {
                    imageView_old.setImageResource(R.drawable.commendunsave);
                } else if (TextUtils.equals(mDataList.get(position).getIsCollect(), "0")) {
                    imageView_old.setImageResource(R.drawable.commendsave);
                }
                String imgUrlOriginal = mDataList.get(position).getImg_url_original();
                // Height is width * 3 / 5 with integer arithmetic done left to right: a 720 px
                // display gives 2160 / 5 = 432 px, and 1080 px gives 648 px.
                int width = Utils.getDisplayWidth(context);
                ViewGroup.LayoutParams ps = imageVieworiginal_old.getLayoutParams();
                ps.height = (width * 3 / 5);
                ps.width = (width);
                imageVieworiginal_old.setLayoutParams(ps);
                GlideUtils.loadImageView(context, "http://www.newsapp.example/" + imgUrlOriginal,
                        imageVieworiginal_old, R.drawable.default_other);
                Log.e("2", "imageVieworiginal = http://www.newsapp.example/" + imgUrlOriginal);
            }else {
                small_photo_layout.setVisibility(View.GONE);
                big_photo_layout.setVisibility(View.VISIBLE);
                old_view.setVisibility(View.GONE);
                eye.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(mDataList.get(position).getRead_amount() + "");
                title.setText(mDataList.get(position).getTitle());
                tv_time.setText(mDataList.get(position).getCreate_time());
                imageView.setVisibility(View.GONE);
                if (TextUtils.equals(mDataList.get(position).getIsCollect(), "1")) {
                    imageView.setImageResource(R.drawable.commendunsave);
                } else if (TextUtils.equals(mDataList.get(position).getIsCollect(), "0")) {
                    imageView.setImageResource(R.drawable.commendsave);
                }
                // Show type "2": a single large image sized width by width * 3 / 5, with the strip
                // and the play button hidden.
                if (show_type.equals("2")){
                    String imgUrlOriginal = mDataList.get(position).getImg_url_original();
                    //大图布局显示
                    three_photo_line.setVisibility(View.GONE);
                    imageVieworiginal.setVisibility(View.VISIBLE);
                    start.setVisibility(View.GONE);
                    int width = Utils.getDisplayWidth(context);
                    ViewGroup.LayoutParams ps = imageVieworiginal.getLayoutParams();
                    ps.height = (width * 3 / 5);
                    ps.width = (width);
                    imageVieworiginal.setLayoutParams(ps);
                    GlideUtils.loadImageView(context, "http://www.newsapp.example/" + imgUrlOriginal,
                            imageVieworiginal, R.drawable.default_other);
                    Log.e("2", "imageVieworiginal = http://www.newsapp.example/" + imgUrlOriginal);
                }else if (show_type.equals("3")){
                    three_photo_line.setVisibility(View.VISIBLE);
                    imageVieworiginal.setVisibility(View.GONE);
                    start.setVisibility(View.GONE);
                    String imgUrlOriginal = mDataList.get(position).getImg_url_original();
                    String imgUrlOriginal2 = mDataList.get(position).getImg_url_original2();
                    String imgUrlOriginal3 = mDataList.get(position).getImg_url_original3();
                    GlideUtils.loadImageView(context, "http://www.newsapp.example/" + imgUrlOriginal,
                            title_img_1, R.drawable.default_other);
                    GlideUtils.loadImageView(context, "http://www.newsapp.example/" + imgUrlOriginal2,
                            title_img_2, R.drawable.default_other);
                    GlideUtils.loadImageView(context, "http://www.newsapp.example/" + imgUrlOriginal3,
                            title_img_3, R.drawable.default_other);
                    Log.e("3", "imageVieworiginal = http://www.newsapp.example/" + imgUrlOriginal);
                }else if (show_type.equals("4")){
                    String imgUrlOriginal = mDataList.get(position).getVideo_img();
                    //大图布局显示
                    three_photo_line.setVisibility(View.GONE);
                    imageVieworiginal.setVisibility(View.VISIBLE);
                    start.setVisibility(View.VISIBLE);
                    int width = Utils.getDisplayWidth(context);
                    ViewGroup.LayoutParams ps = imageVieworiginal.getLayoutParams();
                    ps.height = (width * 1 / 2);
                    ps.width = (width);
                    imageVieworiginal.setLayoutParams(ps);
                    GlideUtils.loadImageView(context, "http://www.newsapp.example/" + imgUrlOriginal,
                            imageVieworiginal, R.drawable.default_other);
                    Log.e("4", "imageVieworiginal = http://www.newsapp.example/" + imgUrlOriginal);
                }
            }
        }
        // Set on each full bind regardless of branch, replacing the previous handler. The reported
        // position is the one captured when this bind ran.
        linearLayout_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collecClickLitener.collecClickLitener(position);
            }
        });
    }

    /**
     * Runs the base class bind first, then updates only a show type "0" row's collect icon with
     * the same "1" and "0" drawable mapping as the full bind; rows of other show types are not
     * changed here.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
        LLog.e("onBindItemHolder", "局部刷新");

        if (String.valueOf(mDataList.get(position).getShow_type()).equals("0")){
            ImageView imageView = holder.getView(R.id.commend_image_old);
            if (TextUtils.equals(mDataList.get(position).getIsCollect(), "1")) {
                imageView.setImageResource(R.drawable.commendunsave);
            } else if (TextUtils.equals(mDataList.get(position).getIsCollect(), "0")) {
                imageView.setImageResource(R.drawable.commendsave);
            }
        }
    }


    /**
     * Implemented by the host to react to a tap on a row's old-view collect container; it receives
     * the bound row position.
     */
    public interface CollecClickLitener {
        void collecClickLitener(int position);
    }

    /**
     * Holds a single listener and overwrites any earlier one; rows already bound pick it up too,
     * since their handlers read the field when tapped.
     */
    public void setCollecClickLitener(CollecClickLitener collecClickLitener) {
        this.collecClickLitener = collecClickLitener;
    }
}
