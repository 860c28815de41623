/*
 * Shows a channel block on the home screen: a background image with up to two rows of item views
 * laid over it. Callers set the image address with setBgImgUrl, then call setData, which loads the
 * image and hands each item to a new item view in the top or bottom row. The click listener passed
 * to setData is kept in a field so each item view built afterwards gets it. setData only adds
 * views, so clearCache must run before reusing the block with new data.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 主界面频道view
 *
 */
public class HomeCategoryViewLayout extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;

    private ImageView background;//主界面频道背景图
    private LinearLayout topLayout;//顶部
    private LinearLayout bottomLayout;//底部
    private String bgImgUrl;//频道背景图lianjie
    private FrontBeanItemView.FrontBeanItemViewClickListener listener;

    public HomeCategoryViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    public HomeCategoryViewLayout(Context context) {
        super(context);
        this.mContext = context;
        init(mContext);
    }

    private void init(Context context) {
        // Both constructors route here, so the three child views are always looked up right after
        // inflation and before any other method can touch them.
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        LinearLayout rootView = (LinearLayout) mInflater.inflate(R.layout.home_category_view_layout, this, true);
        background = (ImageView) rootView.findViewById(R.id.background);
        topLayout = (LinearLayout) rootView.findViewById(R.id.top_layout);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
    }

    /**
     * Empties both rows so a following setData starts from no items instead of appending to the
     * old ones.
     */
    public void clearCache() {
        if (topLayout != null) {
            topLayout.removeAllViews();
        }
        if (topLayout != null) {
            bottomLayout.removeAllViews();
        }
    }

    /**
     * 赋值操作
     *
     * @param mains
     */
    public void setData(ArrayList<BeanMain> mains, FrontBeanItemView.FrontBeanItemViewClickListener listener) {
        // Stored before any item view is built, because the row helpers read this field when
        // wiring each new view.
        this.listener = listener;
        Log.e("135", "HomeCategoryViewLayout = " + this.bgImgUrl);
        // The background is loaded before the empty check, so it still shows when there are no
        // items; it uses whatever setBgImgUrl stored earlier, which stays null if that was never
        // called.
        GlideUtils.loadImageView(mContext,this.bgImgUrl,background,R.color.white);
        if (null == mains || mains.size() == 0) {
            return;
        }
        for (int i = 0; i < mains.size(); i++) {
            // The first four items fill the top row and every later one goes to the bottom row;
            // with six items, indices 0 to 3 go on top and 4 and 5 below.
            if (i < 4) {
                childViewSetting(topLayout, mains.get(i));
            } else {
                childViewSetting1(bottomLayout, mains.get(i));
            }
        }
    }

    /**
     * Adds one item view to the top row; with weightSum 4 and weight 1 each, four items each take
     * a quarter of the row. Items sit at the bottom of this row, so the two rows meet in the
     * middle.
     */
    private void childViewSetting(LinearLayout layout, BeanMain beanMain) {
        FrontBeanItemView nextView = new FrontBeanItemView(mContext);
        layout.addView(nextView);
        layout.setGravity(Gravity.LEFT);
        layout.setWeightSum(4);
        LinearLayout.LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        lpLayoutParams.leftMargin = 0;
        lpLayoutParams.rightMargin = 0;
        lpLayoutParams.weight = 1.0f;
        lpLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        nextView.setData(beanMain, listener);
        nextView.setLayoutParams(lpLayoutParams);
    }

    /**
     * Same as childViewSetting but aligns items to the top of the row, for the bottom row.
     */
    private void childViewSetting1(LinearLayout layout, BeanMain beanMain) {
        FrontBeanItemView nextView = new FrontBeanItemView(mContext);
        layout.addView(nextView);
        layout.setGravity(Gravity.LEFT);
        layout.setWeightSum(4);
        LinearLayout.LayoutParams lpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        lpLayoutParams.leftMargin = 0;
        lpLayoutParams.rightMargin = 0;
        lpLayoutParams.weight = 1.0f;
        lpLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        nextView.setData(beanMain, listener);
        nextView.setLayoutParams(lpLayoutParams);
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;

    }
}
