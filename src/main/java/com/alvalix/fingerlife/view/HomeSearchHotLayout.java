/*
 * Lays out hot-search tags in rows that wrap like text. initView builds one tag per bean,
 * estimates its width before layout, and adds it to the current row if it fits the space left,
 * otherwise starts a new row. Tag taps are forwarded to the listener given to the constructor.
 * Only the three-argument constructor inflates the container and sets the screen width that
 * initView needs.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.FoodFrameBean;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchHotLayout extends LinearLayout {

    private List<HomeSearchTextView> radioBtnList; // 一分类信息组合
    private List<LinearLayout> radioGroupList; // 分类信息组PriceTextView

    private HotSearchViewClickListener hotListener;// 热门搜索监听监听
    private LinearLayout containerLayout;// 存放RadioButton的容量
    private Context context;
    private int screenWidth;// 屏幕宽度

    public HomeSearchHotLayout(Context context, int screenWidth, HotSearchViewClickListener hotListener) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.attribute_mywidget_layout, this, true);
        containerLayout = (LinearLayout) findViewById(R.id.attri_radiogrouplayout);
        this.hotListener = hotListener;
        this.screenWidth = screenWidth;
    }

    public HomeSearchHotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 加载分类属性应用到控件里面的方法
     *
     * @param paramsList
     */
    public void loadAttriData(ArrayList<FoodFrameBean> paramsList) {
        // Only passes the list on to initView; a null list makes initView throw when it reads the
        // size.
        initView(paramsList);
    }

    /**
     * 初始化分类信息页面,动态查询所有的分类信息按TextView的宽度来加载
     */
    public void initView(ArrayList<FoodFrameBean> attriDetailList) {
        // Both lists are created fresh on each call, but rows already in containerLayout are not
        // removed.
        radioBtnList = new ArrayList<HomeSearchTextView>();
        LinearLayout radioLayout = null; // 当前分类信息层
        int i = 0; // 分类信息组加载索引
        int layoutWidth = screenWidth; // 分类信息层布局的宽度
        int raBtnWidth = 0; // 分类信息按钮宽度
        int leftWidth = 0; // 分类信息层布局剩余宽度
        int detailNum = 0; // 属性详情（分类信息集合）个数
        radioGroupList = new ArrayList<LinearLayout>();
        detailNum = attriDetailList.size();
        // All tags share the one radiobtn_params object, so every tag gets the same 0, 40, 40, 0
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams radiobtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int j = 0; j < detailNum; j++) {
            HomeSearchTextView radioBtn = new HomeSearchTextView(context);

            final FoodFrameBean value = attriDetailList.get(j);
            radioBtn.setData(value);

            // The callback is attached only when a listener exists, so with none, taps on tags do
            // nothing here.
            if (hotListener != null) {
                radioBtn.setCallback(new HomeSearchTextView.SearchViewClickCallback() {

                    @Override
                    public void searchViewClick(FoodFrameBean text) {
                        hotListener.clickHotSearch(text);
                    }

                });
            }

            // Taken before the tag is laid out, so it is normally the estimate from text bounds
            // plus padding rather than a measured width.
            raBtnWidth = radioBtn.getRealWidth();
            radioBtnList.add(radioBtn);
            // The first tag always opens the first row. With a screen width of 1080 and tag widths
            // 300, 400 and 300: row one leaves 740; the 400 tag needs 440 and fits, leaving 300;
            // the last needs 340, does not fit, and opens row two, which leaves 740.
            if (j == 0) {
                radioLayout = new LinearLayout(context);
                radioLayout.setLayoutParams(params);
                radioLayout.setOrientation(LinearLayout.HORIZONTAL);
                radiobtn_params.setMargins(0, 40, 40, 0);
                radioBtn.setLayoutParams(radiobtn_params);
                radioLayout.addView(radioBtn);
                containerLayout.addView(radioLayout, i);
                radioGroupList.add(radioLayout);
                leftWidth = layoutWidth - raBtnWidth - 40;
                // Row index i keeps new rows added below the earlier ones in the container.
                i++;
            } else {
                radiobtn_params.setMargins(0, 40, 40, 0);
                radioBtn.setLayoutParams(radiobtn_params);
                // A tag is added to the current row only if it, plus its own 40px right margin, is
                // strictly narrower than the space left.
                if (raBtnWidth + 40 < leftWidth) { // RadioButton还有位置的话就加载进去
                    radioLayout.addView(radioBtn);

                    // Each added tag is charged its width plus its 40px right margin.
                    leftWidth = leftWidth - (raBtnWidth + 40);
                } else { // 重新new一个分类信息层来存放RadioButton
                    // The new row is charged for the tag that opens it in the same way as the
                    // first row.
                    radioLayout = new LinearLayout(context);
                    radioLayout.setLayoutParams(params);
                    radioLayout.setOrientation(LinearLayout.HORIZONTAL);
                    radiobtn_params.setMargins(0, 40, 40, 0);
                    radioBtn.setLayoutParams(radiobtn_params);
                    radioLayout.addView(radioBtn);
                    leftWidth = layoutWidth - raBtnWidth - 40;
                    radioGroupList.add(radioLayout);
                    containerLayout.addView(radioLayout, i);
                    i++;
                }
            }
        }
    }

    /**
     * 热门搜索
     *
     */
    public interface HotSearchViewClickListener {
        void clickHotSearch(FoodFrameBean value);
    }
}
