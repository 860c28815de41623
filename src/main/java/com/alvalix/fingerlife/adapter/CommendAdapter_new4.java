/*
 * Binds each entry of mDataList into one item layout that holds three alternative blocks: a
 * small-icon row, an older large-image row and a large-media row. Only one block is shown per row.
 * onBindItemHolder reads the entry's item type, show type and media state, then toggles
 * visibility. It sizes image views from the screen width and hands image loading to GlideUtils
 * with a fixed host prefix. The constructor's flag chooses between delete buttons with a review
 * label and a like button with its count. Delete, share and like taps are forwarded with the row
 * position to the CollecClickLitener given to setCollecClickLitener.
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
import com.alvalix.fingerlife.entity.newCommendListBean;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.util.List;

public class CommendAdapter_new4 extends ListBaseAdapter<newCommendListBean.NewListBean.ListBean> {

    private Context context;
    /**
     * Mode string checked on each bind. "user" shows both delete icons and the review-status text
     * and hides the like button. "other" shows the like button with its count and hides the delete
     * icons and status. Null, empty or any other value leaves these views as the layout inflates
     * them.
     */
    private String flag;

    public CommendAdapter_new4(Context context, String flag) {
        super(context);
        this.context = context;
        this.flag = flag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commend_item_new3;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // Marking the holder non-recyclable stops RecyclerView from reusing these views for
        // another position. Visibility set by one branch below therefore never carries over into a
        // different row. The cost is a fresh holder for each bound row.
        holder.setIsRecyclable(false);
        LLog.e("onBindItemHolder", "全局刷新");
        // Views for all three blocks are fetched up front, because which block is shown is only
        // decided once the show type has been read.
        RelativeLayout old_view = holder.getView(R.id.old_view);
        TextView tv_old = holder.getView(R.id.tv_position_old);
        ImageView imageView_old = holder.getView(R.id.commend_image_old);
        TextView title_old = holder.getView(R.id.tv_title_old);
        ImageView imageVieworiginal_old = holder.getView(R.id.title_img_old);
        ImageView eye_old = holder.getView(R.id.eye_old);
        LinearLayout view = holder.getView(R.id.commend_line_old);
        LinearLayout big_photo_layout = holder.getView(R.id.big_photo_layout);
        TextView tv = holder.getView(R.id.tv_position);
        TextView view1 = holder.getView(R.id.tv_time);
        ImageView imageView = holder.getView(R.id.commend_image);
        TextView title = holder.getView(R.id.tv_title);
        ImageView imageVieworiginal = holder.getView(R.id.title_img);
        ImageView eye = holder.getView(R.id.eye);
        LinearLayout view2 = holder.getView(R.id.commend_line);
        ImageView Img_delete = holder.getView(R.id.delete);
        ImageView share_img = holder.getView(R.id.btn_share);
        final ImageView Btn_zan = holder.getView(R.id.zan);
        TextView zan_number = holder.getView(R.id.zan_number);
        TextView state_tv = holder.getView(R.id.state_tv);
        ImageView start = holder.getView(R.id.start);
        LinearLayout three_photo_line = holder.getView(R.id.three_photo_line);
        ImageView title_img_1 = holder.getView(R.id.title_img_1);
        ImageView title_img_2 = holder.getView(R.id.title_img_2);
        ImageView title_img_3 = holder.getView(R.id.title_img_3);
        RelativeLayout small_photo_layout = holder.getView(R.id.small_photo_layout);
        ImageView small_icon = holder.getView(R.id.small_icon);
        TextView title_name = holder.getView(R.id.title_name);
        ImageView view3 = holder.getView(R.id.eye_small);
        TextView tv_position_small = holder.getView(R.id.tv_position_small);
        TextView tv_time_small = holder.getView(R.id.tv_time_small);
        LinearLayout view4 = holder.getView(R.id.commend_line_small);
        ImageView commend_image_small = holder.getView(R.id.commend_image_small);
        ImageView delete_small = holder.getView(R.id.delete_small);
        final String show_type;
        String itemtype;
        // Item type "3" skips every visibility and content step below. Such rows keep the layout's
        // defaults and only receive the click listeners at the end.
        itemtype = mDataList.get(position).getItemType();
        show_type = String.valueOf(mDataList.get(position).getShowType());
        LogUtils.d("3imageVieworiginal = " + mDataList.get(position).getReadAmount() + ";;" + position);
        if (!TextUtils.equals("3", itemtype)) {
            if (!(TextUtils.isEmpty(flag)) && flag.equals("user")) {//我的投稿
                Img_delete.setVisibility(View.VISIBLE);
                delete_small.setVisibility(View.VISIBLE);
                Btn_zan.setVisibility(View.GONE);
                state_tv.setVisibility(View.VISIBLE);
                // Media state "0", "2" and "1" map to the in-review, rejected and approved labels.
                // An empty or unknown state leaves the label text as it was.
                if (!TextUtils.isEmpty(mDataList.get(position).getMediaState()) && TextUtils.equals("0", mDataList.get(position).getMediaState())) {
                    state_tv.setText("审核中");
                } else if (!TextUtils.isEmpty(mDataList.get(position).getMediaState()) && TextUtils.equals("2", mDataList.get(position).getMediaState())) {
                    state_tv.setText("审核驳回");
                } else if (!TextUtils.isEmpty(mDataList.get(position).getMediaState()) && TextUtils.equals("1", mDataList.get(position).getMediaState())) {
                    state_tv.setText("审核通过");
                }

            } else if (!TextUtils.isEmpty(flag) && flag.equals("other")) {
                Img_delete.setVisibility(View.GONE);
                Btn_zan.setVisibility(View.VISIBLE);
                delete_small.setVisibility(View.GONE);
                state_tv.setVisibility(View.GONE);
                // Concatenating with "" turns the like count into a String before it reaches
                // setText.
                zan_number.setText(mDataList.get(position).getLikeCount() + "");
            }

            // Show type "1" uses the compact block with read count, creation time, title and one
            // small icon. Both large blocks are hidden and the small comment icon stays gone.
            if (show_type.equals("1")) {
                big_photo_layout.setVisibility(View.GONE);
                old_view.setVisibility(View.GONE);
                small_photo_layout.setVisibility(View.VISIBLE);
                tv_position_small.setText(mDataList.get(position).getReadAmount() + "");
                tv_time_small.setText(mDataList.get(position).getCreateTime());
                title_name.setText(mDataList.get(position).getTitle());
                commend_image_small.setVisibility(View.GONE);
                String imgUrlOriginal = mDataList.get(position).getImgUrlOriginal();
                GlideUtils.loadImageView(context, "http://www.img-host.example/" + imgUrlOriginal, small_icon,
                        R.drawable.default_other);

                Log.e("1", "imageVieworiginal = http://www.img-host.example/" + imgUrlOriginal);

            } else if (show_type.equals("0")) {
                small_photo_layout.setVisibility(View.GONE);
                big_photo_layout.setVisibility(View.GONE);
                old_view.setVisibility(View.VISIBLE);
                eye_old.setVisibility(View.VISIBLE);
                tv_old.setVisibility(View.VISIBLE);
                tv_old.setText(mDataList.get(position).getReadAmount() + "");
                title_old.setText(mDataList.get(position).getTitle());
                imageView_old.setVisibility(View.VISIBLE);
                String imgUrlOriginal = mDataList.get(position).getImgUrlOriginal();
                int width = Utils.getDisplayWidth(context);
                ViewGroup.LayoutParams ps = imageVieworiginal_old.getLayoutParams();
                // Height is three fifths of the display width in integer arithmetic. For example,
                // 1080 px gives 1080*3/5 = 648 px, and 1081 px also gives 648. The size is applied
                // before loading so the image fills fixed bounds.
                ps.height = (width * 3) / 5;
                ps.width = width;
                imageVieworiginal_old.setLayoutParams(ps);
                GlideUtils.loadImageView(context, "http://www.img-host.example/" + imgUrlOriginal, imageVieworiginal_old,
                        R.drawable.default_other);
                Log.e("2", "imageVieworiginal = http://www.img-host.example/" + imgUrlOriginal);
            } else {
                small_photo_layout.setVisibility(View.GONE);
                big_photo_layout.setVisibility(View.VISIBLE);
                old_view.setVisibility(View.GONE);
                eye.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(mDataList.get(position).getReadAmount() + "");
                title.setText(mDataList.get(position).getTitle());
                imageView.setVisibility(View.GONE);
                // Share stays INVISIBLE, keeping its layout space, for media states "0" and "2".
                // For "1" it shows only when canShare is "1". Any other state leaves the share
                // icon as the layout set it. This check runs only for the large-media block.
                if (!TextUtils.isEmpty(mDataList.get(position).getMediaState()) && TextUtils.equals("0", mDataList.get(position).getMediaState())) {
                    share_img.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(mDataList.get(position).getMediaState()) && TextUtils.equals("2", mDataList.get(position).getMediaState())) {
                    share_img.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(mDataList.get(position).getMediaState()) && TextUtils.equals("1", mDataList.get(position).getMediaState())) {
                    if (!TextUtils.isEmpty(mDataList.get(position).getCanShare()) && TextUtils.equals("1", mDataList.get(position).getCanShare())) {
                        share_img.setVisibility(View.VISIBLE);
                    } else {
                        share_img.setVisibility(View.INVISIBLE);
                    }
                }

                if (show_type.equals("2")) {
                    String imgUrlOriginal = mDataList.get(position).getImgUrlOriginal();
                    three_photo_line.setVisibility(View.GONE);
                    imageVieworiginal.setVisibility(View.VISIBLE);
                    // The start overlay is shown only for show type "4"; still-image rows hide it.
                    start.setVisibility(View.GONE);
                    int width = Utils.getDisplayWidth(context);
                    ViewGroup.LayoutParams ps = imageVieworiginal.getLayoutParams();
                    ps.height = (width * 3) / 5;
                    ps.width = width;
                    imageVieworiginal.setLayoutParams(ps);
                    GlideUtils.loadImageView(context, "http://www.img-host.example/" + imgUrlOriginal, imageVieworiginal,
                            R.drawable.default_other);

                    Log.e("2", "imageVieworiginal = http://www.img-host.example/" + imgUrlOriginal);
                } else if (show_type.equals("3")) {
                    // Three-image mode loads the first, second and third original URLs into the
                    // three thumbnails, all with the same placeholder, and hides the single large
                    // image.
                    three_photo_line.setVisibility(View.VISIBLE);
                    imageVieworiginal.setVisibility(View.GONE);
                    start.setVisibility(View.GONE);
                    String imgUrlOriginal = mDataList.get(position).getImgUrlOriginal();
                    String imgUrlOriginal2 = mDataList.get(position).getImgUrlOriginal2();
                    String imgUrlOriginal3 = mDataList.get(position).getImgUrlOriginal3();
                    GlideUtils.loadImageView(context, "http://www.img-host.example/" + imgUrlOriginal, title_img_1,
                            R.drawable.default_other);
                    GlideUtils.loadImageView(context, "http://www.img-host.example/" + imgUrlOriginal2, title_img_2,
                            R.drawable.default_other);
                    GlideUtils.loadImageView(context, "http://www.img-host.example/" + imgUrlOriginal3, title_img_3,
                            R.drawable.default_other);
                    Log.e("3", "imageVieworiginal = http://www.img-host.example/" + imgUrlOriginal);
                } else if (show_type.equals("4")) {
                    // Video rows take the cover from getVideoImg instead of the original image URL
                    // and show the start overlay on top of it.
                    String imgUrlOriginal = mDataList.get(position).getVideoImg();
                    three_photo_line.setVisibility(View.GONE);
                    imageVieworiginal.setVisibility(View.VISIBLE);
                    start.setVisibility(View.VISIBLE);
                    int width = Utils.getDisplayWidth(context);
                    ViewGroup.LayoutParams ps = imageVieworiginal.getLayoutParams();
                    // Video covers are half the display width tall, against three fifths for still
                    // images. For example, 1080 px wide gives 540 px instead of 648 px.
                    ps.height = (width * 1) / 2;
                    ps.width = width;
                    imageVieworiginal.setLayoutParams(ps);
                    GlideUtils.loadImageView(context, "http://www.img-host.example/" + imgUrlOriginal, imageVieworiginal,
                            R.drawable.default_other);

                    Log.e("4", "imageVieworiginal = http://www.img-host.example/" + imgUrlOriginal);
                }
            }
        }
        // Listeners are attached for every row, item type "3" included, and each one captures this
        // bind's position. setCollecClickLitener must be called before the first tap, since the
        // handlers call the field directly.
        Img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collecClickLitener.collecClickLitener(position);
            }
        });

        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collecClickLitener.TransmitClickLitener(position);
            }
        });
        
        Btn_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collecClickLitener.ZanClickLitener(position, Btn_zan);
            }
        });
        // The small-layout delete icon reports through the same callback as the large one, so the
        // receiver gets only the position, not which icon was tapped.
        delete_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collecClickLitener.collecClickLitener(position);
            }
        });


    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // The partial-refresh bind lets the base class handle the payload, then reads the row's
        // show type.
        super.onBindItemHolder(holder, position, payloads);
        LLog.e("onBindItemHolder", "局部刷新");


        String show_type = String.valueOf(mDataList.get(position).getShowType());
        if (show_type.equals("0")) {
            ImageView imageView_old = holder.getView(R.id.commend_image_old);
        }


    }


    /**
     * Receiver for delete, like and share taps from every row; it is set through
     * setCollecClickLitener.
     */
    private CollecClickLitener collecClickLitener;

    public void setCollecClickLitener(CollecClickLitener collecClickLitener) {
        this.collecClickLitener = collecClickLitener;
    }

    /**
     * collecClickLitener receives taps from both delete icons. ZanClickLitener receives the like
     * tap together with the like ImageView. TransmitClickLitener receives share taps. Each call
     * passes the adapter position captured when the row was bound.
     */
    public interface CollecClickLitener {
        void collecClickLitener(int pos);

        void ZanClickLitener(int pos, ImageView imageView);

        void TransmitClickLitener(int pos);
    }
    private TransmitClickLitener transmitClickLitener;

    public void setTransmitClickLitener(TransmitClickLitener transmitClickLitener) {
        this.transmitClickLitener = transmitClickLitener;
    }

    public interface TransmitClickLitener {
        void TransmitClickLitener(int pos);

    }


}
