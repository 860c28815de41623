/*
 * Shows the user's saved collection entries of one type, chosen by the "type" intent extra, in a
 * pull-to-refresh list. loadData shows a loading dialog and requests the full collection list.
 * onDataLoaded receives the response as a JSON string, keeps only items whose type matches, and
 * updates the adapter and the empty-state image. Tapping an item opens FpCollectionDetailsActivity
 * with request code 257, and every return from it reloads the list. isRefresh decides whether old
 * items are cleared before new ones are added.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CollectAdapter;
import com.alvalix.fingerlife.entity.CollectItem;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.GsonUtil;
import com.alvalix.fingerlife.util.JsonParser;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *
 * 作用： 收藏列表
 *
 */

public class FpCollectionListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.LoadListener {

    private XListView listView = null;
    List collectList = new ArrayList();
    CollectAdapter collectAdapter;
    private boolean isRefresh = true;
    Dialog loadingDialog;
    private String type = "0";
    ImageView emptyImage;

    TitleView titleView;
    Button rightButton;

    @Override
    public void initView() {
        setContentView(R.layout.fp_collection_list_activity);
        // The extra is used without a default, and type.equals is called on it below, so callers
        // must always supply "type".
        type = getIntent().getStringExtra("type");
        titleView = (TitleView) findView(R.id.titleView);

        // The values "0" and "3" and all other values each pick their own title branch.
        if (type.equals("0")) {
            titleView.setTitle("");
        } else {
            if (type.equals("3")) {
                titleView.setTitle("");
            } else {
                titleView.setTitle("");
            }
        }

        rightButton = titleView.getButton(1);
        rightButton.setText("");
        listView = (XListView) findView(R.id.listView);
        emptyImage = (ImageView) findViewById(R.id.nodata_img);
        // The adapter is built on the same collectList instance that onDataLoaded later fills and
        // passes back through setData.
        collectAdapter = new CollectAdapter(this, collectList);
        collectAdapter.setEmptyView(emptyImage);
        listView.setAdapter(collectAdapter);
    }

    @Override
    public void initListener() {
        this.listView.setOnItemClickListener(this);
        this.listView.setLoadListener(this);

        titleView.setTitleListener(new FpCollectionTitleListener(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The click position is shifted down by one before indexing collectList, so
                // position 1 opens the first item.
                CollectItem dataItem = (CollectItem) collectList.get(position - 1);
                Intent top = new Intent(FpCollectionListActivity.this,
                        FpCollectionDetailsActivity.class);
                top.putExtra("id", dataItem.getId());
                top.putExtra("Url", dataItem.getUrl());
                top.putExtra("type", String.valueOf(dataItem.getType()));
                // Request code 257 is matched in onActivityResult, which reloads whatever result
                // code the details screen returns.
                startActivityForResult(top, 257);
            }
        });

    }

    @Override
    public void initData() {
        // Paging is switched off; each load fetches and filters the whole collection list again.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        loadData();
    }

    @Override
    public void registerActivity() {
        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 257:
                isRefresh = true;
                loadData();
                break;
        }
    }

    // 收藏列表
    public void loadData() {
        // The first call only creates the dialog through createLoadingDialog; later calls show the
        // stored instance again.
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = AppUtils.createLoadingDialog(this);
        }
        try {
            ZApplication.sendRequest(FpCollectionListActivity.this,
                    RequestBuilder.collectListParams(AppUtils.getLoginUserId(this)),"http://www.service.example/portal/mobile.do" ,
                    new FpCollectionResponseHandler(this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * stopRefresh runs first so the pull-to-refresh header is closed whatever the response
     * contains.
     */
    public void onDataLoaded(String jsonObject) {
        listView.stopRefresh();
        try {
            com.a.a.c.m_2 reader = JsonParser.parse(jsonObject);
            String succeed = reader.b("succeed").s();
            LogUtil.print("", succeed);
            // The trimmed "succeed" value "000" marks success; any other value takes the failure
            // branch below.
            if (succeed.trim().equals("000")) {
                // 获取成功
                List collect_tmp = (List) GsonUtil.toObject(
                        reader.b("collectList"), new FpCollectionTypeReference(this));
                // isRefresh is only ever set to true in this class, so each successful load
                // replaces the list rather than appending to it.
                if (isRefresh) {
                    collectList.clear();
                }
                for (int i = 0; i < collect_tmp.size(); i++) {
                    // Only items whose getType equals the type extra are kept; entries of other
                    // types in the response are dropped.
                    if (type.equals(((CollectItem) collect_tmp.get(i))
                            .getType())) {
                        collectList.add((CollectItem) collect_tmp.get(i));
                    }
                }
                collectAdapter.setData(collectList);
                AppUtils.updateEmptyView(collectList,
                        emptyImage);
            } else {
                // 获取失败
                AppUtils.updateEmptyView(collectList, emptyImage);
                // On failure the empty view is updated from the old list first, then the list is
                // cleared when refreshing and pushed to the adapter.
                AppUtils.showToast(this, "");
                if (isRefresh) {
                    collectList.clear();
                }
                collectAdapter.setData(collectList);
            }

        } catch (Exception e) {
            // Any parse or cast error is printed, and control still reaches the dismiss below.
            e.printStackTrace();
        }
        // Dismissing after the try block closes the dialog on success, on server failure and on
        // parse errors alike.
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

}
