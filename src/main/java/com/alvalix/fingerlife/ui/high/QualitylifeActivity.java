/*
 * Builds a tabbed pager of shop lists for one category after asking the server for its
 * sub-categories. initView reads the extras and attaches an adapter over the fragments list to the
 * pager; setOthers sends the request, and both the reply and a network error end in showPages,
 * which rebuilds the tabs, shows or hides the indicator, reloads the adapter and picks the first
 * tab. showPages uses views created in initView, so it must run after it. The activity registers
 * with AppManager in addActivity and removes itself in onDestroy.
 */
package com.alvalix.fingerlife.ui.high;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.JasonViewPagerAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.QulitylifecategoryList;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.ui.fragment.QualitylifeListFragment;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 品质生活分类页
 * <p>
 * Opened from the home page with the module ("belong"), the category ("categoryId") and its name
 * ("categoryName", the title); "value" optionally names the sub-category to show first. The
 * sub-categories of the category become tabs, each a QualitylifeListFragment listing the shops of
 * that sub-category; the fragments read the module from {@link #belong}. A category without
 * sub-categories (or when they cannot be loaded) shows one list for the category itself.
 */
public class QualitylifeActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {

    /**
     * 所属模块, read by QualitylifeListFragment; -1 when the caller sent none.
     */
    public int belong = -1;
    /**
     * Never null after initView; an empty string stands in when the caller sent none, both in the
     * request and for the fallback page.
     */
    private String categoryId;
    private String categoryName;
    /**
     * Matched against mIds in showPages to choose the first tab; null or no match falls back to
     * tab 0.
     */
    private String selectedId;

    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * mTitles, mIds and fragments are parallel: index i of each describes the same tab, and
     * showPages refills all three together.
     */
    private final List<String> mTitles = new ArrayList<>();
    private final List<String> mIds = new ArrayList<>();
    /**
     * This list is handed to the adapter in initView; showPages clears and refills it and then
     * calls adapter.reLoad.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private JasonViewPagerAdapter adapter;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_qualitylife);
        // Callers send belong and categoryId either as numbers or as strings.
        Bundle extras = getIntent().getExtras();
        // Example: belong sent as int 3 or as "3" both become 3, " 3 " trims to 3, and "abc"
        // leaves -1; a missing or empty belong keeps -1.
        if (extras != null) {
            String belongText = extraText(extras, "belong");
            if (!TextUtils.isEmpty(belongText)) {
                try {
                    belong = Integer.parseInt(belongText.trim());
                } catch (NumberFormatException e) {
                    belong = -1;
                }
            }
            categoryId = extraText(extras, "categoryId");
            categoryName = extraText(extras, "categoryName");
            selectedId = extraText(extras, "value");
        }
        if (categoryId == null) {
            categoryId = "";
        }
        setToolbar(TextUtils.isEmpty(categoryName) ? "品质生活" : categoryName, null);
        indicator = (MagicIndicator) findViewById(R.id.qualitylife_indicator);
        viewPager = (ViewPager) findViewById(R.id.qualitylife_pager);
        adapter = new JasonViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * Turns any extra into text with String.valueOf, so Integer 5 and String "5" both give "5"; a
     * missing key gives null.
     */
    private static String extraText(Bundle extras, String key) {
        Object value = extras.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void setOthers() {
        requestCategoryList();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 查询子分类
     */
    private void requestCategoryList() {
        // The dialog is closed in both onNext and onNetError below.
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("categoryId", categoryId);
        // With no belong from the caller this sends "-1".
        map.put("belong", belong + "");
        // When no current city is known, a fixed city code is sent instead.
        if (AppHolder.getInstance() != null && AppHolder.getInstance().currentCity != null) {
            map.put("cityId", AppHolder.getInstance().currentCity.getCode());
        } else {
            map.put("cityId", "370100");
        }
        // The request runs on the io scheduler and results come back on the main thread, which
        // showPages needs because it changes views.
        RetrofitUtil.Api().categoryList(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<QulitylifecategoryList>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                    }

                    @Override
                    public void onNext(QulitylifecategoryList list) {
                        super.onNext(list);
                        dismissDialog();
                        List<QulitylifecategoryList.CategoryListBean> categories = null;
                        // Only result "200" counts as success; any other code is logged and
                        // treated like no sub-categories, so the page still shows the single
                        // fallback list.
                        if (TextUtils.equals("200", list.getResult())) {
                            categories = list.getCategoryList();
                        } else {
                            LLog.w("QualitylifeActivity", "categoryList result " + list.getResult());
                        }
                        showPages(categories);
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        dismissDialog();
                        // A network failure also ends in the fallback page instead of an empty
                        // pager.
                        showPages(null);
                    }
                });
    }

    private void showPages(List<QulitylifecategoryList.CategoryListBean> categories) {
        // The reply can arrive after the user has left; a finishing activity skips all view and
        // fragment changes.
        if (isFinishing()) {
            return;
        }
        mTitles.clear();
        mIds.clear();
        fragments.clear();
        if (categories != null) {
            for (QulitylifecategoryList.CategoryListBean category : categories) {
                mTitles.add(category.getName());
                mIds.add(category.getId());
                fragments.add(QualitylifeListFragment.newInstance(category.getId()));
            }
        }
        // With zero sub-categories one tab for the category itself is built and the strip is
        // hidden. Example: empty categoryName gives title "全部" and the page lists categoryId.
        if (fragments.isEmpty()) {
            mTitles.add(TextUtils.isEmpty(categoryName) ? "全部" : categoryName);
            mIds.add(categoryId);
            fragments.add(QualitylifeListFragment.newInstance(categoryId));
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            initMagicIndicator();
        }
        // The adapter reloads only after all three lists are complete.
        adapter.reLoad();
        // The limit equals the page count, so every page stays created; with 5 tabs, switching
        // never rebuilds a list.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Example: mIds [a, b, c] with selectedId "c" opens page 2; selectedId "x" or null opens
        // page 0.
        int first = selectedId == null ? -1 : mIds.indexOf(selectedId);
        viewPager.setCurrentItem(first < 0 ? 0 : first);
    }

    private void initMagicIndicator() {
        indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads up to four titles evenly across the width; with five or more, titles
        // keep their own widths.
        if (mTitles.size() <= 4) {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.BLACK);
                titleView.setSelectedColor(Color.RED);
                titleView.setText(mTitles.get(index));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setMode(1);
                lineIndicator.setColors(Color.RED);
                return lineIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // bind forwards the pager's scrolling and selection to the indicator, so the line and
        // title colors follow swipes; titles switch pages through their own click listeners.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onSwitchPagerFragment(int page) {
    }

    @Override
    public void noticeFragmentRefresh() {
    }
}
