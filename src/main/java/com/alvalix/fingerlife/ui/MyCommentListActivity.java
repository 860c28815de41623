/*
 * Shows four comment tabs in one container, using CommentFragment for tabs 1 and 4 and
 * ReviewFragment for tabs 2 and 3. Each of these is created on first selection and kept in its own
 * field. The start tab comes from the intent extra tabPosition (0 to 3) via selectTab during
 * initViews, and later taps arrive in onClick. Both call loadFragment, which opens a transaction,
 * builds and registers a missing fragment of the type its tab needs, then passes it to
 * switchFragment. switchFragment uses currentFragment for the outgoing fragment and finishes the
 * transaction, after which the caller recolors the tab labels and shows one underline.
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
import com.alvalix.fingerlife.fragment.CommentFragment;
import com.alvalix.fingerlife.fragment.ReviewFragment;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.view.TitleView;

public class MyCommentListActivity extends FragmentActivity implements View.OnClickListener {

    public static boolean isNavigating = false;
    /**
     * 外卖
     */
    private TextView takeOutText = null;
    private LinearLayout takeOutLayout = null;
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
    private CommentFragment takeOutFragment, highGoodsFragment;
    /**
     * Both fields hold ReviewFragment instances, reviewFragment for tab 2 and reviewFragment2 for
     * tab 3; each is built with its own tab number, so they are separate objects.
     */
    private ReviewFragment reviewFragment, reviewFragment2;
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
     * initViews must run first: it finds every view and already selects the start tab, and
     * initEvents then wires listeners onto those views.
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
     * The layout activity_my_comment has to provide the tab ids, the title view
     * mycollection_titleView and the container order_content, because selectTab at the end uses
     * them all.
     */
    public void initViews() {
        setContentView(R.layout.activity_my_comment);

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
        // The start tab is then read from the intent extra tabPosition, defaulting to 0, the
        // takeout tab, when absent.
        titleView.setTitleText("我的评论");
        //获取tab position
        tabPosition = getIntent().getIntExtra("tabPosition", 0);
        //设置选择tab
        selectTab();
    }

    /**
     * Relies on initViews having filled every field it touches; a missing view id would leave a
     * null field and throw here.
     */
    public void initEvents() {
        //不显示右侧按钮
        titleView.getButton(1).setVisibility(View.INVISIBLE);
        //设置tabs的监听器
        takeOutLayout.setOnClickListener(this);
        bulkLayout.setOnClickListener(this);
        buyGoodsLayout.setOnClickListener(this);
        highGoodsLayout.setOnClickListener(this);
        // The title view also gets this activity as listener, but its id is not among onClick's
        // cases, so those clicks do nothing.
        titleView.setOnClickListener(this);
        //设置标题栏监听器
        titleView.setTitleListener(new CommentTitleListener(this));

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
        // tabPosition 0 to 3 becomes tab number 1 to 4: 0 loads the takeout CommentFragment, 1
        // reviewFragment, 2 reviewFragment2 and 3 highGoodsFragment. Without a default branch, any
        // other value loads no fragment and marks no tab.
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
                loadFragment(reviewFragment, 2);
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
                loadFragment(reviewFragment2, 3);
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
    private void loadFragment(Fragment fragment, int tabBarId) {
        // A transaction is taken from e().a() on every tab change and kept in the field so
        // switchFragment can continue and finish it.
        fragmentTransaction = e().a();
        // Set before the fragment calls below so the slide animations apply to them.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // The tab number picks both class and field: 1 and 4 build a CommentFragment, 2 and 3 a
        // ReviewFragment. For example, tab 3 with a null argument runs
        // ReviewFragment.newInstance(3) and stores it in reviewFragment2; each cast holds because
        // the case has just built that type.
        switch (tabBarId) {
            case 1:
                // The argument is a copy of the field's value, so the field must be assigned
                // explicitly; a non-null argument is reused and skips the container call.
                if (fragment == null) {
                    fragment = CommentFragment.newInstance(tabBarId);
                    takeOutFragment = (CommentFragment) fragment;
                    // Only a new fragment is given to the container R.id.order_content.
                    fragmentTransaction.a(R.id.order_content, fragment);
                }
                break;
            case 2:
                if (fragment == null) {
                    fragment = ReviewFragment.newInstance(tabBarId);
                    reviewFragment = (ReviewFragment) fragment;
                    fragmentTransaction.a(R.id.order_content, fragment);
                }
                break;
            case 3:
                if (fragment == null) {
                    fragment = ReviewFragment.newInstance(tabBarId);
                    reviewFragment2 = (ReviewFragment) fragment;
                    fragmentTransaction.a(R.id.order_content, fragment);
                }
                break;
            case 4:
                if (fragment == null) {
                    fragment = CommentFragment.newInstance(tabBarId);
                    highGoodsFragment = (CommentFragment) fragment;
                    fragmentTransaction.a(R.id.order_content, fragment);
                }
                break;
            // Other numbers leave the argument as passed and hand it straight to switchFragment;
            // every caller here passes 1 to 4.
            default:
                break;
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
                // Each tab passes its own field, which is null until the first visit, so the first
                // tap creates the fragment and later taps reuse it.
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
                loadFragment(reviewFragment, 2);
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
                loadFragment(reviewFragment2, 3);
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
