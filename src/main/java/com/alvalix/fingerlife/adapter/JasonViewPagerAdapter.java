package com.alvalix.fingerlife.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the coupon centre, one fragment per coupon category. The fragment list is held by
 * reference and filled by the activity after the categories arrive; reLoad then shows the pages.
 */
public class JasonViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public JasonViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Picks up the current contents of the fragment list.
     */
    public void reLoad() {
        notifyDataSetChanged();
    }
}
