/*
 * Shows the signed-in user's collected items of one kind in a pull-to-refresh list. The kind comes
 * from the "type" intent extra, which also picks the title. loadData posts a collection-list
 * request for the user id, and dealWithGroupJson parses the reply, keeps only entries whose type
 * matches, and hands mData to the adapter, which also holds the no-data image. Tapping a row opens
 * a group-buy or mall detail screen for a result, and any return under RequestCodeRefresh reloads
 * the list. The title's right button switches the adapter in and out of edit mode.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.UserCenterAttentionListAdapter;
import com.alvalix.fingerlife.entity.AttentionItem;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.groupPurchase.GroupBuyDetailActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallDetailActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class FpCollectionListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	TitleView titleView;
	private XListView mXListView = null;
	private UserCenterAttentionListAdapter mAdapter;
	/**
	 * Backing list given to the adapter at construction and again through setData; it is cleared
	 * and refilled in place rather than replaced by a new list.
	 */
	private List<AttentionItem> mData = new ArrayList<AttentionItem>();
	/**
	 * Request code used for both detail screens; onActivityResult reloads the list only for this
	 * code.
	 */
	public static final int RequestCodeRefresh = 257;
	private Dialog loadingDialog;
	private Button rightButton;
	/**
	 * When true, a successful load clears mData before adding the matching entries; when false,
	 * the entries would be appended after the existing ones.
	 */
	private boolean isRefresh = true;
	private String type = "0";
	private ImageView nodata_img;
	@Override
	public void initView() {
		setContentView(R.layout.fp_collection_list_activity);
		// Selects which collected entries appear. "0" and "3" get their own titles and are also
		// the only types that open a detail screen on row click, and the same string filters the
		// server list in dealWithGroupJson.
		type=getIntent().getStringExtra("type");
		titleView = (TitleView) findView(R.id.titleView);
		if(type.equals("0")){
			titleView.setTitleText("团购收藏");
		}else if(type.equals("3")){
			titleView.setTitleText("购物收藏");	
		}else{
			titleView.setTitleText("我的收藏");
		}
		
		rightButton = titleView.getTitleButton(1);
		rightButton.setText("编辑");
		mXListView = (XListView) findView(R.id.listView);
		nodata_img = (ImageView) findViewById(R.id.nodata_img);
		mAdapter = new UserCenterAttentionListAdapter(this, mData);
		// The adapter gets the no-data image so it can show or hide it as rows change.
		mAdapter.setImageView(nodata_img);
		mXListView.setAdapter(mAdapter);
		

	}

	@Override
	public void setListener() {
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View paramView) {
				switch (paramView.getId()) {
				case R.id.right_button:
					if (mAdapter != null) {
						// Flips the adapter between normal and edit mode. The button label names
						// the action the next tap will perform, and notifyDataSetChanged redraws
						// every row in the new mode.
						if (mAdapter.isEdit()) {
							rightButton.setText("编辑");
							mAdapter.setEdit(false);
							mAdapter.setImageView(nodata_img);
						} else {
							rightButton.setText("完成");
							mAdapter.setEdit(true);
							mAdapter.setImageView(nodata_img);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						rightButton.setText("编辑");
					}
					break;
				case R.id.left_button:
					finish();
					break;
				default:
					break;
				}

			}
		});
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// List positions run one ahead of mData indexes, so the row at position 1 reads
				// mData index 0.
				AttentionItem item=mData.get(position - 1);
				// Type "0" opens the group-buy detail with the entry's info id, and type "3" opens
				// the mall product detail. Both are started for a result so that returning
				// triggers a reload. Entries of any other type open nothing.
				if(item.getType().equals("0")){
					//团购
	                Intent intent = new Intent(FpCollectionListActivity.this,
	                        GroupBuyDetailActivity.class);
	               intent.putExtra("groupBuyId",item.getInfoId());
	               startActivityForResult(intent,
					RequestCodeRefresh);
			
				}
				if(item.getType().equals("3")){
					//商城
					 Intent intent = new Intent(FpCollectionListActivity.this,
	                         MallDetailActivity.class);
	                intent.putExtra("productId",item.getInfoId());
	                startActivityForResult(intent,
					RequestCodeRefresh);
				}
			}
		});
	}

	@Override
	public void setOthers() {
		// Only pull-to-refresh is turned on, which matches the empty onLoadMore; the whole
		// collection arrives in one request.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		loadData();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		loadData();

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Reloads whatever result code the detail screen returned, as long as it was started with
		// RequestCodeRefresh.
		switch (arg0) {
		case RequestCodeRefresh:
			isRefresh = true;
			loadData();
			break;

		default:
			break;

		}

	}

	public void loadData() {
		// Reuses the wait dialog created on the first load instead of making a new one each time.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(FpCollectionListActivity.this);
		}
		try {
			ZApplication.requestHttp(FpCollectionListActivity.this,
					HttpRequesterUtil
							.FP_GroupMallCollectList(Utils.getUserId(this)),
					"http://api.shop.example/app/mobile.do", new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {
							LLog.d("FpCollectionListActivity======onSuccess", arg2);
							Utils.dismissWaitDialog(loadingDialog);
							// The dialog is dismissed before parsing starts; dealWithGroupJson
							// calls dismiss again when it finishes.
							dealWithGroupJson(arg2);

						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2,
								Throwable arg3) {
							Utils.toastError(FpCollectionListActivity.this,
									"读取数据失败");
							Utils.dismissWaitDialog(loadingDialog);
							// On failure mData keeps its previous contents, and checkData shows or
							// hides the no-data image based on that list.
							Utils.checkData(mData, nodata_img);

						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	public void dealWithGroupJson(String arg2) {
		// Ends the pull-to-refresh animation before parsing, so it stops whether or not the reply
		// parses.
		mXListView.stopRefresh();
		try {
			 JsonNode node = HttpUtil.handleResult(arg2);
			String succeed = node.findValue("succeed").asText();
			LLog.e("------------------------0", succeed);
			// Only a trimmed "succeed" value of "000" counts as success; the entries are then read
			// from the "collectList" node.
			if (succeed.trim().equals("000")) {
				List<AttentionItem> tempList = JsonUtil.node2pojo(
						node.findValue("collectList"),
						new TypeReference<ArrayList<AttentionItem>>() {
						});
				if (isRefresh) {
					mData.clear();
				}
				for (int i = 0; i < tempList.size(); i++) {
					// Keeps only entries whose type string equals this screen's type. For example,
					// with type "3" and incoming types "0", "3", "3", two entries are added.
					if(type.equals(tempList.get(i).getType())){
						mData.add(tempList.get(i));
					}		
				}
				mAdapter.setData(mData);
				Utils.checkData(mData, nodata_img);
			} else {
				// Any other code shows a no-data toast and, when refreshing, empties the list
				// before passing it back to the adapter.
				Utils.checkData(mData, nodata_img);
				Utils.toastError(FpCollectionListActivity.this, "暂无数据");
				if (isRefresh) {
					mData.clear();
				}
				mAdapter.setData(mData);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		Utils.dismissWaitDialog(loadingDialog);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

}
