/*
 * Fills a RecyclerView with saved items in one of two fixed modes chosen at construction: type 0
 * for recommended articles and any other value for stores. The mode chooses the layout, the holder
 * class, the binding method and the screen opened when a row is tapped. addAll and clear change
 * the list without notifying, so the caller has to call notifyDataSetChanged afterwards. For
 * recommended rows, show_type picks one of several sub-layouts inside the same row view, and a
 * null show_type fills only the older-style fields.
 */
package com.alvalix.fingerlife.ui.news.collection;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.common.CommendDetailActivity;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only 0 is checked, so every other value, not just 1, selects the store mode.
     */
    private int type;                          //类型：0为推荐；1为商家
    private Context mContext;
    private List<CollectModel> dataList;

    public CollectionAdapter(int type, Context context) {
        this.type = type;
        this.mContext = context;
        this.dataList = new ArrayList<>();
    }

    /**
     * A null or empty list is ignored. Nothing is refreshed here, so the caller must notify the
     * adapter.
     */
    public void addAll(List<CollectModel> list) {
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
    }

    /**
     * Like addAll, this does not notify the RecyclerView.
     */
    public void clear() {
        dataList.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View contentView;
        // The holder class chosen here must match the cast in onBindViewHolder. Both methods test
        // the same type field, which never changes after construction.
        if (type == 0) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_collection_recommend, null);
            holder = new CollectionViewHolder(contentView);
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_collection_store, null);
            holder = new StoreViewHolder(contentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The casts hold only because a holder created in one mode is always bound in that same
        // mode.
        if (type == 0) {
            bindRecommendData((CollectionViewHolder) holder, position);
        } else {
            bindStoreData((StoreViewHolder) holder, position);
        }
        // The click reads dataList at the captured position when the tap happens, so it picks up
        // whatever item is at that index then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 0) {
                    Intent intent = new Intent(mContext, CommendDetailActivity.class);
                    intent.putExtra("", "");
                    intent.putExtra("itemtype", dataList.get(position).getItemType());
                    intent.putExtra("codeId", dataList.get(position).getId());
                    intent.putExtra("show_type",dataList.get(position).getShow_type());
                    intent.putExtra("hide","hide");
                    // Only show_type "4" passes real video_url and video_img extras. A null or any
                    // other value sends empty strings.
                    if (dataList.get(position).getShow_type() == null) {
                        intent.putExtra("video_url", "");
                        intent.putExtra("video_img", "");
                    } else {
                        if (dataList.get(position).getShow_type().equals("4")) {
                            intent.putExtra("video_url", dataList.get(position).getVideo_url());
                            intent.putExtra("video_img", dataList.get(position).getVideo_img());
                        } else {
                            intent.putExtra("video_url", "");
                            intent.putExtra("video_img", "");
                        }
                    }
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext,ShopActivity.class);
                    // Store rows open the shop screen and pass the item id as cafeteriaId.
                    intent.putExtra("cafeteriaId",dataList.get(position).getId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**  商家  */
    private void bindStoreData(final StoreViewHolder holder, final int position) {
        // Keeps this holder out of RecyclerView's reuse pool, so a view bound for one item is
        // never rebound to another.
        holder.setIsRecyclable(false);
        CollectModel model = dataList.get(position);
        holder.title.setText(model.getTitle());
        // Shown as 起送￥ followed by getCanSendPrice.
        holder.desc.setText("起送￥" + model.getCanSendPrice());
        holder.star.setRating((float) model.getStar());
        holder.distance.setText(Utils.formatKm(model.getDistance()));
        holder.min.setText(model.getSpend() + "分钟");
        GlideUtils.loadImageView(mContext, Utils.getUrl(model.getLogo()), holder.avatar,
                R.drawable.ic_launcher);
    }

    /** 推荐  */
    private void bindRecommendData(final CollectionViewHolder holder, final int position) {
        // Not recycling matters here: the show_type branches toggle visibility on shared views,
        // and the null branch resets none of them.
        holder.setIsRecyclable(false);
        CollectModel model = dataList.get(position);
        // With no show_type, only the older fields are filled and the sub-layout visibility is
        // left as the layout inflated it. The image path goes through Utils.getUrl instead of the
        // fixed host used by the other branches.
        if (model.getShow_type() == null) {
            holder.desc.setText(model.getDesc());
            holder.title.setText(model.getTitle());
            GlideUtils.loadImageView(mContext, Utils.getUrl(model.getImgUrlOriginal()), holder.avatar,
                    R.drawable.ic_launcher);
            holder.pageView.setText("浏览(" + model.getPageView() + ")");
        } else if (model.getShow_type().equals("1")) {
            holder.big_photo_layout.setVisibility(View.GONE);
            holder.old_view.setVisibility(View.GONE);
            holder.small_photo_layout.setVisibility(View.VISIBLE);
            holder.tv_position_small.setText("" + model.getPageView());
            holder.tv_time_small.setText(model.getCreate_time());
            holder.title_name.setText(model.getTitle());
            holder.commend_image_small.setVisibility(View.GONE);
            String imgUrlOriginal = model.getImgUrlOriginal();
            // The URL is the fixed host plus the relative path from the model, with no
            // Utils.getUrl.
            GlideUtils.loadImageView(mContext, "http://www.shop-app.example/" + imgUrlOriginal, holder.small_icon,
                    R.drawable.default_other);
            Log.e("1", "imageVieworiginal = http://www.shop-app.example/" + imgUrlOriginal);
        } else if (model.getShow_type().equals("2")) {
            holder.small_photo_layout.setVisibility(View.GONE);
            holder.big_photo_layout.setVisibility(View.VISIBLE);
            holder.old_view.setVisibility(View.GONE);
            holder.eye.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("" + model.getPageView());
            holder.tv_time.setText(model.getCreate_time());
            holder.title_new.setText(model.getTitle());
            holder.imageView.setVisibility(View.GONE);
            String imgUrlOriginal = model.getImgUrlOriginal();
            holder.three_photo_line.setVisibility(View.GONE);
            holder.imageVieworiginal.setVisibility(View.VISIBLE);
            holder.start.setVisibility(View.GONE);

            int width = Utils.getDisplayWidth(mContext);
            ViewGroup.LayoutParams ps = holder.imageVieworiginal.getLayoutParams();
            // The height is 3/5 of the display width. The multiply happens before the integer
            // divide, so a width of 1080 gives 648.
            ps.height = width * 3 / 5;
            ps.width = width;
            holder.imageVieworiginal.setLayoutParams(ps);
            GlideUtils.loadImageView(mContext, "http://www.shop-app.example/" + imgUrlOriginal, holder.imageVieworiginal,
                    R.drawable.default_other);
            Log.e("2", "imageVieworiginal = http://www.shop-app.example/" + imgUrlOriginal);
        } else if (model.getShow_type().equals("3")) {
            holder.small_photo_layout.setVisibility(View.GONE);
            holder.big_photo_layout.setVisibility(View.VISIBLE);
            holder.old_view.setVisibility(View.GONE);
            holder.eye.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("" + model.getPageView());
            holder.tv_time.setText(model.getCreate_time());
            holder.title_new.setText(model.getTitle());
            holder.three_photo_line.setVisibility(View.VISIBLE);
            holder.imageVieworiginal.setVisibility(View.GONE);
            holder.start.setVisibility(View.GONE);
            String imgUrlOriginal = model.getImgUrlOriginal();
            String imgUrlOriginal2 = model.getImg_url_original2();
            String imgUrlOriginal3 = model.getImg_url_original3();
            GlideUtils.loadImageView(mContext, "http://www.shop-app.example/" + imgUrlOriginal, holder.title_img_1,
                    R.drawable.default_other);
            GlideUtils.loadImageView(mContext, "http://www.shop-app.example/" + imgUrlOriginal2, holder.title_img_2,
                    R.drawable.default_other);
            GlideUtils.loadImageView(mContext, "http://www.shop-app.example/" + imgUrlOriginal3, holder.title_img_3,
                    R.drawable.default_other);
            Log.e("3", "imageVieworiginal = http://www.shop-app.example/" + imgUrlOriginal);
        } else if (model.getShow_type().equals("4")) {
            holder.small_photo_layout.setVisibility(View.GONE);
            holder.big_photo_layout.setVisibility(View.VISIBLE);
            holder.old_view.setVisibility(View.GONE);
            holder.eye.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("" + model.getPageView());
            holder.tv_time.setText(model.getCreate_time());
            holder.title_new.setText(model.getTitle());
            String imgUrlOriginal = model.getVideo_img();
            holder.three_photo_line.setVisibility(View.GONE);
            holder.imageVieworiginal.setVisibility(View.VISIBLE);
            holder.start.setVisibility(View.VISIBLE);

            int width = Utils.getDisplayWidth(mContext);
            ViewGroup.LayoutParams ps = holder.imageVieworiginal.getLayoutParams();
            // Half the display width, so 1080 gives 540.
            ps.height = width * 1 / 2;
            ps.width = width;
            holder.imageVieworiginal.setLayoutParams(ps);
            GlideUtils.loadImageView(mContext, "http://www.shop-app.example/" + imgUrlOriginal, holder.imageVieworiginal,
                    R.drawable.default_other);
            Log.e("4", "imageVieworiginal = http://www.shop-app.example/" + imgUrlOriginal);
        }
        // Runs for every show_type, including values other than null and "1" to "4". Those values
        // bind nothing else.
        LogUtils.d("3imageVieworiginal = "+model.getShow_type()+";;"+model.getVideo_img()+";;"+model.getVideo_url()+";;"+model.getImg_url_original2()+";;"+model.getImg_url_original3());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
