/*
 * Shows one home item: title, description, icon and a colored area whose left corners are rounded.
 * setData fills the views from the bean and stores the bean as the view's tag, so code that
 * receives this view can get its data back from it. setColorAreaSize can resize the colored area
 * after inflation.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.ui.ZApplication;

public class HomeItemView extends LinearLayout {

    static final String TAG = "HomeItemView";
    private LinearLayout rootView;
    private TextView first_name;
    private TextView description;
    private ImageView first_banner;
    private BeanMain bean;
    private LinearLayout imgbg;
    private Context mContext;
    private LayoutInflater mInflater;

    public HomeItemView(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setData(BeanMain myBean) {
        bean = myBean;
        first_name.setText(bean.getTitle());
        description.setText(this.bean.getDescription());
        // The color is applied only when the string is longer than six characters, for example
        // "#FF8800" with seven. If parsing fails, the error is swallowed and the shape keeps its
        // paint's default color.
        if (bean.getImgBg() != null && bean.getImgBg().length() > 6) {
            int radius = (int) getResources().getDimension(R.dimen.home_item_img_radius);
            // RoundRectShape reads these as x and y radius pairs for the top-left, top-right,
            // bottom-right and bottom-left corners, so only the two left corners are rounded.
            float[] outerR = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            try {
                shapeDrawable.getPaint().setColor(Color.parseColor(bean.getImgBg()));
            } catch (Exception e) {

            }
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            imgbg.setBackgroundDrawable(shapeDrawable);
        }
        ZApplication.setImageForMain(this.bean.getIcon(), first_banner);
        setTag(this.bean);
    }

    /**
     * 动态设置Item光环的宽度和高度
     *
     * @param width
     * @param height
     */
    public void setColorAreaSize(int width, int height) {
        // The cast requires the colored area's parent in the inflated layout to be a
        // RelativeLayout; any other parent makes this throw.
        RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) imgbg.getLayoutParams();
        lpLayoutParams.width = width;
        lpLayoutParams.height = height;
        imgbg.setLayoutParams(lpLayoutParams);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        rootView = (LinearLayout) mInflater.inflate(R.layout.home_item_view_layout, this, true).findViewById(
                R.id.rootView);
        first_banner = (ImageView) rootView.findViewById(R.id.first_banner);
        first_name = (TextView) rootView.findViewById(R.id.first_name);
        description = (TextView) rootView.findViewById(R.id.first_menu);
        imgbg = (LinearLayout) rootView.findViewById(R.id.imgbg);

    }
}
