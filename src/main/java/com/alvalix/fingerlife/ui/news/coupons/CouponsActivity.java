/*
 * Shows two coupon tabs, one FingerLifeCouponsFragment and one StoreCouponsFragment, in a
 * ViewPager linked to a TabLayout through AppBarViewPagerAdapter. Each tab gets a custom view from
 * the pager adapter. Selecting a tab moves the pager, and a page-change listener moves the tab
 * when the user swipes. A toolbar menu item opens the usage rules in ProgressWebViewActivity. A
 * one-time global layout callback sets the tab underline, and the activity registers itself with
 * AppManager on creation and unregisters on destroy.
 */
package com.alvalix.fingerlife.ui.news.coupons;

import android.content.Context;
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
import com.alvalix.fingerlife.ui.common.CouponActivity;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.ui.news.collection.AppBarViewPagerAdapter;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends BaseActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener, BaseFragment.OnFragmentInteractionListener, Toolbar.OnMenuItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private List<String> mTitles;
    private AppBarViewPagerAdapter mPagerAdapter;

    /**
     * Set after the tab underline has been adjusted once, so later layout passes skip it.
     */
    private boolean isLine = false;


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
        // Reuses the collection screen's layout, which supplies the viewPager and tabLayout ids.
        setContentView(R.layout.activity_collection);
        setToolbar("优惠券", null);
        mViewPager = (ViewPager) findView(R.id.viewPager);
        mTabLayout = (TabLayout) findView(R.id.tabLayout);

        mFragmentList = new ArrayList<>();
        mTitles = new ArrayList<>();
        // Titles and fragments are added in the same order, so index 0 is the app's coupons and
        // index 1 the store coupons.
        mTitles.add("指动优惠券");
        mTitles.add("商家优惠券");
        FingerLifeCouponsFragment recommendFragment = new FingerLifeCouponsFragment();
        mFragmentList.add(recommendFragment);
        StoreCouponsFragment storeFragment = new StoreCouponsFragment();
        mFragmentList.add(storeFragment);
        mPagerAdapter = new AppBarViewPagerAdapter(getSupportFragmentManager(),
                this, mFragmentList, mTitles);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // Replaces each tab's default view with the adapter's view for the same index and tags the
        // tab with its index as a string.
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
            }
            tab.setTag("" + i);
        }
        mTabLayout.addOnTabSelectedListener(this);

        // The listener is not removed, so it fires on every layout of the tab bar; isLine makes
        // the underline change happen once.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Keeps the selected tab in step with the pager when the user swipes between pages.
        TabLayout.TabLayoutOnPageChangeListener onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mViewPager.setCurrentItem(0);
        mToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        // Shows the second item of the shared toolbar menu, so this depends on the item order in
        // menu_toolbar.
        mToolbar.getMenu().getItem(1).setVisible(true);
        return super.onCreateOptionsMenu(menu);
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
        // Moves the pager to the tapped tab's page.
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
    public void onSwitchPagerFragment(int fragmentTag) {

    }

    @Override
    public void noticeFragmentRefresh() {

    }

    private void isTabSelected(TabLayout.Tab tab, boolean isSelected) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // The rules item opens a web page titled "使用规则" in the in-app web view activity.
            case R.id.menu_rule:
                Intent merchantIntent = new Intent(mContext, ProgressWebViewActivity.class);
                merchantIntent.putExtra("title", "使用规则");
                merchantIntent.putExtra("url", "http://www.app-host.example/wapUser/toUserAgreement5");
                startActivity(merchantIntent);
                break;
        }
        // Returns false for every item, including the one it handled.
        return false;
    }

    @Override
    public void onGlobalLayout() {
        if (isLine) {
            return;
        }
        // Deferred until a layout pass has happened, so the tab views exist when the underline is
        // set.
        Utils.setTabLayoutBottomLine(mTabLayout, 30, 30);
        isLine = true;
    }

    /**
     * Opens CouponActivity from any given Context, without extras.
     */
    public static void jumpGetCoupons(Context ctx){
        Intent getCoupons = new Intent(ctx, CouponActivity.class);
        ctx.startActivity(getCoupons);
    }
}
