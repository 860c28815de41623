/*
 * Shows the coupon center: a strip of category titles above a pager with one CouponListFragment
 * per category. initView creates the pager adapter over the fragments list while that list is
 * still empty. setOthers then requests the category list. On a "1600" result, each category
 * appends its name to mDataList and its fragment to fragments at the same index, so tab i and page
 * i always refer to the same category. After both lists are filled, the title strip is built and
 * the adapter reloaded. The wait dialog is dismissed on every response and on a network error.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.JasonViewPagerAdapter;
import com.alvalix.fingerlife.entity.couponbean;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.ui.fragment.CouponListFragment;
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

public class CouponActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Tab titles; the entry at index i names the page at the same index in fragments.
     */
    private List<String> mDataList = new ArrayList<>();
    /**
     * This list is shared with the adapter created in initView, which is told to reload after
     * entries are appended here.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private JasonViewPagerAdapter adapter;
    @BindView(R.id.coupon_img)
    ImageView couponImg;
    @BindView(R.id.coupon_indicator)
    MagicIndicator couponIndicator;
    @BindView(R.id.coupon_pager)
    ViewPager couponPager;
    @BindView(R.id.scroll)
    ScrollView scroll;

    @Override
    public void initView() {
        setContentView(R.layout.activity_coupon);
        // Must run right after setContentView so the @BindView fields exist before setToolbar and
        // the pager setup use them.
        ButterKnife.bind(this);
        setToolbar("领券中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new JasonViewPagerAdapter(getSupportFragmentManager(), fragments);
        couponPager.setAdapter(adapter);

    }

    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {
        getcouponcategoryList();
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(CouponActivity.this);
    }

    private void initMagicIndicator() {
        // Looks up the same view that is bound to couponIndicator.
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.coupon_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With four or fewer titles, adjust mode spreads them across the full width; otherwise
        // each title keeps its own width.
        if (mDataList.size() <= 4) {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                // Each title fades from black to red as its page becomes selected.
                simplePagerTitleView.setSelectedColor(Color.RED);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to the page with the same index.
                        couponPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is as wide as the title text it sits under.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.RED);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the strip to the pager, so swiping moves the underline and the selected title.
        ViewPagerHelper.bind(magicIndicator, couponPager);
    }

    private void getcouponcategoryList() {

        showDialog();
        // The request carries no fields of its own; the empty map goes through produceParams.
        HashMap<String, String> params = new HashMap<>();

        RetrofitUtil.Api()
                .couponcategoryList(RetrofitUtil.produceParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<couponbean>(CouponActivity.this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        LLog.w("123456", "" + response);
                    }

                    @Override
                    public void onNext(couponbean userBean) {
                        super.onNext(userBean);
                        // Only result code "1600" fills the tabs; any other code leaves the screen
                        // empty and just closes the dialog.
                        if (TextUtils.equals("1600", userBean.getResult())) {
                            LLog.w("couponbean.getCouponCategoryList().size() = ", "" + (userBean.getCouponCategoryList() == null ? 0 : userBean.getCouponCategoryList().size()));
                            // Name and fragment are appended together, so both lists stay the same
                            // length.
                            if (userBean.getCouponCategoryList() != null && userBean.getCouponCategoryList().size() > 0) {
                                for (int i = 0; i < userBean.getCouponCategoryList().size(); i++) {
                                    mDataList.add(userBean.getCouponCategoryList().get(i).getName());
                                    fragments.add(CouponListFragment.newInstance(userBean.getCouponCategoryList().get(i).getCategoryType()));
                                }
                                // Built only after the titles exist, since the navigator reads
                                // mDataList for its count and its texts.
                                initMagicIndicator();
                                adapter.reLoad();
                            }
                            // Keeps every category page alive; for example, 5 categories give a
                            // limit of 5, so swiping between them does not rebuild a list.
                            couponPager.setOffscreenPageLimit(fragments.size());
                        }
                        // Runs for every result code, so the dialog closes even when no tabs were
                        // added.
                        dismissDialog();
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        // A network error only closes the dialog, and no tabs are added.
                        dismissDialog();
                    }
                });

    }


    @Override
    public void onSwitchPagerFragment(int viewId) {

    }

    @Override
    public void noticeFragmentRefresh() {

    }
}
