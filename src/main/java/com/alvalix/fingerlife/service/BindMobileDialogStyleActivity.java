package com.alvalix.fingerlife.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.EditUserPhoneActivity;
import com.alvalix.fingerlife.utils.AppManager;

/**
 * 提示绑定手机号
 * <p>
 * Started by BindMobileReceiver (from outside any screen, hence its own task). It has no layout of
 * its own: it only shows the app's HintMessageDialog asking the user to bind a mobile number.
 * Confirming opens the binding screen (EditUserPhoneActivity); cancelling, or backing out of the
 * dialog, just closes it.
 */
public class BindMobileDialogStyleActivity extends BaseActivity {

    private HintMessageDialog hintDialog;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        hintDialog = new HintMessageDialog(this);
    }

    @Override
    public void setListener() {
        hintDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void setOthers() {
        hintDialog.showDefaultDialogVariableButtons("提示", "您还未绑定手机号，是否现在去绑定？", new HintDialogListener() {
            @Override
            public void submitListener() {
                hintDialog.dismiss();
                startActivity(new Intent(BindMobileDialogStyleActivity.this, EditUserPhoneActivity.class));
                finish();
            }

            @Override
            public void cancelListener() {
                hintDialog.dismiss();
                finish();
            }
        }, "取消", "去绑定");
    }

    @Override
    protected void onDestroy() {
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
