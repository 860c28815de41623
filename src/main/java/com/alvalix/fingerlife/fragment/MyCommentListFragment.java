/*
 * Shows a list of comments built in memory rather than fetched. Each onResume clears the list,
 * fills it with ten fixed CommentInfo records and hands it to the adapter. Pull-to-refresh and
 * load more are both off, and item clicks do nothing.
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
import com.alvalix.fingerlife.adapter.MyCommentAdapter;
import com.alvalix.fingerlife.entity.CommentInfo;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentListFragment extends BaseImageListFragment {
	private XListView xListView;
	public MyCommentAdapter mAdapter;
	private ImageView nodata_img;
	private List<CommentInfo> mData = new ArrayList<CommentInfo>();
	private Dialog dialog;
	private int mType;

	/**
	 * The stored type is handed to getData on every resume.
	 */
	public static MyCommentListFragment getInstance(int type) {
		MyCommentListFragment f = new MyCommentListFragment();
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
		// The second argument is 120dp converted to pixels for the screen density.
		mAdapter = new MyCommentAdapter(getActivity(), Utils.dip2px(120.0F, getActivity()));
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
	
	private void getMyCommentList(){
		// Appends to mData without clearing it, so callers must clear first. Each record gets its
		// loop index, "0" to "9", as both id and order id.
		for(int i=0;i<10;i++){
			CommentInfo commentInfo = new CommentInfo();
			commentInfo.setContent("味道太棒了，我们都非常的喜欢思密达~");
			commentInfo.setCreate_time("2015-4-8");
			commentInfo.setId(""+i);
			commentInfo.setOrder_id(""+i);
			commentInfo.setSpeed("20");
			commentInfo.setStar("4");
			commentInfo.setTitle("鸡公煲（示例路示例大厦向北500米）");
			mData.add(commentInfo);
		}
		
	}
	public void getData(int orderState) {
		// Clearing first keeps the list at ten items; without it, each resume would add ten more.
		mData.clear();
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = Utils.showWaitDialog(getActivity());
		}
		getMyCommentList();
		mAdapter.setCommentList(mData);
		// The list is filled synchronously, so the wait dialog is shown and dismissed within this
		// one call.
		dialog.dismiss();
	}
}
