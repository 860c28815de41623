/*
 * A Flyco BaseDialog with a swing animation that loads an image from content, turned into a URL by
 * Utils.getUrl, with GlideUtils. The image and close views are passed to the MakeLinstern
 * callbacks. The dialog sets no click handlers itself, so any action on either view, closing
 * included, comes from those callbacks.
 */
package com.alvalix.fingerlife.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.widget.base.BaseDialog;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;

public class PopinfoDialog extends BaseDialog<PopinfoDialog> {

    private MakeLinstern linstern;
    private Context context;

    private String content;

    /**
     * Both methods are called on each onCreateView without a null check, so a non-null listener is
     * required.
     */
    public interface MakeLinstern {
        void makeup(ImageView take);
        void Clse(ImageView close);
    }

    public PopinfoDialog(Context context, String content, MakeLinstern linstern) {
        super(context);
        this.content = content;
        this.linstern = linstern;
        this.context = context;
    }

    @Override
    public View onCreateView() {
        showAnim(new Swing());
        final View inflate = View.inflate(mContext, R.layout.dialog_popinfo, null);
        ImageView tv_makeup = (ImageView) inflate.findViewById(R.id.image);
        ImageView close = (ImageView) inflate.findViewById(R.id.close);
        GlideUtils.loadImageView(context,Utils.getUrl(content),tv_makeup,-1);
        linstern.makeup(tv_makeup);
        linstern.Clse(close);
        return inflate;
    }


    /**
     * 此方法必须重写,ui初始化操作,请重载这个方法
     */
    @Override
    public void setUiBeforShow() {


    }


}
