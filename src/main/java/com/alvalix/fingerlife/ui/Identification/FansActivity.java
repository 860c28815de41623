/*
 * Hosts a two-tab pager. The first page is always a FollowFragment. When the launching intent's
 * "flag" extra is "fans" or "unfans", the second page is a FansFragment created with that value.
 * initView builds the fragments and titles, binds them to the ViewPager through
 * AppBarViewPagerAdapter, gives each tab a custom view from that adapter and picks the starting
 * page from the "index" extra. Tab selection moves the pager, and a TabLayoutOnPageChangeListener
 * moves the tab back, so the two stay in step. The tab underline is restyled once, after the first
 * layout pass.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.ui.news.collection.AppBarViewPagerAdapter;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, BaseFragment.OnFragmentInteractionListener, ViewTreeObserver.OnGlobalLayoutListener {
    private AppBarViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<Fragment> mFragmentList;
    private List<String> mTitles;
    private String Flag;
    private String index;
    /**
     * Set after the first global layout so the underline restyling in onGlobalLayout runs once,
     * even though the listener stays registered and is called on every later layout.
     */
    private boolean drawFinsh = false;//tablayout标签线修改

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
        setContentView(R.layout.activity_fans);
        setToolbar("列表", null);
        mViewPager = (ViewPager) findView(R.id.viewPager);
        mTabLayout = (TabLayout) findView(R.id.tabLayout);
        mFragmentList = new ArrayList<Fragment>();
        mTitles = new ArrayList<String>();
        mTitles.add("关注");
        mTitles.add("粉丝");
        // Flag decides whether a second page is added and with which state; any other value,
        // including a missing extra, adds only the follow page.
        Flag = getIntent().getStringExtra("flag");
        index = getIntent().getStringExtra("index");

        FollowFragment followFragment = new FollowFragment();

        mFragmentList.add(followFragment);

        if (TextUtils.equals("unfans", Flag)) {
            FansFragment fansFragment = FansFragment.newInstance("unfans");
            mFragmentList.add(fansFragment);
        } else if (TextUtils.equals("fans", Flag)) {
            FansFragment fansFragment = FansFragment.newInstance("fans");
            mFragmentList.add(fansFragment);
        }

        mPagerAdapter = new AppBarViewPagerAdapter(getSupportFragmentManager(), this, mFragmentList, mTitles);
        mViewPager.setAdapter(mPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        //set custom view and tag for each tab
        int tabCount = mTabLayout.getTabCount();
        // Custom views are set after setupWithViewPager because that call creates the tabs from
        // the adapter; each tab's tag is its position as text, so "0" and "1".
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(mPagerAdapter.getTabView(i));
            tab.setTag("" + i);
        }
        mTabLayout.addOnTabSelectedListener(this);
        TabLayout.TabLayoutOnPageChangeListener mTabOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        mViewPager.addOnPageChangeListener(mTabOnPageChangeListener);
        // An "index" extra of "1" opens the first page; any other value, or none, opens the
        // second.
        if (TextUtils.equals("1", index))
            mViewPager.setCurrentItem(0);
        else
            mViewPager.setCurrentItem(1);
        // The underline is restyled from onGlobalLayout and not here, since the tab views have not
        // been laid out yet at this point.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);//滑动横线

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
        // Moving the pager here is the other half of the page-change listener added in initView,
        // so tapping a tab shows the matching page.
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
    public void onSwitchPagerFragment(int page) {

    }

    @Override
    public void noticeFragmentRefresh() {

    }

    private void isTabSelected(TabLayout.Tab tab, boolean isSelected) {
    }

    @Override
    public void onGlobalLayout() {
        // Only the first layout pass restyles the underline; later passes find drawFinsh already
        // true.
        if (!drawFinsh) {
            Utils.setTabLayoutBottomLine(mTabLayout, 20, 20);
        }
        drawFinsh = true;
    }
}
