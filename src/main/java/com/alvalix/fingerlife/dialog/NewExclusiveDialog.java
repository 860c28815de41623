/*
 * A Flyco BaseDialog with a swing animation that shows a promotional image and a close icon.
 * onCreateView passes both ImageViews to an optional DialogClick, so the caller can attach
 * behaviour. It then sets its own close handler, which dismisses the dialog if it is showing.
 */
package com.alvalix.fingerlife.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.widget.base.BaseDialog;
import com.alvalix.fingerlife.R;

public class NewExclusiveDialog extends BaseDialog<NewExclusiveDialog> {

    private Context context;
    private DialogClick dialogClick;

    private String content;

    /**
     * Each method receives its view once per onCreateView, before the dialog's own close handler
     * is set.
     */
    public interface DialogClick {
        void close(ImageView close);

        void take(ImageView take);
    }

    public NewExclusiveDialog(Context context, DialogClick dialogClick) {
        super(context);
        this.context = context;
        this.dialogClick = dialogClick;
    }

    @Override
    public View onCreateView() {
        showAnim(new Swing());
        final View inflate = View.inflate(mContext, R.layout.dialog_new_exclusive, null);
        ImageView take = (ImageView) inflate.findViewById(R.id.iv_background);
        ImageView close = (ImageView) inflate.findViewById(R.id.newExclusiveClose);

        if(dialogClick != null){
            dialogClick.take(take);
            dialogClick.close(close);
        }

        // This comes after dialogClick.close, so it replaces any click listener the caller put on
        // the close icon. Closing always just dismisses.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    dismiss();
                }
            }
        });


        return inflate;
    }


    /**
     * 此方法必须重写,ui初始化操作,请重载这个方法
     */
    @Override
    public void setUiBeforShow() {


    }


}
