/*
 * Shows the collection list. onCreateView inflates the layout and sets up the XListView with a
 * MyCollectionAdapter, and pull-to-load and pull-to-refresh are turned off there. Each onResume
 * then reloads through getData, which empties mData, shows a wait dialog, refills the list, hands
 * it to the adapter and dismisses the dialog.
 */
package com.alvalix.fingerlife.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyCollectionAdapter;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表界面
 */
public class MyCollectionListFragment extends BaseImageListFragment {

	private XListView xListView;
	public MyCollectionAdapter mAdapter;
	private Dialog dialog;
	private int mType;
	private List<CollectionInfo> mData = new ArrayList<CollectionInfo>();
	private ImageView nodata_img;

	/**
	 * Stores type in mType, which onResume later passes to getData.
	 */
	public static MyCollectionListFragment getInstance(int type) {
		MyCollectionListFragment fragment = new MyCollectionListFragment();
		fragment.mType = type;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Relies on onCreateView having already run, since getData uses mAdapter.
		getData(mType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.ucenter_list_fragment, null);
		nodata_img = (ImageView) view1.findViewById(R.id.nodata_img);
		initPullDownView(view1);

		return view1;
	}

	/** 初始化listView组建 */
	private void initPullDownView(View view1) {
		xListView = (XListView) view1.findViewById(R.id.listView);

		mAdapter = new MyCollectionAdapter(getActivity(), Utils.dip2px(120,
				getActivity()));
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
	
	/**
	 * Appends four CollectionInfo items to mData, each with the same logo URL.
	 */
	private void getMyCollectionList() {
		for (int i = 0; i < 4; i++) {
			CollectionInfo item = new CollectionInfo();
			item.setLogo("http://server.example:8080/app/common/images/drawer_logo@2x.png");
			mData.add(item);
		}
	}
	public void getData(int mType) {
		// Clearing first keeps repeated onResume calls from piling up items, and the same mData
		// list goes to the adapter each time.
		mData.clear();
		// Only the first call creates the dialog through Utils.showWaitDialog; later calls show
		// the existing one again.
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = Utils.showWaitDialog(getActivity());
		}
		getMyCollectionList();
		mAdapter.setCollectionList(mData);
		dialog.dismiss();

	}
}
