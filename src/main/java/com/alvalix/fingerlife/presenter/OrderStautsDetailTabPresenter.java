/*
 * Connects an order-status detail screen's pull-to-refresh and its phone-call popup to a host
 * BaseActivity. The constructor finds the SwipeRefreshLayout in rootView and registers this object
 * as its listener. A swipe calls requestTheOrderParams_DDCX(orderId, 2) on whichever order-detail
 * activity the host is, and setSwipeRefreshLayoutStatus lets the host stop the spinner.
 * showCallPhoneNumberDialog builds a bottom popup with up to two call buttons and dims the window
 * while the popup is shown. Each call button closes the popup first and then goes through
 * callPhoneNumber.
 */
package com.alvalix.fingerlife.presenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreStateDetailActivity;
import com.alvalix.fingerlife.ui.cook.CookActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.deliver.DeliverActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.high.ActivityHighPayedOrderStateDetailReplace;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.takeout.ActivityPayedOrderStateDetailReplace;
import com.alvalix.fingerlife.utils.Utils;

public class OrderStautsDetailTabPresenter implements SwipeRefreshLayout.OnRefreshListener{

    private BaseActivity activity;
    private View rootView;

    /**
     * Replaced by each showCallPhoneNumberDialog call; the button listeners read this field when
     * clicked, so they dismiss whichever popup it holds at that moment.
     */
    private PopupWindow popWindow = null;

    /**
     * Stays null if the constructor got a null activity or rootView, or if rootView has no
     * swipeRefreshLayout view; each use checks for null.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    public OrderStautsDetailTabPresenter(BaseActivity activity, View rootView){
        this.activity = activity;
        this.rootView = rootView;
        initSwipeRefresh();
    }

    private void initSwipeRefresh(){
        if(activity == null || rootView == null){
                return;
        }

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * The host calls this with false once its order request finishes, because the layout itself
     * turns the spinner on when the user swipes.
     */
    public void setSwipeRefreshLayoutStatus(boolean status){
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(status);
        }
    }

    /**
     * Only the six detail activity types below react. For any other host a swipe requests nothing,
     * and the spinner keeps running until setSwipeRefreshLayoutStatus(false) is called.
     */
    public void onRefresh(){
        if(activity instanceof ActivityHighPayedOrderStateDetailReplace){
            ActivityHighPayedOrderStateDetailReplace local=(ActivityHighPayedOrderStateDetailReplace)activity;
            local.requestTheOrderParams_DDCX(local.orderId, 2);
        }else if(activity instanceof ActivityPayedOrderStateDetailReplace){
            ActivityPayedOrderStateDetailReplace local=(ActivityPayedOrderStateDetailReplace)activity;
            local.requestTheOrderParams_DDCX(local.orderId, 2);
        }else if(activity instanceof CookActivityPayedOrderStateDetail){
            CookActivityPayedOrderStateDetail local=(CookActivityPayedOrderStateDetail)activity;
            local.requestTheOrderParams_DDCX(local.orderId, 2);
        }else if(activity instanceof DeliverActivityPayedOrderStateDetail){
            DeliverActivityPayedOrderStateDetail local=(DeliverActivityPayedOrderStateDetail)activity;
            local.requestTheOrderParams_DDCX(local.orderId, 2);
        }else if(activity instanceof HomeMakingActivityPayedOrderStateDetail){
            HomeMakingActivityPayedOrderStateDetail local=(HomeMakingActivityPayedOrderStateDetail)activity;
            local.requestTheOrderParams_DDCX(local.orderId, 2);
        }else if(activity instanceof BrandStoreStateDetailActivity){
            BrandStoreStateDetailActivity local=(BrandStoreStateDetailActivity)activity;
            local.requestTheOrderParams_DDCX(local.orderId, 2);
        }

    }

    /**
     * ACTION_CALL dials at once without opening the dialer. The number is stored on the activity
     * before the permission check, so it is kept both when the call starts now and when CALL_PHONE
     * is requested instead with request code 17.
     */
    public void callPhoneNumber(String phoneNumber){
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+phoneNumber));
        activity.comingToCall = phoneNumber;
        if(Utils.selfPermissionGranted(activity, Manifest.permission.CALL_PHONE)){
            activity.startActivity(intent);
        }else{
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 17);
        }
    }

    public void showCallPhoneNumberDialog(View bottomView, final String cateMobile){

        if(activity == null){
            return;
        }

        // Both numbers missing means there is nothing to offer, so an error toast is shown and no
        // popup is built.
        if((cateMobile == null || cateMobile.equals("")) && (AppHolder.phoneNumber == null || AppHolder.phoneNumber.equals(""))){
            Utils.toastError(activity,"抱歉,暂时无法获取客服电话");
            return;
        }

        View popView = LayoutInflater.from(activity).inflate(R.layout.dialog_service_cate_phone, null);

        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        Button btn_cate_phone = (Button) popView.findViewById(R.id.btn_cate_phone);
        Button btn_service_phone = (Button) popView.findViewById(R.id.btn_service_phone);
        // Each empty number hides its own button and one divider. For example, an empty cateMobile
        // with a set AppHolder.phoneNumber leaves only the service and cancel buttons.
        if (cateMobile == null || cateMobile.equals("")) {
            btn_cate_phone.setVisibility(View.GONE);
            popView.findViewById(R.id.service_line).setVisibility(View.GONE);
        }
        if (AppHolder.phoneNumber == null || AppHolder.phoneNumber.equals("")) {
            btn_service_phone.setVisibility(View.GONE);
            popView.findViewById(R.id.cate_line).setVisibility(View.GONE);
        }
        // Full screen width and content height, so the popup sits as a strip along the bottom.
        popWindow = new PopupWindow(popView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Restoring full alpha here covers every way the popup closes: cancel, either call button,
        // an outside touch or the back key.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                popWindow.dismiss();
            }
        });
        btn_service_phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing first undims the window before the call screen or the permission
                // prompt appears.
                popWindow.dismiss();
                callPhoneNumber(AppHolder.phoneNumber);
            }
        });
        btn_cate_phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWindow.dismiss();
                callPhoneNumber(cateMobile);
            }
        });

        popWindow.setAnimationStyle(R.style.PopupAnimation);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);

        // 设置layout在PopupWindow中显示的位置
        int[] location = new int[2];
        bottomView.getLocationOnScreen(location);
        // Dims before showing; the dismiss listener above sets the alpha back to 1.
        setWindowAlpha(0.5f);
        popWindow.showAtLocation(bottomView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims it behind the popup and 1 restores
     * it. Does nothing when there is no activity.
     */
    public void setWindowAlpha(float alpha){
        if(activity == null){
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
