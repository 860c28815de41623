/*
 * Implements ISocialShare; share shows an error toast on the given activity when shareInfo is
 * null.
 */
package com.alvalix.fingerlife.presenter;

import android.app.Activity;
import android.view.View;

import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.utils.Utils;

public class SocialSharePresenter implements ISocialShare {

    @Override
    public void share(Activity activity, ShareModel shareInfo, View bottomView) {
        // Only null fails this check; an empty title or content string passes.
        if(shareInfo == null || shareInfo.getShareTitle() == null || shareInfo.getShareContent() == null){
            Utils.toastError(activity,"分享内容为空");
        }
    }
}
