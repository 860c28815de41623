/*
 * A dialog offers four choices (more, one, big, video) and a submit button, and forwards each tap
 * to an ImageSelectListener. showFoodDetail inflates dialog_show_imageselect once and keeps that
 * view and its five child views in fields. On every call it attaches fresh click handlers for the
 * listener passed in, sets the content, positions the window and shows it. Only submit dismisses
 * the dialog; the other choices leave it open.
 */
package com.alvalix.fingerlife.ui.jp.wasabeef;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.ImageSelectListener;

public class ImageCountDialog extends Dialog {
    /**
     * The context is kept as an Activity because setShowPosition needs its WindowManager to read
     * the display height.
     */
    private Activity context;
    private View parentView = null;
    private ImageView btn_dialog_submit;
    private LinearLayout More_layout,one_layout,big_layout,video_layout;

    // 有参构造
    public ImageCountDialog(Activity context) {
        // 默认样式
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    // 有参构造
    public ImageCountDialog(Activity context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs from the first show(), after setShowPosition, so this centre gravity and
        // full opacity are written into the same attributes that setShowPosition edited.
        getWindow().setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 透明度
        lp.alpha = 1.0f; // 透明度
        getWindow().setAttributes(lp);
    }

    public void showFoodDetail(final ImageSelectListener bowlTypeListener) {
        // The view tree is inflated only once, so anything changed in it stays in place across
        // later showings.
        if (parentView == null) {
            parentView = LayoutInflater.from(context).inflate(
                    R.layout.dialog_show_imageselect, null);
        }
        if (btn_dialog_submit == null) {
            btn_dialog_submit = (ImageView) parentView
                    .findViewById(R.id.btn_dialog_submit);
        }
        if (More_layout == null) {
            More_layout = (LinearLayout) parentView
                    .findViewById(R.id.lin_more);
        }
        if (one_layout == null) {
            one_layout = (LinearLayout) parentView
                    .findViewById(R.id.lin_one);
        }
        if (big_layout == null) {
            big_layout = (LinearLayout) parentView
                    .findViewById(R.id.lin_big);
        }
        if (video_layout == null) {
            video_layout = (LinearLayout) parentView
                    .findViewById(R.id.lin_vedio);
        }

        // The handlers are replaced on every call, so taps go to the listener from the latest
        // showFoodDetail call.
        btn_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit runs before dismiss, so the listener gets the tapped view while the
                // dialog is still showing.
                bowlTypeListener.submit(v);
                ImageCountDialog.this.dismiss();
            }
        });

        More_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bowlTypeListener.moreImg();
            }
        });

        one_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bowlTypeListener.OneImg();
            }
        });

        big_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bowlTypeListener.BigImg();
            }
        });

        video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bowlTypeListener.ViodeImg();
            }
        });


        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        parentView.setLayoutParams(mLayoutParams);

        setContentView(parentView);
        // Position and animation are set after the content view and before show, so the window
        // opens with them already in place.
        setShowPosition();
        show();
    }

    private void setShowPosition() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is the display height in pixels, for example 1920 on a 1080x1920 screen; the window
        // manager treats it as an offset from the window's gravity.
        wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
        // The dialog fills the screen width, and its height follows the content.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The attributes object was changed in place, so this call pushes the new values to the
        // window.
        onWindowAttributesChanged(wl);
        // A tap outside the dialog cancels it without calling any listener method.
        setCanceledOnTouchOutside(true);
    }
}
