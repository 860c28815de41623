/*
 * Presenter contract with one method that shares a ShareModel from an Activity, given a View for
 * the share layout.
 */
package com.alvalix.fingerlife.presenter;

import android.app.Activity;
import android.view.View;

import com.alvalix.fingerlife.entity.ShareModel;

public interface ISocialShare extends BasePresenter {

	public void share(Activity mActivity, ShareModel mShareModel, View socialShareLayout);
}
