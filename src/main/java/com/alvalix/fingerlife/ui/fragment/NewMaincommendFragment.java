/*
 * Builds a tab strip and a pager from article groups fetched from the server. onCreateView
 * inflates only once, wires up the search and reload controls, and starts requestGroups. The
 * request runs on the IO scheduler and its callbacks run on the main thread. A "success" reply
 * with groups goes to showGroups, which refills mTitles and fragments in one loop, so index i in
 * both lists is the same group; it then rebuilds the indicator and reloads the adapter. A failed
 * or empty reply shows reloadView instead.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.JasonViewPagerAdapter;
import com.alvalix.fingerlife.entity.classfiyBean;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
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
 * 推荐 (tab 0 of MainTabActivity)
 * <p>
 * Loads the article groups (ArticleGrouping) and shows one tab per group; each tab is a
 * childrenMaincommendFragment listing that group's articles (the group id is its "flag"). The
 * search entry opens the home search the same way the list fragments do.
 */
public class NewMaincommendFragment extends BaseFragment {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private TextView reloadView;

    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private JasonViewPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the pages are kept while the fragment instance lives, so a re-created view
        // shows the groups already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_maincommend, container, false);
            indicator = (MagicIndicator) rootView.findViewById(R.id.new_commend_indicator);
            viewPager = (ViewPager) rootView.findViewById(R.id.new_commend_pager);
            reloadView = (TextView) rootView.findViewById(R.id.new_commend_reload);
            // The adapter gets the fragments list once, using the child fragment manager so the
            // pages belong to this fragment. showGroups refills that list and calls reLoad instead
            // of creating a new adapter.
            adapter = new JasonViewPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            rootView.findViewById(R.id.new_commend_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), HomeSearchInitActivity.class);
                    intent.putExtra("category", "0");
                    intent.putExtra("belong", "");
                    intent.putExtra("searchType", "sy");
                    startActivity(intent);
                }
            });
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry runs requestGroups again, which hides this view and shows the dialog
                    // until the reply arrives.
                    requestGroups();
                }
            });
            // Only the first onCreateView sends the request; later calls reuse the view and the
            // groups already shown.
            requestGroups();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * 查询文章分组, one tab per group in the server's order.
     */
    private void requestGroups() {
        // reloadView stays hidden while a request runs and reappears only on failure or an empty
        // reply.
        reloadView.setVisibility(View.GONE);
        showDialog();
        // This map gets no parameters of its own.
        HashMap<String, String> map = new HashMap<String, String>();
        RetrofitUtil.Api().commendList(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<classfiyBean>(getActivity()) {
                    // This callback is left empty; the reply is handled in onNext instead.
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                    }

                    @Override
                    public void onNext(classfiyBean bean) {
                        super.onNext(bean);
                        // The dialog is closed before the isAdded check, so it also closes when
                        // the fragment has left. BaseFragment's dismissDialog does nothing if the
                        // host is not a BaseActivity.
                        dismissDialog();
                        // Once the fragment is detached, touching its views or getActivity is
                        // pointless, so the reply is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // A "success" reply with a null or empty group list is treated like a
                        // failure.
                        if (TextUtils.equals("success", bean.getResult()) && bean.getDate() != null
                                && bean.getDate().size() > 0) {
                            showGroups(bean.getDate());
                        } else {
                            LLog.w("NewMaincommendFragment", "no article groups: " + bean.getResult());
                            reloadView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        dismissDialog();
                        // As in onNext, the dialog is always closed, but the reload view is shown
                        // only while the fragment is attached.
                        if (isAdded()) {
                            reloadView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void showGroups(List<classfiyBean.DateBean> groups) {
        // Both lists are cleared first, so a reload replaces the tabs rather than appending to
        // them. For example, 3 groups followed by a reload of 5 gives 5 tabs, not 8.
        mTitles.clear();
        fragments.clear();
        for (classfiyBean.DateBean group : groups) {
            mTitles.add(group.getName());
            // Each group's id becomes the argument of its child page.
            fragments.add(childrenMaincommendFragment.newInstance(group.getId()));
        }
        // Each call builds a new navigator, so the tab strip reads the refilled mTitles.
        initMagicIndicator();
        adapter.reLoad();
        // The offscreen limit equals the page count, so every group's page stays alive once
        // created and switching tabs does not recreate it.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Each load returns to the first tab.
        viewPager.setCurrentItem(0);
    }

    private void initMagicIndicator() {
        indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Up to four groups share the width; more make the strip scroll.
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
                        // Each title captures its own final index, so a tap jumps to that title's
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
                // In wrap-content mode the underline is as wide as the title's text.
                lineIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                lineIndicator.setColors(Color.RED);
                return lineIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // The helper forwards the pager's scroll and selection events to the indicator, so swipes
        // move the underline and change the title colors.
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
