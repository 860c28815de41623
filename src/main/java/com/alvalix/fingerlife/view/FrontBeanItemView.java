/*
 * One menu cell in a grid: an icon loaded from a URL built from the item's icon path, with the
 * item's title below it. setData stores the BeanMain and a listener. A tap on the inner layout
 * hands that stored BeanMain back to the listener and logs whether a listener was set.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

public class FrontBeanItemView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mainlyout;
    private Context context;
    private ImageView item_icon;
    private TextView item_name;

    private FrontBeanItemViewClickListener beanItemViewClickListener;
    private BeanMain beanMain;

    public FrontBeanItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // The width is a fifth of the display width, so five cells fill a row. With attachToRoot
        // true, inflate returns this view, so the params are set on the cell itself.
        LinearLayout.LayoutParams paramsView_L = new LinearLayout.LayoutParams(Utils.getDisplayWidth(context) / 5, LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.front_bean_main_item_view, this, true);
        view.setLayoutParams(paramsView_L);

        mainlyout = (LinearLayout) view.findViewById(R.id.mainlayout);
        item_icon = (ImageView) view.findViewById(R.id.iv_grid_item_icon);
        item_name = (TextView) view.findViewById(R.id.tv_grid_item_name);

        mainlyout.setOnClickListener(this);
    }

    public void setData(BeanMain beanMain, FrontBeanItemViewClickListener listener) {
        this.beanItemViewClickListener = listener;
        this.beanMain = beanMain;
        // The icon URL is a fixed host prefix plus the item's icon path. It is loaded with the
        // cafeteria-type default display options and no load callback.
        ZApplication.setImageWithDiffDisplayImageOptions("http://www.app-host.example/" + beanMain.getIcon(), item_icon, null, ZApplication.cafeteriaTypeSelectedDefaultOptions);
        item_name.setText(beanMain.getTitle());
    }

    public BeanMain getData() {
        return beanMain;
    }

    public static interface FrontBeanItemViewClickListener {
        void beanItemClicked(BeanMain beanMain);
    }

    /**
     * Only the inner layout is registered with this listener, so only the mainlayout id is
     * handled.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.mainlayout:
                LLog.d("", beanMain.getTitle() + " clicked");
                if (null != beanItemViewClickListener) {
                    LLog.d("", "FrontBeanItemView beanItemViewClickListener not null");
                    beanItemViewClickListener.beanItemClicked(beanMain);
                } else {
                    LLog.d("", "FrontBeanItemView beanItemViewClickListener null");
                }
                break;
        }
    }

}
