/*
 * Coupon list dialog built on the FlycoDialog BaseDialog. onCreateView inflates the layout and
 * fills a vertical RecyclerView with the given coupons through ShopCouponAdapter. It then hands
 * the close icon to the caller's MakeLinstern, so the caller decides what closing does. A Swing
 * attention animation is set as the show animation.
 */
package com.alvalix.fingerlife.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.widget.base.BaseDialog;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ShopCouponAdapter;
import com.alvalix.fingerlife.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：优惠券领取Dialog
 */
public class ShopCouponDialog extends BaseDialog<ShopCouponDialog> {

    private Context context;
    private MakeLinstern linstern;
    private  List<Coupon> list = new ArrayList<>();

    public ShopCouponDialog(Context context,List<Coupon> list, MakeLinstern linstern) {
        super(context);
        this.context = context;
        this.linstern = linstern;
        this.list = list;
    }

    @Override
    public View onCreateView() {
        showAnim(new Swing());
        View inflate = View.inflate(mContext, R.layout.dialog_shop_coupon, null);
        RecyclerView recycler = (RecyclerView) inflate.findViewById(R.id.recycler);
        ImageView close = (ImageView) inflate.findViewById(R.id.close);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        ShopCouponAdapter adapter = new ShopCouponAdapter(context);
        adapter.setList(list);
        Log.d("-------------dialog", "" + list);
        recycler.setAdapter(adapter);
        // Close is not wired here. The caller's Clse receives the ImageView and must attach any
        // click behaviour itself.
        linstern.Clse(close);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * Callbacks through which the dialog hands its views to its creator; of the two, only Clse is
     * invoked in this class.
     */
    public interface MakeLinstern {
         void makeup(TextView btnGet);
         void Clse(ImageView close);
    }
}
