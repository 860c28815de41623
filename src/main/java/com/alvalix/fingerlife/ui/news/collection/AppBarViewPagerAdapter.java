package com.alvalix.fingerlife.ui.news.collection;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fingerlife.R;

import java.util.List;

/**
 * Pages of a tabbed screen under an app bar (collections, coupons, fans): one fragment per page
 * with the title at the same index. getTabView builds the custom tab view showing that title.
 */
public class AppBarViewPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final List<Fragment> mFragmentList;
    private final List<String> mTitles;

    public AppBarViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        mContext = context;
        mFragmentList = fragmentList;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : "";
    }

    /**
     * Tab view with the page title; the first tab starts selected.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_title, null);
        TextView title = (TextView) view.findViewById(R.id.tv_tab_title);
        title.setText(getPageTitle(position));
        view.setSelected(position == 0);
        return view;
    }
}
