/*
 * Reuses the shared web view screen and, once its setup is done, shows or hides the toolbar
 * depending on isTitleBarShown.
 */
package com.alvalix.fingerlife.ui.news.user;

import android.view.View;

import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;

/**
 * 落地返利
 */
public class RebateActivity extends ActivitiesWebViewActivity {

    @Override
    public void initView() {
        super.initView();
        if (isTitleBarShown) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
    }
}
