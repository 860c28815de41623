/*
 * Binds a list of Coupons objects to recycled row views for a list widget. getView reuses a
 * ViewHolder stored in each row's tag, then styles the row in order: text colours from the
 * coupon's status, logo and title chosen by the operation string, amount, minimum-charge, code and
 * end-date text, and grey outdated styling when outDate is 1. A final block sets the "using" stamp
 * from the status and selection flags. Later steps overwrite what earlier ones set, so the order
 * of these steps decides what the row shows.
 */
package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;

/**
 * 优惠券列表
 *
 */
public class CouponsMultiSelectedListAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<Coupons> lists = null;
    /**
     * Mode string compared with "selectCoupon" in getView to choose the logo source, placeholder
     * and title getter; any other value, null included, takes the viewing branch.
     */
    private String operation = null;

    /**
     * Keeps the caller's list reference rather than a copy, so getCount and getView always read
     * its current contents.
     */
    public CouponsMultiSelectedListAdapter(Context context, ArrayList<Coupons> coupons, String operation) {
        this.context = context;
        this.lists = coupons;
        this.operation = operation;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so an id follows the position, not the coupon, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view touched below must be set on each call or it keeps the
        // previous coupon's state.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupons_finger_life2, null);
            holder.facevalue = (TextView) convertView.findViewById(R.id.facevalue);
            holder.mincharge = (TextView) convertView.findViewById(R.id.mincharge);
            holder.enddate = (TextView) convertView.findViewById(R.id.enddate);
            holder.idnumber = (TextView) convertView.findViewById(R.id.idnumber);
            holder.using = (TextView) convertView.findViewById(R.id.using);
            holder.moneySymbol = (TextView) convertView.findViewById(R.id.moneySymbol);
            holder.mainlayout = (RelativeLayout) convertView.findViewById(R.id.rl_coupons_bg);
            holder.couponname = (TextView) convertView.findViewById(R.id.tv_coupons_title);
            holder.titleImg = (ImageView) convertView.findViewById(R.id.iv_coupons_avatar);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coupons bean = lists.get(position);
        // Base background; rows whose belong is null, empty, 3, 4 or 8 keep it.
        holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
        // Status 0 gives Mine_Block_Bottom_Color for the minimum-charge, date and code text; any
        // other status gives tv_hintColor.
        boolean notUseFlag = (bean.getStatus() == 0);
        int color = notUseFlag ? context.getResources().getColor(R.color.Mine_Block_Bottom_Color) : context.getResources().getColor(R.color.tv_hintColor);
        if (bean.getBelong() != null && !bean.getBelong().equals("")) {
            // Integer.valueOf throws NumberFormatException if a non-empty belong is not numeric,
            // so that value must hold a decimal code.
            switch (Integer.valueOf(bean.getBelong())) {
                case 5:
                    holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                    break;
                case 6:
                    holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                    break;
                case 7:
                    holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                    break;
                case 1:
                    holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                    break;
                case 199:
                    holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                    break;
                case 9:
                    holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                    break;
                case 2:
                    holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                    break;
                case 11:
                    holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 8:
                    break;
                default:
                    holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                    break;
            }
        }
        // The amount and its symbol use shop_list_sp whatever the status; only the outdated block
        // below can grey them.
        holder.moneySymbol.setTextColor(context.getResources().getColor(R.color.shop_list_sp));
        holder.facevalue.setTextColor(context.getResources().getColor(R.color.shop_list_sp));
        holder.mincharge.setTextColor(color);
        holder.enddate.setTextColor(color);
        holder.idnumber.setTextColor(color);

        // In select mode the logo goes through Utils.getUrl with ic_finger_common as placeholder;
        // otherwise the raw logo path is appended to a fixed server prefix with -1 as placeholder.
        if (TextUtils.equals(operation, "selectCoupon") && !TextUtils.isEmpty(operation)) {
            GlideUtils.loadCircleImageView(context, Utils.getUrl(bean.getLogo()), holder.titleImg, R.drawable.ic_finger_common);
        } else {
            GlideUtils.loadCircleImageView(context, "http://www.appserver.example/" + bean.getLogo(), holder.titleImg, -1);
        }
        // Select mode titles the row with getCouponsName, the viewing mode with getName.
        if (TextUtils.equals(operation, "selectCoupon") && !TextUtils.isEmpty(operation)) {//选择优惠券
            holder.couponname.setText(bean.getCouponsName());

        } else {//查看优惠券
            holder.couponname.setText(bean.getName());

        }

        holder.facevalue.setText(String.valueOf(bean.getFacevalue()));
        holder.mincharge.setText("满" + bean.getMincharge() + "元可用");
        holder.idnumber.setText("优惠券代码:" + bean.getCouponsNo());
        //初始化
        holder.using.setBackgroundDrawable(null);

        if (bean.getStatus() == 1) {
            holder.using.setBackgroundResource(R.drawable.discountcoupon_seal);
            // Keeps only the first 10 characters of the end time: a 19-character value shows
            // characters 0 to 9, while a value of 10 or fewer is shown whole; a null end time
            // throws here.
            String str = bean.getEndTime().length() > 10 ? bean.getEndTime().substring(0, 10) : bean.getEndTime();
            holder.enddate.setText(str + "过期(已使用)");
        } else {
            String str = bean.getEndTime().length() > 10 ? bean.getEndTime().substring(0, 10) : bean.getEndTime();
            holder.enddate.setText(str + "过期");
            holder.using.setBackgroundDrawable(null);
        }

        // An outDate of 1 greys all five text views with tv_hintColor, whatever the status set
        // above.
        if (bean.getOutDate() == 1) {
            if (bean.getBelong() != null && !bean.getBelong().equals("")) {
                switch (Integer.valueOf(bean.getBelong())) {
                    case 5:
                        holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                        break;
                    case 6:
                        holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                        break;
                    case 7:
                        holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                        break;
                    case 1:
                        holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                        break;
                    case 9:
                        holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                        break;
                    case 2:
                        holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                        break;
                    case 11:
                        holder.mainlayout.setBackgroundResource(R.drawable.ic_coupons_bg);
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 8:
                        break;
                }
            }

            int color2 = context.getResources().getColor(R.color.tv_hintColor);
            holder.moneySymbol.setTextColor(color2);
            holder.facevalue.setTextColor(color2);
            holder.mincharge.setTextColor(color2);
            holder.enddate.setTextColor(color2);
            holder.idnumber.setTextColor(color2);
            holder.using.setBackgroundResource(R.drawable.outdata_img);
        }


        // This block sets the stamp last in every case: an unused coupon (status 0) shows
        // discountcoupon_seal only when isSelected is 1. Any other case clears it, so the seal
        // from status 1 and the outdata_img above do not remain.
        if (notUseFlag) {
            if (bean.isSelected() == 1) {
                holder.using.setBackgroundResource(R.drawable.discountcoupon_seal);
            } else {
                holder.using.setBackgroundDrawable(null);
            }
            if (bean.isOverlay() == 1) {
            }
        } else {
            holder.using.setBackgroundDrawable(null);
            if (bean.isOverlay() == 1) {
            }
        }
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so a recycled row can be rebound without
     * searching its view tree again.
     */
    class ViewHolder {
        TextView using;
        TextView moneySymbol;
        TextView facevalue;
        TextView mincharge;
        TextView enddate;
        TextView idnumber;
        ImageView titleImg;
        TextView couponname;

        RelativeLayout mainlayout;
    }
}
