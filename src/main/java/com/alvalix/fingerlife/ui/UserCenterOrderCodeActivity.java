package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.OrderCodeAdapter;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * 我的凭证
 */
public class UserCenterOrderCodeActivity extends BaseActivity {
    private TitleView titleView ;
    private ListView listView;
    private String orderId;
    /** 凭证列表*/
    List orderCodes;
    /** 凭证结果列表适配器*/
    OrderCodeAdapter codeAdapter;
    Dialog loadingDialog;
    @Override
    public void registerBus() {
        ActivityCollector.getInstance().addActivity(this) ;
    }

    @Override
    public void initView() {

        setContentView(R.layout.usercenter_ordercode_activity);
        titleView = (TitleView)findViewById(R.id.titleView) ;
        titleView.setTitle("我的凭证");
        titleView.getButton(1).setVisibility(View.GONE);
        // orderId is null if the caller sent no "orderId" extra; it is still passed to the request
        // builder.
        orderId = getIntent().getStringExtra("orderId");
        listView=(ListView) findViewById(R.id.listview);
        codeAdapter = new OrderCodeAdapter(this,orderCodes);
        listView.setAdapter(codeAdapter);
    }

    @Override
    public void initListener() {
        titleView.setOnTitleClickListener(new OrderCodeTitleListener(this));


    }

    @Override
    public void loadData() {

        //订单凭证请求
        requestOrderCode() ;
    }

    /**
     * 订单凭证请求
     */
    private void requestOrderCode(){
        // The first request creates the dialog. Later requests reuse the same instance and show it
        // again.
        if(loadingDialog!=null){
            loadingDialog.show();
        }else{
            loadingDialog=AppUtils.createLoadingDialog(UserCenterOrderCodeActivity.this);
        }
        // If encoding or JSON building fails, the trace is printed and no request is sent.
        try {
            ZApplication.sendRequest(this, RequestBuilder.buildOrderCodeParams(orderId), "http://www.server.example/app/mobile.do",
                    new OrderCodeResponseListener(this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
}
