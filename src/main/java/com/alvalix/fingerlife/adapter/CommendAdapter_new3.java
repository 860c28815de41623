/*
 * Binds recommendation list items into one row layout that holds three alternative sections: an
 * "old" single-image section, a small-thumbnail section and a large section with author, likes and
 * one, three or video images. The full bind reads each item's item type and show type, makes
 * exactly one section visible for the show types it handles, fills its text, sizes image views
 * from the display width, and loads images through GlideUtils from a fixed host prefix joined to
 * each item's relative path. A payload bind delegates to the base adapter, and a position callback
 * can be registered.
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

/**
 * Items come from mDataList, supplied by ListBaseAdapter; every bind reads the item at the given
 * position from it.
 */
public class CommendAdapter_new3  extends ListBaseAdapter <newCommendListBean.NewListBean.ListBean>{
    /**
     * Kept for the display-width lookup and for GlideUtils loads during binding.
     */
    private Context context;

    public CommendAdapter_new3 (Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Every item uses this one layout, so binding must hide the sections it does not use instead
     * of inflating different views.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_commend_item_new2;
    }

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so each row's view is not handed to another position
        // where hidden sections or old text could remain.
        holder.setIsRecyclable(false);
        LLog.e("onBindItemHolder","全局刷新");
        //老样式
        RelativeLayout old_view = holder.getView(R.id.old_view);
        TextView tv_old = holder.getView(R.id.tv_position_old);
        ImageView imageView_old = holder.getView(R.id.commend_image_old);
        TextView title_old = holder.getView(R.id.tv_title_old);
        ImageView imageVieworiginal_old = holder.getView(R.id.title_img_old);
        ImageView eye_old = holder.getView(R.id.eye_old);
        LinearLayout view = holder.getView(R.id.commend_line_old);

        TextView zan_number =holder.getView(R.id.zan_number);
        ImageView avatar =holder.getView(R.id.avatar);
        TextView createName = holder.getView(R.id.createname);
        LinearLayout big_photo_layout = holder.getView(R.id.big_photo_layout);

        TextView tv;
        TextView tv_time;
        ImageView imageView;
        TextView title;
        ImageView imageVieworiginal;
        ImageView eye;
        LinearLayout view1;

        tv = holder.getView(R.id.tv_position);
        tv_time = holder.getView(R.id.tv_time);
        imageView = holder.getView(R.id.commend_image);
        title = holder.getView(R.id.tv_title);
        imageVieworiginal = holder.getView(R.id.title_img);
        eye = holder.getView(R.id.eye);
        view1 = holder.getView(R.id.commend_line);
        ImageView view2 = holder.getView(R.id.zan);
        ImageView start = holder.getView(R.id.start);
//三张大图
        LinearLayout three_photo_line = holder.getView(R.id.three_photo_line);
        ImageView title_img_1 = holder.getView(R.id.title_img_1);
        ImageView title_img_2 = holder.getView(R.id.title_img_2);
        ImageView title_img_3 = holder.getView(R.id.title_img_3);
//小图显示
        RelativeLayout small_photo_layout = holder.getView(R.id.small_photo_layout);
        ImageView small_icon = holder.getView(R.id.small_icon);
        TextView title_name = holder.getView(R.id.title_name);
        ImageView view3 = holder.getView(R.id.eye_small);
        TextView tv_position_small = holder.getView(R.id.tv_position_small);
        TextView tv_time_small = holder.getView(R.id.tv_time_small);
        LinearLayout view4 = holder.getView(R.id.commend_line_small);
//最下面的图片显示
        ImageView commend_image_small = holder.getView(R.id.commend_image_small);

        // Item type "3" takes the empty branch below, so such rows keep whatever visibility and
        // text the inflated layout had.
        String itemtype=mDataList.get(position).getItemType();
        // Show type is compared as text: the getter's value is turned into a string, so a value of
        // 1 becomes "1" for the equals checks.
        String show_type=mDataList.get(position).getShowType()+"";
        LogUtils.d("3imageVieworiginal = " + mDataList.get(position).getReadAmount() + ";;"+position);
        if(  TextUtils.equals("3",itemtype)){

        }else {

            // Show type "1" shows only the small section with read count, creation time, title and
            // thumbnail; the bottom image there is hidden.
            if(show_type.equals("1")){
                big_photo_layout.setVisibility(View.GONE);
                old_view.setVisibility(View.GONE);
                small_photo_layout.setVisibility(View.VISIBLE);
                tv_position_small.setText(mDataList.get(position).getReadAmount()+"");
                tv_time_small.setText(mDataList.get(position).getCreateTime());
                title_name.setText(mDataList.get(position).getTitle());
                commend_image_small.setVisibility(View.GONE);
                    String imgUrlOriginal = mDataList.get(position).getImgUrlOriginal();
                    // The URL is the fixed host prefix plus the item's relative path;
                    // R.drawable.default_other is the placeholder image.
                    GlideUtils.loadImageView(context,"http://www.images.example/"+imgUrlOriginal, small_icon, R.drawable.default_other);

                Log.e("1","imageVieworiginal = http://www.images.example/"+imgUrlOriginal);

            }else   if(show_type.equals("0")){
//显示老样式
                small_photo_layout.setVisibility(View.GONE);
                big_photo_layout.setVisibility(View.GONE);
                old_view.setVisibility(View.VISIBLE);
                eye_old.setVisibility(View.VISIBLE);
                tv_old.setVisibility(View.VISIBLE);
                tv_old.setText(mDataList.get(position).getReadAmount()+"");
                title_old.setText(mDataList.get(position).getTitle());
                imageView_old.setVisibility(View.VISIBLE);
                String imgUrlOriginal = mDataList.get(position).getImgUrlOriginal();
                // The image is set to full display width and three fifths of that as height with
                // integer division; for a width of 1080 the height is 1080*3/5 = 648, and for 1081
                // it is 3243/5 = 648.
                int width = Utils.getDisplayWidth(context);
                ViewGroup.LayoutParams ps; //取控件当前的布局参数
                ps = imageVieworiginal_old.getLayoutParams();
                ps.height =width*3/5;
                ps.width =width;
                imageVieworiginal_old.setLayoutParams(ps);
                GlideUtils.loadImageView(context,"http://www.images.example/"+imgUrlOriginal, imageVieworiginal_old, R.drawable.default_other);
                Log.e("2","imageVieworiginal = http://www.images.example/"+imgUrlOriginal);
            }else{
                // Any show type other than "0" or "1" reaches here and shows the large section;
                // its image part is only set for "2", "3" or "4", so other values show the header
                // and text with the images left as inflated.
                zan_number.setText(mDataList.get(position).getLikeCount()+"");
                // An empty or missing author name leaves the view's existing text unchanged rather
                // than clearing it.
                if(!TextUtils.isEmpty(mDataList.get(position).getCreateName())){
                    createName.setText(mDataList.get(position).getCreateName());
                }
                // The avatar is loaded as a circle with its own placeholder drawable.
                GlideUtils.loadCircleImageView(context,"http://www.images.example/"+mDataList.get(position).getAvatar(), avatar, R.drawable.zhidongimg);


                small_photo_layout.setVisibility(View.GONE);
                big_photo_layout.setVisibility(View.VISIBLE);
                old_view.setVisibility(View.GONE);
                eye.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(mDataList.get(position).getReadAmount()+"");
                title.setText(mDataList.get(position).getTitle());
                tv_time.setText(mDataList.get(position).getCreateTime());
                // The separate commend_image view is hidden for every large-section item; the
                // image row below is chosen by show type.
                imageView.setVisibility(View.GONE);
                // Show type "2" shows one wide image with the three-image row and the play marker
                // hidden, sized like the old style at width by three fifths of width.
                if(show_type.equals("2")){
                    String imgUrlOriginal = mDataList.get(position).getImgUrlOriginal();
                    three_photo_line.setVisibility(View.GONE);
                    imageVieworiginal.setVisibility(View.VISIBLE);
                    start.setVisibility(View.GONE);

                    int width = Utils.getDisplayWidth(context);
                    ViewGroup.LayoutParams ps; //取控件当前的布局参数
                    ps = imageVieworiginal.getLayoutParams();
                    ps.height =width*3/5;
                    ps.width =width;
                    imageVieworiginal.setLayoutParams(ps);
                    GlideUtils.loadImageView(context,"http://www.images.example/"+imgUrlOriginal, imageVieworiginal, R.drawable.default_other);
                    Log.e("2","imageVieworiginal = http://www.images.example/"+imgUrlOriginal);

                }else  if(show_type.equals("3")){
                    // Show type "3" shows the row of three images, each loaded from its own path
                    // getter, and hides the single wide image and the play marker.
                    three_photo_line.setVisibility(View.VISIBLE);
                    imageVieworiginal.setVisibility(View.GONE);
                    start.setVisibility(View.GONE);
                    String imgUrlOriginal = mDataList.get(position).getImgUrlOriginal();
                    String imgUrlOriginal2 = mDataList.get(position).getImgUrlOriginal2();
                    String imgUrlOriginal3 = mDataList.get(position).getImgUrlOriginal3();
                    GlideUtils.loadImageView(context,"http://www.images.example/"+imgUrlOriginal, title_img_1, R.drawable.default_other);
                    GlideUtils.loadImageView(context,"http://www.images.example/"+imgUrlOriginal2, title_img_2, R.drawable.default_other);
                    GlideUtils.loadImageView(context,"http://www.images.example/"+imgUrlOriginal3, title_img_3, R.drawable.default_other);
                    Log.e("3","imageVieworiginal = http://www.images.example/"+imgUrlOriginal);
                }
                //显示视屏图片
                else if(show_type.equals("4")){
                    // For show type "4" the single image comes from the video cover path rather
                    // than the original image path, and the play marker is made visible.
                    String imgUrlOriginal = mDataList.get(position).getVideoImg();
                    three_photo_line.setVisibility(View.GONE);
                    imageVieworiginal.setVisibility(View.VISIBLE);
                    start.setVisibility(View.VISIBLE);

                    int width = Utils.getDisplayWidth(context);
                    ViewGroup.LayoutParams ps; //取控件当前的布局参数
                    ps = imageVieworiginal.getLayoutParams();
                    // Video covers are half as tall as they are wide; for a width of 1080 the
                    // height is 540.
                    ps.height =width*1/2;
                    ps.width =width;
                    imageVieworiginal.setLayoutParams(ps);
                    GlideUtils.loadImageView(context,"http://www.images.example/"+imgUrlOriginal, imageVieworiginal, R.drawable.default_other);
                    Log.e("4","imageVieworiginal = http://www.images.example/"+imgUrlOriginal);
                }
            }

        }
    }
    /**
     * Binds with payloads: the base adapter's bind for payloads runs first, then a partial-refresh
     * log line is written.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindItemHolder(holder, position, payloads);
        LLog.e("onBindItemHolder","局部刷新");
        if(String.valueOf(mDataList.get(position).getShowType()).equals("0")){
            ImageView view = holder.getView(R.id.commend_image_old);
        }
    }
    /**
     * Holds the callback given to setCollecClickLitener; the field stays null until a listener is
     * set.
     */
    private CollecClickLitener  collecClickLitener;
    public void setCollecClickLitener(CollecClickLitener collecClickLitener) {
        this.collecClickLitener = collecClickLitener;
    }

    /**
     * Callback that receives the adapter position of the item it concerns.
     */
    public interface CollecClickLitener {
        void collecClickLitener(int position);
    }
}
