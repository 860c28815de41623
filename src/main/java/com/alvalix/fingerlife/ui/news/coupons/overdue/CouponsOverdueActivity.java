/*
 * Shows two tabs of expired coupons, one for each source, in a ViewPager. initView builds the two
 * fragments and their titles, connects them to the TabLayout through AppBarViewPagerAdapter and
 * gives each tab a custom view. Selecting a tab moves the pager, and swiping the pager moves the
 * tab. The toolbar menu adds a rules item that opens a web page.
 */
package com.alvalix.fingerlife.ui.news.coupons.overdue;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.ui.news.collection.AppBarViewPagerAdapter;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券页面
 */
public class CouponsOverdueActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener,
        BaseFragment.OnFragmentInteractionListener, ViewTreeObserver.OnGlobalLayoutListener, Toolbar.OnMenuItemClickListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * mFragmentList and mTitles run in parallel: entry i of each is page i of the pager.
     */
    private List<Fragment> mFragmentList;
    private List<String> mTitles;
    private AppBarViewPagerAdapter mPagerAdapter;
    /**
     * This flag makes onGlobalLayout adjust the tab indicator line only once.
     */
    private boolean isLine = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void addActivity() {
        // The activity is registered with AppManager here and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        // The content is inflated inside initView, so the findView calls after it depend on this
        // order.
        setContentView(R.layout.activity_collection);
        setToolbar("优惠券",null);
        mViewPager = (ViewPager) findView(R.id.viewPager);
        mTabLayout = (TabLayout) findView(R.id.tabLayout);

        mFragmentList = new ArrayList<>();
        mTitles = new ArrayList<>();
        mTitles.add("指动优惠券");
        mTitles.add("商家优惠券");
        FingerLifeOverdueCouponsFragment recommendFragment = new FingerLifeOverdueCouponsFragment();
        mFragmentList.add(recommendFragment);
        StoreOverdueCouponsFragment storeFragment = new StoreOverdueCouponsFragment();
        mFragmentList.add(storeFragment);

        mPagerAdapter = new AppBarViewPagerAdapter(getSupportFragmentManager(), this, mFragmentList, mTitles);
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's pages, so the loop below covers
        // one tab per fragment.
        mTabLayout.setupWithViewPager(mViewPager);
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                // 设置自定义View
                tab.setCustomView(mPagerAdapter.getTabView(i));
            }
            // The tag holds the tab's index as text, "0" or "1".
            tab.setTag("" + i);
        }
        mTabLayout.addOnTabSelectedListener(this);
        // The layout listener stays registered. After its first run it does nothing because of
        // isLine.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The page-change listener makes a swipe select the matching tab. onTabSelected handles
        // the other direction.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        mViewPager.addOnPageChangeListener(listener);
        mViewPager.setCurrentItem(0);
        mToolbar.setOnMenuItemClickListener(this);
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
        // This keeps the pager on the page of the tab just chosen.
        mViewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        isTabSelected(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    @Override
    public void onSwitchPagerFragment(int page) {

    }

    @Override
    public void noticeFragmentRefresh() {

    }

    /**
     * The selection hook for tabs has no body, so selecting a tab changes no tab view.
     */
    private void isTabSelected(TabLayout.Tab tab, boolean isSelected) {
    }

    @Override
    public void onGlobalLayout() {
        if (!isLine) {
            // This runs on the first global layout, when the TabLayout has been measured, and
            // passes 30 and 30 to the helper.
            Utils.setTabLayoutBottomLine(mTabLayout, 30, 30);
            isLine = true;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_rule:
                // The rules item opens ProgressWebViewActivity, with a title and a page address
                // passed as extras.
                intent=new Intent(mContext,ProgressWebViewActivity.class);
                intent.putExtra("title","使用规则");
                intent.putExtra("url", "http://www.agreement.example/wapUser/toUserAgreement5");
                startActivity(intent);
                break;
        }
        // Returning false leaves the click unconsumed, for every item.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        // Index 1 of the inflated toolbar menu is made visible. This requires menu_toolbar to hold
        // at least two items.
        mToolbar.getMenu().getItem(1).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }
}
