/*
 * Shows the vouchers of one order, given by the orderId extra, in a list. initView builds the
 * adapter before any data exists. setOthers then sends one request, and its reply either fills the
 * adapter or shows a read-failure toast. The loading dialog is shown before the request and
 * dismissed in both reply callbacks.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.GroupBuyOrderCodeListAdapter;
import com.alvalix.fingerlife.entity.OrderCode;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 我的凭证
 */
public class UserCenterOrderCodeActivity extends BaseActivity {
    private TitleView titleView ;
    private ListView listView;
    private String orderId;
    /** 凭证列表*/
    List<OrderCode> orderCodes;
    /** 凭证结果列表适配器*/
    GroupBuyOrderCodeListAdapter codeAdapter;
    Dialog loadingDialog;
    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this) ;
    }

    @Override
    public void initView() {

        setContentView(R.layout.usercenter_ordercode_activity);
        titleView = (TitleView)findViewById(R.id.titleView) ;
        titleView.setTitleText("我的凭证");
        // Title button 1 is hidden; of the title clicks, only left_button is handled in
        // setListener.
        titleView.getTitleButton(1).setVisibility(View.GONE);
        orderId = getIntent().getStringExtra("orderId");
        listView=(ListView) findViewById(R.id.listview);
        // orderCodes is still null here; the adapter gets real data only through setData in the
        // success callback.
        codeAdapter = new GroupBuyOrderCodeListAdapter(this,orderCodes);
        listView.setAdapter(codeAdapter);
    }

    @Override
    public void setListener() {
        titleView.setOnClickListener(new TitleViewListener() {
            @Override
            public void onTitleClick(View v) {
                // Clicks on any other title view are ignored.
                if (v.getId() == R.id.left_button) {
                    finish();
                }
            }
        });


    }

    @Override
    public void setOthers() {

        //订单凭证请求
        requestOrderCode() ;
    }

    /**
     * 订单凭证请求
     */
    private void requestOrderCode(){
        // An existing dialog is shown again rather than creating a second one, so repeated
        // requests reuse it.
        if(loadingDialog!=null){
            loadingDialog.show();
        }else{
            loadingDialog=Utils.showWaitDialog(UserCenterOrderCodeActivity.this);
        }
        try {
            RequestParams params = new RequestParams();
            // The request carries the act name orderCode and the order id read from the intent.
            params.put("act", "orderCode");
            params.put("id", orderId);
            ZApplication.requestHttp(this, params, "http://www.server.example/app/mobile.do",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            LLog.d("UserCenterOrderCodeActivity", responseString);
                            // Dismissed before parsing, so the dialog closes even when parsing
                            // throws.
                            Utils.dismissWaitDialog(loadingDialog);
                            try {
                                JsonNode jsonNode = HttpUtil.handleResult(responseString);
                                String succeed = jsonNode.findValue("succeed").asText();
                                // Only succeed equal to 000 counts as success; its code array is
                                // converted to a list of OrderCode and handed to the adapter. Any
                                // other value, or any exception such as a missing succeed field,
                                // shows the same failure toast.
                                if (succeed.equals("000")) {
                                    orderCodes = JsonUtil.node2pojo(jsonNode.findValue("code"), new TypeReference<ArrayList<OrderCode>>() {});
                                    codeAdapter.setData(orderCodes);
                                } else {
                                    Utils.toastError(UserCenterOrderCodeActivity.this, "读取数据失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.toastError(UserCenterOrderCodeActivity.this, "读取数据失败");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A transport failure dismisses the dialog and shows the same toast as
                            // a bad reply.
                            Utils.dismissWaitDialog(loadingDialog);
                            Utils.toastError(UserCenterOrderCodeActivity.this, "读取数据失败");
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // Errors while building the request are only printed; no callback runs then.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
}
