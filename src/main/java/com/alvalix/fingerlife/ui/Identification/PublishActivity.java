/*
 * Shows the activity_publish layout and binds ButterKnife in initView; the other BaseActivity
 * hooks are empty, so it neither registers with AppManager nor sets listeners.
 */
package com.alvalix.fingerlife.ui.Identification;

import butterknife.ButterKnife;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;

public class PublishActivity extends BaseActivity {
    @Override
    public void addActivity() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);

    }

    @Override
    public void setListener() {

    }


    @Override
    public void setOthers() {

    }

}
