/* Stand-in for the app-customised ShareSDK onekeyshare.finger source (not served by any registry): only the members this app calls. */
package cn.sharesdk.onekeyshare.finger;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

/**
 * A bottom sheet of share targets. Tapping one closes the sheet and hands the target's name to
 * the listener: "FingerShare_Wechat", "FingerShare_WechatMoments", "FingerShare_Favorite" for the
 * WeChat targets, else the ShareSDK platform name.
 */
public class SharePopupWindow extends PopupWindow {
    private static final String[][] TARGETS = {
            { "FingerShare_Wechat", "微信好友" },
            { "FingerShare_WechatMoments", "微信朋友圈" },
            { "FingerShare_Favorite", "微信收藏" },
            { SinaWeibo.NAME, "新浪微博" },
            { QQ.NAME, "QQ好友" },
            { QZone.NAME, "QQ空间" },
    };

    private final Activity activity;
    private final OnSharedPlatformName listener;

    public SharePopupWindow(Activity activity, OnSharedPlatformName listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    /** Builds the sheet; show it with showAtLocation. */
    public void showShareWindow() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (final String[] target : TARGETS) {
            TextView item = new TextView(activity);
            item.setText(target[1]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.platName(target[0]);
                    }
                }
            });
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
