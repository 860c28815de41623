/*
 * A Flyco BaseDialog with a swing animation that shows a title and a content text. onCreateView
 * inflates the layout, fills those two texts and passes a third TextView to the caller's
 * MakeLinstern callback, so the caller decides that view's text and behaviour.
 */
package com.alvalix.fingerlife.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.widget.base.BaseDialog;
import com.alvalix.fingerlife.R;

public class GiveZanDialog extends BaseDialog<GiveZanDialog> {

    private MakeLinstern linstern;
    private String strTitle;
    private String content;

    public interface MakeLinstern {
        /**
         * Called on each onCreateView with the third TextView. The listener is used without a null
         * check, so it must be non-null.
         */
        void makeup(TextView text);
    }

    public GiveZanDialog(Context context, String content, String strTitle, MakeLinstern linstern) {
        super(context);
        this.content = content;
        this.linstern = linstern;
        this.strTitle= strTitle;
    }

    @Override
    public View onCreateView() {
        showAnim(new Swing());
        final View inflate = View.inflate(mContext, R.layout.dialog_givezan, null);
        TextView textcontent = (TextView) inflate.findViewById(R.id.number);
        TextView tv_makeup = (TextView) inflate.findViewById(R.id.maokeup);
        TextView tv_title = (TextView) inflate.findViewById(R.id.dialog_zan);
        textcontent.setText(content);
        tv_title.setText(strTitle);
        linstern.makeup(tv_makeup);
        return inflate;
    }


    /**
     * 此方法必须重写,ui初始化操作,请重载这个方法
     */
    @Override
    public void setUiBeforShow() {


    }


}
