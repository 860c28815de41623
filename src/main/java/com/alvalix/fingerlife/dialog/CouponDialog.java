/*
 * Builds a coupon popup on the FlycoDialog BaseDialog. onCreateView sets a swing entrance
 * animation, inflates dialog_coupon and shows the given text. It then hands the action text view
 * and the close image to the MakeLinstern callback, which attaches their behavior.
 */
package com.alvalix.fingerlife.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.widget.base.BaseDialog;
import com.alvalix.fingerlife.R;

/**领取优惠券弹出框
   */
public class CouponDialog extends BaseDialog<CouponDialog> {
    private String content;
    private MakeLinstern linstern;
    public CouponDialog(Context context, String content,MakeLinstern makeLinstern) {
        super(context);
        this.content=content;
        this.linstern=makeLinstern;
    }

    @Override
    public View onCreateView() {
        showAnim(new Swing());
        View inflate = View.inflate(mContext, R.layout.dialog_coupon, null);
        TextView textcontent = (TextView) inflate.findViewById(R.id.content);
        TextView tv_makeup = (TextView)inflate.findViewById(R.id.maokeup);
        ImageView close=(ImageView)inflate.findViewById(R.id.close);
        textcontent.setText(content);
        // The listener is used without a null check, so the constructor needs a non-null
        // MakeLinstern.
        linstern.makeup(tv_makeup);
        linstern.Clse(close);
        return inflate;
    }
    public interface MakeLinstern{
    	void Clse(ImageView close);
    	void makeup(TextView makeup);
    }
    @Override
    public void setUiBeforShow() {

    }
}
