/*
 * Opens BindMobileDialogStyleActivity on every broadcast it receives, without reading the intent's
 * action or extras.
 */
package com.alvalix.fingerlife.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvalix.fingerlife.dialog.HintMessageDialog;

public class BindMobileReceiver extends BroadcastReceiver {

	Context context;
	HintMessageDialog hintDialog;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context=context;
		Intent mIntent=new Intent(context,BindMobileDialogStyleActivity.class);
		// Needed because a receiver's context is not an activity, so the new activity must start
		// in a new task.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

}
