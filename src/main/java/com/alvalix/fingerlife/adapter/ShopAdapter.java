/*
 * Binds a shop's menu items into one of two row layouts, picked by the type string: "0" uses
 * layout_shop_item1 with the item's first image, and "1" uses layout_shop_item2 with the second
 * image sized to the screen width. Each row shows the name, summary, price, an optional original
 * price and the current quantity. Items with hasSku "0" get plus and minus controls that report to
 * OnclickListener.add and raduce, and items with hasSku "1" get a spec area that reports to
 * OnclickListener.onClick. The payload bind, after the base class call, only rewrites the quantity
 * text, so a quantity change can refresh a row without rebinding images and listeners.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ShopDeatilBean;
import com.alvalix.fingerlife.ui.ListBaseAdapter;
import com.alvalix.fingerlife.ui.SuperViewHolder;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TextViewDel;

import java.util.List;

public class ShopAdapter extends ListBaseAdapter<ShopDeatilBean.MenuCategoryListBean.MenuListBean> {
    /**
     * Optional; logo-tap listeners are attached only in binds that happen after setOnItemClick has
     * set this.
     */
    private OnItemClickListener onItemClick;
    private Context context;
    /**
     * Required at construction; every add, reduce and spec tap in both layouts is reported here
     * with the row position.
     */
    private OnclickListener listener;
    /**
     * Must be set before rows are built, since both the layout choice and the bind branch read it.
     */
    private String type;

    public ShopAdapter(Context context, OnclickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        // "0" maps to layout_shop_item1 and "1" to layout_shop_item2. Any other value, including
        // null before setType, yields 0, and onBindItemHolder then binds nothing.
        return TextUtils.equals(type, "0") ? R.layout.layout_shop_item1 : TextUtils.equals(type, "1") ? R.layout.layout_shop_item2 : 0;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        Log.e("135", "规格：" + mDataList.get(position).getHasSku());
        Log.e("135", "全局刷洗");
        LLog.e("type = ", type);
        if (TextUtils.equals("0", type)) {
            // Stores the row position as the tag of the row's parent layout.
            holder.getView(R.id.shopItemParentLinear1).setTag(position);
            LinearLayout specialLinear1 = (LinearLayout) holder.getView(R.id.specialLinear1);//无规格时加减数量的布局
            TextView shopNumber = (TextView) holder.getView(R.id.shopNumber);
            ImageView logoImg1 = (ImageView) holder.getView(R.id.shopItemLogo1);
            TextView nameText1 = (TextView) holder.getView(R.id.shopItemName1);
            TextView introduceText1 = (TextView) holder.getView(R.id.shopItemIntroduce1);
            TextView priceText1 = (TextView) holder.getView(R.id.shopItemPrice1);
            TextViewDel oldprice = (TextViewDel) holder.getView(R.id.shopItemoldPrice);
            ImageView unSpecificationImg1 = (ImageView) holder.getView(R.id.shopItemUnSpecification1);
            ImageView unSpecificationImg2 = (ImageView) holder.getView(R.id.shopItemUnSpecification2);
            LinearLayout specificationLinear1 = (LinearLayout) holder.getView(R.id.shopItemSpecification1);

            // All values come from the item at this position in mDataList, which the base class
            // holds.
            String logo1 = mDataList.get(position).getImgRoute();
            final String name1 = mDataList.get(position).getTitle();
            LLog.e("title = ", name1);
            String introduce1 = mDataList.get(position).getSummary();
            double price1 = mDataList.get(position).getPrice();
            final String hasSku = mDataList.get(position).getHasSku();
            // The image path goes through Utils.getUrl before loading, with default_other passed
            // as the fallback drawable.
            GlideUtils.loadImageView(context, Utils.getUrl(logo1), logoImg1, R.drawable.default_other);
            nameText1.setText(name1);
            introduceText1.setText(introduce1);
            // The double is printed through String.valueOf, so 12.5 shows as "¥12.5" and 12 as
            // "¥12.0".
            priceText1.setText("¥" + String.valueOf(price1));
            // An original price of exactly 0 hides the field; any other value shows it, e.g. 20.0
            // gives "￥20.0".
            if (mDataList.get(position).getYPrice() != 0) {
                oldprice.setVisibility(View.VISIBLE);
                String oldPriceStr1 = "￥" + String.valueOf(mDataList.get(position).getYPrice());
                oldprice.setText(oldPriceStr1);
            } else {
                oldprice.setVisibility(View.GONE);
            }
            // Appending "" turns the count into text, so setText shows the number instead of
            // treating an int as a string resource id.
            shopNumber.setText(mDataList.get(position).getNumber() + "");

            // Without specs, the plus/minus block shows and the spec picker is hidden; with hasSku
            // "1" it is the reverse.
            if (TextUtils.equals("0", hasSku)) {
                specialLinear1.setVisibility(View.VISIBLE);
                specificationLinear1.setVisibility(View.GONE);
                // The plus tap passes both the tapped image and the position; the minus tap passes
                // the position only.
                unSpecificationImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.add(unSpecificationImg1, position);
                    }
                });
                unSpecificationImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.raduce(position);
                    }
                });
            } else if (TextUtils.equals("1", hasSku)) {
                specialLinear1.setVisibility(View.GONE);
                specificationLinear1.setVisibility(View.VISIBLE);
                specificationLinear1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(position);
                    }
                });
            }

            // The logo image is the tap target for the item-level callback.
            if (onItemClick != null) {
                logoImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onItemClick(position);
                    }
                });
            }
        } else if (TextUtils.equals("1", type)) {
            // Layout 2 reuses the ids specialLinear1 and shopNumber. Here shopItemUnSpecification2
            // is the plus button and shopItemUnSpecification3 the minus, whereas in layout 1
            // shopItemUnSpecification2 is the minus.
            holder.getView(R.id.shopItemParentLinear2).setTag(position);
            LinearLayout specialLinear1 = (LinearLayout) holder.getView(R.id.specialLinear1);//无规格时加减数量的布局
            TextView shopNumber = (TextView) holder.getView(R.id.shopNumber);
            ImageView logoImg2 = (ImageView) holder.getView(R.id.shopItemLogo2);
            TextView nameText2 = (TextView) holder.getView(R.id.shopItemName2);
            TextView introduceText2 = (TextView) holder.getView(R.id.shopItemIntroduce2);
            TextViewDel oldprice2 = (TextViewDel) holder.getView(R.id.shopItemoldPrice2);
            TextView priceText2 = (TextView) holder.getView(R.id.shopItemPrice2);
            ImageView unSpecificationImg2 = (ImageView) holder.getView(R.id.shopItemUnSpecification2);
            ImageView unSpecificationImg3 = (ImageView) holder.getView(R.id.shopItemUnSpecification3);
            LinearLayout specificationLinear2 = (LinearLayout) holder.getView(R.id.shopItemSpecification2);

            String logo2 = mDataList.get(position).getImgRoute2();
            String name2 = mDataList.get(position).getTitle();
            String introduce2 = mDataList.get(position).getSummary();
            double price2 = mDataList.get(position).getPrice();
            final String hasSku = mDataList.get(position).getHasSku();
            // The image is stretched to full screen width with half that height, using integer
            // division, e.g. 1080 wide gives 1080×540 and 1081 wide gives 1081×540.
            int width = Utils.getDisplayWidth(context);
            ViewGroup.LayoutParams ps = logoImg2.getLayoutParams();
            ps.height = (width / 2);
            ps.width = width;
            logoImg2.setLayoutParams(ps);
            GlideUtils.loadImageView(context, Utils.getUrl(logo2), logoImg2, R.drawable.default_other);
            nameText2.setText(name2);
            introduceText2.setText(introduce2);
            priceText2.setText("¥" + String.valueOf(price2));
            if (mDataList.get(position).getYPrice() != 0) {
                oldprice2.setVisibility(View.VISIBLE);
                String oldPriceStr2 = "￥" + String.valueOf(mDataList.get(position).getYPrice());
                oldprice2.setText(oldPriceStr2);
            } else {
                oldprice2.setVisibility(View.GONE);
            }
            shopNumber.setText(mDataList.get(position).getNumber() + "");

            if (TextUtils.equals("0", hasSku)) {
                specialLinear1.setVisibility(View.VISIBLE);
                specificationLinear2.setVisibility(View.GONE);
                unSpecificationImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.add(unSpecificationImg2, position);
                    }
                });
                unSpecificationImg3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.raduce(position);
                    }
                });
            } else if (TextUtils.equals("1", hasSku)) {
                specialLinear1.setVisibility(View.GONE);
                specificationLinear2.setVisibility(View.VISIBLE);
                specificationLinear2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(position);
                    }
                });
            }

            if (onItemClick != null) {
                logoImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onItemClick(position);
                    }
                });
            }
        }

    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // Used for partial refreshes; after the base call only the quantity text is updated, and
        // images and listeners are left as bound before.
        super.onBindItemHolder(holder, position, payloads);
        Log.e("135", "局部刷洗");
        TextView shopNumber = (TextView) holder.getView(R.id.shopNumber);
        shopNumber.setText(mDataList.get(position).getNumber() + "");
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Reports a tap on an item's image with its position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // 加、减数量（点击的图片和下标）及选规格的回调
    public interface OnclickListener {
        /**
         * Called when the plus control is tapped; receives the tapped image and the row position.
         */
        void add(ImageView imageView, int position);

        /**
         * Called when the spec area of an item with hasSku "1" is tapped.
         */
        void onClick(int position);

        /**
         * Called when the minus control is tapped, with the row position.
         */
        void raduce(int position);
    }

}
