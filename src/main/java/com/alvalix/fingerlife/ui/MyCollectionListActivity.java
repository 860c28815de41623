/*
 * Shows a four-tab screen where each tab holds an OrderFragment built for tab numbers 1 to 4. Each
 * fragment is created the first time its tab is chosen and then kept in a field for reuse. The
 * start tab comes from the intent extra tabPosition (0 to 3) and is applied by selectTab during
 * initViews, while later taps arrive in onClick. Both paths call loadFragment, which opens a
 * transaction, creates and registers the fragment if its field is still null, and hands it to
 * switchFragment. switchFragment uses currentFragment for the previously shown fragment and
 * finishes the transaction, after which the caller recolors the four tab labels and shows only the
 * chosen tab's underline.
 */
package com.alvalix.fingerlife.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.fragment.OrderFragment;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.view.TitleView;

public class MyCollectionListActivity extends FragmentActivity implements View.OnClickListener {

    public static boolean isNavigating = false;
    /**
     * 外卖
     */
    private TextView takeOutText = null;
    private LinearLayout takeOutLayout = null;
    /**
     * Underline of the takeout tab; it is VISIBLE only while that tab is selected and GONE
     * otherwise, so it takes no space.
     */
    private View takeOutLine = null;
    /**
     * 团购
     */
    private TextView bulkText = null;
    private LinearLayout bulkLayout = null;
    private View bulkLine = null;
    /**
     * 购物
     */
    private TextView buyGoodsText = null;
    private LinearLayout buyGoodsLayout = null;
    private View buyGoodsLine = null;
    /**
     * 正餐
     */
    private TextView highGoodsText = null;
    private LinearLayout highGoodsLayout = null;
    private View highGoodsLine = null;

    /**
     * Fragment对象
     */
    private OrderFragment takeOutFragment, bulkFragment, buyGoodsFragment, highGoodsFragment;
    /**
     * 事务
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * 当前显示的Fragment
     */
    private Fragment currentFragment;
    /**
     * 标题栏
     */
    private TitleView titleView;
    /**
     * 选中的tab position
     */
    private int tabPosition;

    /**
     * initViews must run first: it looks up every view and already selects the start tab, and
     * initEvents then wires listeners onto the views it found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // null is passed instead of savedInstanceState, so the superclass gets no earlier state to
        // restore; the fragment fields start null and the start tab's fragment is built afresh.
        super.onCreate(null);
        initViews();
        initEvents();
        initData();
        registerListener();
    }

    /**
     * selectTab at the end needs every tab view and the fragment container in place, so
     * setContentView and the lookups must come before it.
     */
    public void initViews() {
        setContentView(R.layout.activity_my_collection);

        takeOutText = (TextView) findViewById(R.id.tv_takeOut);
        takeOutLayout = (LinearLayout) findViewById(R.id.ll_takeOut);
        takeOutLine = findViewById(R.id.linear_takeOut);

        bulkText = (TextView) findViewById(R.id.tv_bulk);
        bulkLayout = (LinearLayout) findViewById(R.id.ll_bulk);
        bulkLine = findViewById(R.id.linear_bulk);

        buyGoodsText = (TextView) findViewById(R.id.tv_buygoods);
        buyGoodsLayout = (LinearLayout) findViewById(R.id.ll_buygoods);
        buyGoodsLine = findViewById(R.id.linear_buygoods);

        highGoodsText = (TextView) findViewById(R.id.tv_hinghtgoods);
        highGoodsLayout = (LinearLayout) findViewById(R.id.ll_hinghtgoods);
        highGoodsLine = findViewById(R.id.linear_hinghtgoods);

        //标题栏
        titleView = (TitleView) findViewById(R.id.mycollection_titleView);
        // The start tab is read next from the intent extra tabPosition, which falls back to 0, the
        // takeout tab, when the extra is absent.
        titleView.setTitleText("我的收藏");
        //获取tab position
        tabPosition = getIntent().getIntExtra("tabPosition", 0);
        //设置选择tab
        selectTab();
    }

    /**
     * Every field used here is filled by initViews; a view id missing from the layout would leave
     * its field null and throw here.
     */
    public void initEvents() {
        //不显示右侧按钮
        titleView.getButton(1).setVisibility(View.INVISIBLE);
        //设置tabs的监听器
        takeOutLayout.setOnClickListener(this);
        bulkLayout.setOnClickListener(this);
        buyGoodsLayout.setOnClickListener(this);
        highGoodsLayout.setOnClickListener(this);
        // The title view gets this activity as click listener too, but its id matches no case in
        // onClick, so such clicks change nothing.
        titleView.setOnClickListener(this);
        //设置标题栏监听器
        titleView.setTitleListener(new CollectionTitleListener(this));

    }

    public void initData() {
    }

    public void registerListener() {
        ActivityCollector.getInstance().addActivity(this);
    }

    /**
     * 设置选中的选项
     */
    private void selectTab() {
        // tabPosition 0 to 3 maps to tab numbers 1 to 4, one higher, as loadFragment is given
        // them; for example tabPosition 2 loads tab 3 and, on first run, creates buyGoodsFragment.
        // With no default branch, any other value loads no fragment and highlights no tab.
        switch (tabPosition) {
            //外卖选中
            case 0:
                loadFragment(takeOutFragment, 1);
                // The chosen tab gets tab_bar_select and a visible underline while the other three
                // get tab_bar_unselect and GONE, so each case leaves exactly one tab marked.
                takeOutText.setTextColor(getResources().getColor(R.color.tab_bar_select));
                takeOutLine.setVisibility(View.VISIBLE);
                //设置文字颜色、lineview状态
                bulkText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                bulkLine.setVisibility(View.GONE);
                buyGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                buyGoodsLine.setVisibility(View.GONE);
                highGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                highGoodsLine.setVisibility(View.GONE);
                break;
            //团购选中
            case 1:
                loadFragment(bulkFragment, 2);
                bulkText.setTextColor(getResources().getColor(R.color.tab_bar_select));
                bulkLine.setVisibility(View.VISIBLE);
                //设置文字颜色、lineview状态
                takeOutText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                takeOutLine.setVisibility(View.GONE);
                buyGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                buyGoodsLine.setVisibility(View.GONE);
                highGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                highGoodsLine.setVisibility(View.GONE);
                break;
            //购物选中
            case 2:
                loadFragment(buyGoodsFragment, 3);
                buyGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_select));
                buyGoodsLine.setVisibility(View.VISIBLE);
                //设置文字颜色、lineview状态
                bulkText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                bulkLine.setVisibility(View.GONE);
                takeOutText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                takeOutLine.setVisibility(View.GONE);
                highGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                highGoodsLine.setVisibility(View.GONE);
                break;
            //正餐选中
            case 3:
                loadFragment(highGoodsFragment, 4);
                highGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_select));
                highGoodsLine.setVisibility(View.VISIBLE);
                //设置文字颜色、lineview状态
                buyGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                buyGoodsLine.setVisibility(View.GONE);
                bulkText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                bulkLine.setVisibility(View.GONE);
                takeOutText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                takeOutLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 加载fragment
     *
     * @param fragment 已创建的Fragment，未创建时为null
     * @param tabBarId 选项卡编号
     */
    private void loadFragment(OrderFragment fragment, int tabBarId) {
        // A transaction is taken from e().a() on every tab change and kept in the field so
        // switchFragment can continue and finish it.
        fragmentTransaction = e().a();
        // Set before the fragment calls below so the slide animations apply to them.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // The parameter is a copy of the field's value, so replacing it here leaves the field
        // unchanged; the switch below stores the new fragment so later selections of this tab
        // reuse it rather than build another.
        if (fragment == null) {
            // The tab number passes straight through: tab 3 gives OrderFragment.newInstance(3),
            // which is then kept in buyGoodsFragment.
            fragment = OrderFragment.newInstance(tabBarId);
            //判断要放入的Fragment，来判断加入的Frament被保存的引用
            switch (tabBarId) {
                case 1:
                    takeOutFragment = fragment;
                    break;
                case 2:
                    bulkFragment = fragment;
                    break;
                case 3:
                    buyGoodsFragment = fragment;
                    break;
                case 4:
                    highGoodsFragment = fragment;
                    break;
            }
            // Only a newly built fragment is given to the container R.id.order_content; a reused
            // one skips this call.
            fragmentTransaction.a(R.id.order_content, fragment);
        }
        //切换当前显示的Fragment及其标记
        switchFragment(fragment);
    }

    /**
     * 切换Fragment
     *
     * @param fragment 需要切换到的Fragment
     */
    private void switchFragment(Fragment fragment) {
        // Works on the transaction loadFragment has just opened, so it must only be called from
        // there. currentFragment is null only before the first switch, when the call for an
        // outgoing fragment is skipped.
        if (currentFragment != null) {
            fragmentTransaction.a(currentFragment);
        }
        fragmentTransaction.b(fragment);
        // Updated before the transaction's last call so the next switch treats this fragment as
        // the outgoing one.
        currentFragment = fragment;
        fragmentTransaction.a();
    }

    /**
     * 点击事件处理
     *
     * @param v 点击view
     */
    @Override
    public void onClick(View v) {
        // Repeats each selectTab case keyed on the clicked tab layout's id; tabPosition is not
        // updated, so it keeps the value read at start.
        switch (v.getId()) {
            case R.id.ll_takeOut:
                loadFragment(takeOutFragment, 1);
                takeOutText.setTextColor(getResources().getColor(R.color.tab_bar_select));
                takeOutLine.setVisibility(View.VISIBLE);
                //设置文字颜色、lineview状态
                bulkText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                bulkLine.setVisibility(View.GONE);
                buyGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                buyGoodsLine.setVisibility(View.GONE);
                highGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                highGoodsLine.setVisibility(View.GONE);
                break;
            case R.id.ll_bulk:
                loadFragment(bulkFragment, 2);
                bulkText.setTextColor(getResources().getColor(R.color.tab_bar_select));
                bulkLine.setVisibility(View.VISIBLE);
                //设置文字颜色、lineview状态
                takeOutText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                takeOutLine.setVisibility(View.GONE);
                buyGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                buyGoodsLine.setVisibility(View.GONE);
                highGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                highGoodsLine.setVisibility(View.GONE);
                break;
            case R.id.ll_buygoods:
                loadFragment(buyGoodsFragment, 3);
                buyGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_select));
                buyGoodsLine.setVisibility(View.VISIBLE);
                //设置文字颜色、lineview状态
                bulkText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                bulkLine.setVisibility(View.GONE);
                takeOutText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                takeOutLine.setVisibility(View.GONE);
                highGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                highGoodsLine.setVisibility(View.GONE);
                break;
            case R.id.ll_hinghtgoods:
                loadFragment(highGoodsFragment, 4);
                highGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_select));
                highGoodsLine.setVisibility(View.VISIBLE);

                buyGoodsText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                buyGoodsLine.setVisibility(View.GONE);
                bulkText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                bulkLine.setVisibility(View.GONE);
                takeOutText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                takeOutLine.setVisibility(View.GONE);
                break;
        }
    }

}
