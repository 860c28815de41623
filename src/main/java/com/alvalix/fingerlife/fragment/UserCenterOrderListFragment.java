/*
 * Fetches the signed-in user's orders from the server and lists them, optionally narrowed to one
 * kind of order. onResume shows a wait dialog and calls getData, which empties the list, builds
 * request parameters from mType and sends them. The success handler parses the "order" array,
 * filters it by selectOrderType and hands the result to the adapter. Both handlers close the
 * dialog and update the empty-list image. The list has no pull gestures, so it reloads only when
 * the fragment resumes.
 */
package com.alvalix.fingerlife.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.UserCenterMyOderListAdapter;
import com.alvalix.fingerlife.entity.MyOderItem;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.groupPurchase.GroupListAndOrderActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallListAndOrderActivity;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class UserCenterOrderListFragment extends BaseImageListFragment {
	private XListView xListView;
	public UserCenterMyOderListAdapter mAdapter;
	private ImageView nodata_img;
	private List<MyOderItem> mData = new ArrayList<MyOderItem>();
	private Dialog dialog;
	private int mType;
	private String selectOrderType = "";

	/**
	 * type selects the request parameters in getData and is also given to the adapter;
	 * selectOrderType narrows the parsed orders.
	 */
	public static UserCenterOrderListFragment getInstance(int type,
			String selectOrderType) {
		UserCenterOrderListFragment f = new UserCenterOrderListFragment();
		f.selectOrderType = selectOrderType;
		f.mType = type;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

		// The dialog is created once and reused on later resumes, so it stays bound to whichever
		// activity was chosen the first time.
		if (dialog != null) {
			dialog.show();
		} else {
			// Stays empty when the activity has no parent, which falls through to showing the
			// dialog on the fragment's own activity.
			String parentClassName = "";
			if (this != null && getActivity() != null
					&& getActivity().getParent() != null) {
				parentClassName = getActivity().getParent().getClass()
						.getName();
			}
			// 父Activity为商圈订单或团购订单时，在父Activity上显示加载框
			if (parentClassName.equals(MallListAndOrderActivity.class.getName())
					|| parentClassName.equals(GroupListAndOrderActivity.class
							.getName())) {
				dialog = Utils.showWaitDialog(getActivity().getParent());
			} else {
				dialog = Utils.showWaitDialog(getActivity());
			}
		}

		getData(mType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ucenter_list_fragment, null);
		nodata_img = (ImageView) mView.findViewById(R.id.nodata_img);
		initPullDownView(mView);

		return mView;
	}

	private void initPullDownView(View mView) {
		xListView = (XListView) mView.findViewById(R.id.listView);
		// options and animateFirstDisplayListener are not declared here and are inherited from
		// BaseImageListFragment; the adapter also receives this fragment and mType.
		mAdapter = new UserCenterMyOderListAdapter(getActivity(), mData, this,
				mType, options, animateFirstDisplayListener);
		xListView.setAdapter(mAdapter);
		xListView.setSelector(R.drawable.whitebg_click_selector);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
	}

	public void getData(int orderState) {
		// Emptying the list and pushing it to the adapter before the request removes the previous
		// orders while the new ones load.
		mData.clear();
		mAdapter.setData(mData, mType);
		RequestParams params = new RequestParams();
		params.put("act", "orderList");
		params.put("id", Utils.getUserId(getActivity()));

		// Example: orderState 3 sends act=orderList, the user id, type=2 and use=Y. A value
		// outside 1 to 4 sends only act and id.
		switch (orderState) {
		case 1:
			params.put("type", "1");
			break;
		case 2:
			params.put("type", "2");
			params.put("use", "N");

			break;
		case 3:
			params.put("type", "2");
			params.put("use", "Y");
			break;
		case 4:
			params.put("type", "3");
			break;

		default:
			break;
		}
		try {
			ZApplication.requestHttp(getActivity(), params, "http://www.api-host.example/app/mobile.do", new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					LLog.d("UserCenterOrderListFragment======onSuccess", responseString);
					// Dismissed before parsing, so the dialog closes whatever the outcome.
					Utils.dismissWaitDialog(dialog);
					try {
						JsonNode jsonNode = HttpUtil.handleResult(responseString);
						String succeed = jsonNode.findValue("succeed").asText();
						if(succeed.equals("000")){
							List<MyOderItem> temp = JsonUtil.node2pojo(jsonNode.findValue("order"),new TypeReference<ArrayList<MyOderItem>>() {});
							// Each success rebuilds the list from this response alone.
							mData.clear();
							// "group" keeps items of type "1", "mall" keeps items of type "2", and
							// anything else keeps every item. An item with a null type throws, and
							// the outer catch reports it.
							if(selectOrderType.equals("group")){
								for(MyOderItem myOderItem:temp){
									if(myOderItem.getType().equals("1")){
										mData.add(myOderItem);
									}
								}
							}else if(selectOrderType.equals("mall")){
								for(MyOderItem myOderItem:temp){
									if(myOderItem.getType().equals("2")){
										mData.add(myOderItem);
									}
								}
							}else{
								mData.addAll(temp);
							}
							mAdapter.setData(mData, mType);
							Utils.checkData(mData, nodata_img);
						}else{
							// Any code other than "000" adds nothing, and only the empty-list
							// image is updated.
							Utils.checkData(mData, nodata_img);
						}
					} catch (JsonProcessingException e) {
						e.printStackTrace();
						Utils.checkData(mData, nodata_img);
						// getActivity is null once the fragment is detached, so the toast is
						// skipped when the response arrives after the user has left.
						if(getActivity()!=null){
							Utils.toastError(getActivity(), "读取数据失败");
						}
					} catch (IOException e) {
						e.printStackTrace();
						Utils.checkData(mData, nodata_img);
						if(getActivity()!=null){
							Utils.toastError(getActivity(), "读取数据失败");
						}
					}catch (Exception e) {
						e.printStackTrace();
						Utils.checkData(mData, nodata_img);
						if(getActivity()!=null){
							Utils.toastError(getActivity(), "读取数据失败");
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					if(getActivity()!=null){
						Utils.toastError(getActivity(), "读取数据失败");
					}
					Utils.dismissWaitDialog(dialog);
					Utils.checkData(mData, nodata_img);
				}
			});
		} catch (UnsupportedEncodingException e) {
			// Errors from building the request are only printed here.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
