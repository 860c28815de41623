/*
 * Shows the user's saved items on two tabs, 推荐 and 商家, with one fragment per tab in a ViewPager.
 * The TabLayout and the pager follow each other in both directions. initView builds the title list
 * and the fragment list in matching order, then hands both to the pager adapter. The adapter
 * supplies each tab's custom view. After the first layout pass the tab underline is adjusted once.
 * The activity is registered with AppManager in addActivity and removed again in onDestroy.
 */
package com.alvalix.fingerlife.ui.news.collection;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener,
        BaseFragment.OnFragmentInteractionListener,ViewTreeObserver.OnGlobalLayoutListener {

    private TabLayout mTabLayout;                          //顶部导航条
    private ViewPager mViewPager;
    private AppBarViewPagerAdapter mPagerAdapter;                  //适配器
    private List<Fragment> mFragmentList;            //Fragment集合
    private List<String> mTitles;                          //TabLayout标题
    /**
     * Set after the first onGlobalLayout so that the tab underline is adjusted only once, even
     * though the listener stays attached and fires on every later layout pass.
     */
    private boolean drawFinsh = false;                     //是否绘制完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        this.setContentView(R.layout.activity_collection);
        this.setToolbar("我的收藏", null);

        this.mViewPager = (ViewPager) findView(R.id.viewPager);
        this.mTabLayout = (TabLayout) findView(R.id.tabLayout);

        this.mFragmentList = new ArrayList<>();
        this.mTitles = new ArrayList<>();
        mTitles.add("推荐");
        mTitles.add("商家");

        RecommendFragment recommendFragment = new RecommendFragment();
        mFragmentList.add(recommendFragment);
        StoreFragment storeFragment = new StoreFragment();
        mFragmentList.add(storeFragment);

        // mFragmentList and mTitles are read by the same index, so a page's fragment and its title
        // must be added at the same position.
        this.mPagerAdapter = new AppBarViewPagerAdapter(getSupportFragmentManager(), this, mFragmentList, mTitles);
        this.mViewPager.setAdapter(mPagerAdapter);
        // Must run before the loop below, because setupWithViewPager creates one tab for each
        // adapter page.
        this.mTabLayout.setupWithViewPager(mViewPager);

        // With the two pages above this is 2, and tab i gets the adapter's custom view for page i.
        int tabCount = this.mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = this.mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
            }
            tab.setTag("" + i);
        }
        this.mTabLayout.addOnTabSelectedListener(this);
        // Moves the tab selection when the user swipes the pager, while onTabSelected handles the
        // other direction.
        this.mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        this.mViewPager.setCurrentItem(0);

        // The underline is adjusted from onGlobalLayout rather than here, so it runs once the tab
        // views have been laid out.
        this.mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {

    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        isTabSelected(tab, true);
        // A tap on a tab moves the pager to the same index.
        this.mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        isTabSelected(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onSwitchPagerFragment(int mPage) {

    }

    @Override
    public void noticeFragmentRefresh() {

    }

    private void isTabSelected(TabLayout.Tab tab, boolean isSelected) {

    }

    @Override
    public void onGlobalLayout() {
        if (!drawFinsh) {
            // Both the registration point and the drawFinsh flag keep this call to the first
            // layout pass only.
            Utils.setTabLayoutBottomLine(mTabLayout, 20, 20);
        }
        drawFinsh = true;
    }
}
