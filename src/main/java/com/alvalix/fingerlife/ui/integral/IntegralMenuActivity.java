/*
 * Runs a points shop screen with a category list on the left and the goods of the selected
 * category on the right. setOthers sends one request, and onSuccess parses its reply into
 * retrievalBeanList (categories) and goodsBeanList (all goods). It selects the first category that
 * has goods and copies that category's goods into shownGoodsBeans, the list the right adapter
 * holds. leftPid is the shared state naming the current category; clicks, pulls on the right list
 * and scrollToIntergral all change it through switchLeftListUI. exchange checks the points
 * balance, asks for confirmation, then either posts a virtual-goods exchange or opens the order
 * detail page for physical goods.
 */
package com.alvalix.fingerlife.ui.integral;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分商城
 * 
 */
public class IntegralMenuActivity extends BaseActivity implements View.OnClickListener, HttpResponse, RightScrollOffsetListener, XListView.IXListViewListener,ExchangeIntegralGoodsListener{

	// 标题
	private TitleView titleView;
	// 积分商品左边的目录对象
	private ArrayList<IntegralGoodsRetrievalBean> retrievalBeanList;
	// 左边list
	private ListView leftListView;
	// 左边适配器
	private IntegralMenuLeftAdapter leftAdapter;
	// 右边list
	private XListView rightListView;
	// 右边适配器
	private IntegralRightListAdapter rightAdapter;
	// 积分商品对象的集合
	private ArrayList<IntegralGoodsBean> goodsBeanList;
	//每页需要显示的商品对象
	private ArrayList<IntegralGoodsBean> shownGoodsBeans; 
	//当前左边选中的item
	private String leftPid;
	/**
	 * Shows the name of the selected category; set in onSuccess and in switchLeftListUI.
	 */
	private TextView textTitle;
	/**
	 * Holds the wait dialog of the latest request; onSuccess, onFailure and dataError dismiss it.
	 */
	private Dialog dialog = null;
	/**
	 * Points balance read once from the intent; exchange compares it with each item's points cost.
	 */
	private int score;
	/**
	 * Empty-state image handed to Utils.checkData together with the filtered goods list.
	 */
	private ImageView nodata;
	/* (non-Javadoc)
	 * @see com.alvalix.fingerlife.ui.BaseActivity#initView()
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_integral_menu);
		// With no "score" extra the balance is 0, so any item costing more than 0 points gets the
		// "not enough points" dialog.
		score = getIntent().getIntExtra("score", 0);
		// 标题
		titleView = (TitleView) findView(R.id.titleView);
		// 标题的内容
		titleView.setTitleText("积分商城");
		// 标题右边的文字
		titleView.getTitleButton(1).setText("兑换记录");
		// 积分商品种类对象集合
		retrievalBeanList = new ArrayList<IntegralGoodsRetrievalBean>();
		// 积分商品对象集合
		goodsBeanList = new ArrayList<IntegralGoodsBean>();
		//每页需要显示的对象集合
		shownGoodsBeans = new ArrayList<IntegralGoodsBean>();
		// 左边的list
		leftListView = (ListView) findView(R.id.lv_left_ListVIew);
		// 左边的Adapter对象
		leftAdapter = new IntegralMenuLeftAdapter(this, retrievalBeanList);
		// 将适配器放入左边的listview中
		leftListView.setAdapter(leftAdapter);
		// 右边的listview
		rightListView = (XListView) findView(R.id.rightListView);
		// 右边的适配器
		rightAdapter = new IntegralRightListAdapter(this, shownGoodsBeans, this);
		// 将右边的适配器放入listview中
		rightListView.setAdapter(rightAdapter);
		// setListener uses titleView and leftListView, so this method must run before it.
		textTitle = (TextView) findView(R.id.textTitle);
		nodata = (ImageView) findView(R.id.nodata_img);
	}

	/* (non-Javadoc)
	 * @see com.alvalix.fingerlife.ui.BaseActivity#setListener()
	 */
	@Override
	public void setListener() {
		// 标题
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View v) {
				// The left title button closes the screen; the right one opens the exchange
				// history.
				switch (v.getId()) {
				case R.id.left_button:
					finish();
					break;
				case R.id.right_button:
					// 兑换记录
					Intent intent = new Intent(IntegralMenuActivity.this, IntegralExchangedListActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		
		//左边的listview点击事件
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter holds retrievalBeanList itself, so position is also the category's
				// index in that list, as judgeListViewPullEnable expects.
				IntegralGoodsRetrievalBean bean = ((IntegralGoodsRetrievalBean)parent.getAdapter().getItem(position));
				leftPid = bean.getPid();
				switchLeftListUI(leftPid);
				judgeListViewPullEnable(position);
			}
		});
		//右边的listview
		rightListView.setXListViewListener(this);
		// Both pulls start enabled; they are narrowed only after a category click, a pull or
		// scrollToIntergral calls judgeListViewPullEnable.
		rightListView.setPullLoadEnable(true);
		rightListView.setPullRefreshEnable(true);
	}

	/* (non-Javadoc)
	 * @see com.alvalix.fingerlife.ui.BaseActivity#setOthers()
	 */
	@Override
	public void setOthers() {
			// Starts the only load request; its reply fills both lists in onSuccess.
			getGoodsOrderList();	
	}
	
	/**
	 * 看哪个选中
	 * @param pid  选中分类的id
	 */
	public void switchLeftListUI(String pid){
		//改变标志符，先遍历所有的，最后在改当前选择的
		for(IntegralGoodsRetrievalBean bean:retrievalBeanList){
			// Every category whose pid matches is marked selected and the rest are cleared. If
			// several match, the title shows the last one's name.
			if(bean.getPid().equals(pid)){
				bean.setSelected(true);
				textTitle.setText(bean.getPassortName());
			}else{
				bean.setSelected(false);
			}
		}
		//改变UI
		leftAdapter.setData(retrievalBeanList);
		//改变另外的listview展现方式
		generatorIntegralGoodsBeans(leftPid);
	}

	/**
	 * 获取积分商品分类及商品列表
	 */
	private void getGoodsOrderList() {
		try {
			//常规参数
			RequestParams params = new RequestParams();
			// The URL is also the action string that onSuccess matches to choose the parsing
			// branch.
			ZApplication.useHttp(this, params,
					"http://www.shop.example/integral/1233",
					new HttpResponseHandler("http://www.shop.example/integral/1233", this,
							this));
			dialog = Utils.showWaitDialog(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 兑换操作
	 * 
	 * 
	 */
	private void exchangeVirtualGoods(IntegralGoodsBean goodsBean) {
		try {
			
			// Request parameters are built from the user id and the item's points cost, id and
			// title; the reply is handled in the second branch of onSuccess.
			ZApplication
					.useHttp(
							this,
							HttpRequesterUtil.exchangeVirtualGoods(Utils.getUserId(this),
									goodsBean.getIntegral(), goodsBean.getId(), goodsBean.getTitle()),
									"http://www.shop.example/integral/1237",
							new HttpResponseHandler("http://www.shop.example/integral/1237",
									this, this));
			dialog = Utils.showWaitDialog(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,String action) {
		// A failed request only closes the wait dialog; no message is shown.
		Utils.dismissWaitDialog(dialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result,String action) {
		Utils.dismissWaitDialog(dialog);
		if (response != null && !response.toString().equals("")) {
			LLog.d("", ""+response.toString());
			// "result" is read as a string; "1200" is treated as success in both branches.
			String resultCode = response.optString("result");
			if (action.equals("http://www.shop.example/integral/1233")) {
				//积分商品全部分类及商品
				if (resultCode.equals("1200")) {
					// Both lists are emptied before parsing. If commodityType is missing or empty,
					// nothing below runs, including the adapter refresh.
					retrievalBeanList.clear();
					goodsBeanList.clear();
					JSONArray array = response.optJSONArray("commodityType");
					if (array != null && array.length() > 0) {
								retrievalBeanList.clear();
								goodsBeanList.clear();
								// Makes sure only the first category that has goods is
								// preselected.
								boolean hasSelect = false;
							//循环外面的大对象
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.optJSONObject(i);
								// 先解析第一层
								String pid = jsonObject.optString("id");
								String passortName = jsonObject.optString("assortName");
								int psort = jsonObject.optInt("sort");
								
								 // Each goods bean copies its category's pid, name and sort, so
								 // generatorIntegralGoodsBeans can filter goods by pid.
								 JSONArray commodityArray = jsonObject.optJSONArray("commodityList");
								if (commodityArray != null && commodityArray.length() > 0) {
									for (int j = 0; j < commodityArray.length(); j++) {
										 JSONObject comObject=commodityArray.optJSONObject(j);
										 IntegralGoodsBean goodsBean = new IntegralGoodsBean();
										 goodsBean.setPid(pid);
										 goodsBean.setPassortName(passortName);
										 goodsBean.setPsort(psort);
										 goodsBean.setId(comObject.optString("id"));
										 goodsBean.setSummary(comObject.optString("summary"));
										 goodsBean.setTotal(comObject.optInt("total"));
										 goodsBean.setTitle(comObject.optString("title"));
										 goodsBean.setyPrice(comObject.optDouble("yPrice"));
										 goodsBean.setPrice(comObject.optDouble("price"));
										 goodsBean.setSort(comObject.optInt("sort"));
										 goodsBean.setDetails(comObject.optString("details"));
										 goodsBean.setCategoryId(comObject.optString("categoryId"));
										 goodsBean.setImgRoute2(comObject.optString("imgRoute2"));
										 goodsBean.setyIntegral(comObject.optInt("yIntegral"));
										 goodsBean.setIntegral(comObject.optInt("integral"));
										 // An isEntity value of 1 sends the item down the
										 // physical-goods path in exchange.
										 goodsBean.setIsEntity(comObject.optInt("isEntity"));
										 goodsBeanList.add(goodsBean);
									}
								}
								IntegralGoodsRetrievalBean bean = new IntegralGoodsRetrievalBean(pid, passortName, psort);
								// Example: categories A (0 goods), B (3) and C (2) give A
								// unselected with size 0, B selected with leftPid set to B, and C
								// unselected. If no category has goods, leftPid keeps its earlier
								// value (null on the first load) and the right list ends up empty.
								if (commodityArray!= null&&commodityArray.length()>0) {
									bean.setTotalSize(commodityArray.length());
									if (!hasSelect){
										bean.setSelected(true);
										hasSelect = true;
										textTitle.setText(passortName);
										leftPid = pid;
									}else{
										bean.setSelected(false);
									}
								}else{
									bean.setTotalSize(0);
									bean.setSelected(false);
								}
								// Duplicate detection depends on the bean's equals.
								if (!retrievalBeanList.contains(bean)) {
									retrievalBeanList.add(bean);
								}
							}
							leftAdapter.setData(retrievalBeanList);
							// Fills the right list for the category chosen above.
							generatorIntegralGoodsBeans(leftPid);
					}
					
				} else {
					Utils.toastError(this, response.optString("error"));
				}
			}else if(action.equals("http://www.shop.example/integral/1237"))
			{
				if (resultCode.equals("1200")) {
					// The points balance in score is not changed after a successful exchange.
					Utils.toastError(this, "兑换成功");
				}else {
					Utils.toastError(this, ""+response.optString("error"));
				}
				
			}
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		Utils.dismissWaitDialog(dialog);
	}
	
	@Override
	public void scrollToIntergral(IntegralGoodsBean bean) {
		// When the reported item belongs to another category, that category is selected and the
		// loop finds its index so the pull states can be set.
		if (!leftPid.equals(bean.getPid())) {
			leftPid = bean.getPid();
			switchLeftListUI(leftPid);
			for (int i = 0; i < retrievalBeanList.size(); i++) {
				if (leftPid.equals(retrievalBeanList.get(i).getPid())) {
					judgeListViewPullEnable(i);
				}
			}
		}
	}
	
	/**
	 * 用于生成相应的积分商品对象集合
	 * @param leftPid  当需要显示的分类的id
	 */
	public void generatorIntegralGoodsBeans(String leftPid){
		// Refills the very list the right adapter holds, so notifyDataSetChanged is enough to show
		// the new goods.
		shownGoodsBeans.clear();
		//先获取现在显示的正确的list，根据id查找添加
		for(IntegralGoodsBean integralGoodsBean:goodsBeanList){
			if (integralGoodsBean.getPid().equals(leftPid)) {
				shownGoodsBeans.add(integralGoodsBean);
			}
		}
		Utils.checkData(shownGoodsBeans, nodata);
		rightAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// With no categories or no selection there is nothing to switch to. Both indicators are
		// stopped so the list does not stay in a loading state.
		if (retrievalBeanList == null || retrievalBeanList.size() == 0 || leftPid == null) {
			rightListView.stopLoadMore();
			rightListView.stopRefresh();
			return;
		}
		// Takes the last matching index; if leftPid matches no category, index stays 0.
		int index = 0;
		for(int i=0;i<retrievalBeanList.size();i++){
			if(leftPid.equals(retrievalBeanList.get(i).getPid())){
				index = i;
			}
		}
		// Pull-down moves to the previous category. Example: with three categories and the current
		// one at index 2, index becomes 1 and leftPid becomes that category's pid. At index 0 the
		// selection stays put.
		if (index > 0) {
			index -= 1;
			leftPid = retrievalBeanList.get(index).getPid();
		}
		switchLeftListUI(leftPid);
		rightListView.stopLoadMore();
		rightListView.stopRefresh();
		judgeListViewPullEnable(index);
	}

	@Override
	public void onLoadMore() {
		if (retrievalBeanList == null || retrievalBeanList.size() == 0 || leftPid == null) {
			rightListView.stopLoadMore();
			rightListView.stopRefresh();
			return;
		}
		
		int index = 0;
		for(int i=0;i<retrievalBeanList.size();i++){
			if(leftPid.equals(retrievalBeanList.get(i).getPid())){
				index = i;
			}
		}
		// Pull-up moves to the next category. At the last index the selection stays put.
		if (index < retrievalBeanList.size() - 1) {
			index += 1;
			leftPid = retrievalBeanList.get(index).getPid();
		}
		switchLeftListUI(leftPid);
		rightListView.stopLoadMore();
		rightListView.stopRefresh();
		judgeListViewPullEnable(index);
	}
	
	/**
	 * Example with three categories: index 0 enables load and disables refresh, index 1 enables
	 * both, and index 2 enables refresh and disables load. With a single category, both are
	 * disabled.
	 */
	public void judgeListViewPullEnable(int index){
		/*判断上拉还是下拉的，对应传值过去后，判断那个id是应有的上拉还是下拉*/
		//上拉
		if (index < retrievalBeanList.size() - 1) {
			rightListView.setPullLoadEnable(true);
		}else{
			rightListView.setPullLoadEnable(false);
		}
		//下拉
		if (index <= 0) {
			rightListView.setPullRefreshEnable(false);
		}else{
			rightListView.setPullRefreshEnable(true);
		}
	}

	@Override
	public void exchange(final IntegralGoodsBean goods) {
		// A balance equal to the cost is allowed; only a strictly smaller score is refused.
		if (score<goods.getIntegral()) {
			showDialogNotEnoughIntegralExchange("提醒", "积分不足，无法兑换");
			return;
		}
		// Physical goods (isEntity 1) go to the order detail page; everything else is exchanged
		// directly by a request.
		if (goods.getIsEntity() == 1) {
			//实物
			showDialogEntityExchange(goods);
		}else {
			showDialogVirtualExchange(goods);
		}
		
	}
	
	/**
	 * 虚拟商品兑换的提示框
	 * @param goods 商品对象
	 */
	private void showDialogVirtualExchange(final IntegralGoodsBean goods) {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDefaultDialogVariableButtons("提醒", "是否兑换" + goods.getTitle() + "?", new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
				// The dialog is closed before the request starts, so the wait dialog replaces it.
				exchangeVirtualGoods(goods);

			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}
	
	/**
	 * 兑换实体商品的对话框
	 * @param goods  实体商品对象
	 */
	private void showDialogEntityExchange(final IntegralGoodsBean goods) {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDefaultDialogVariableButtons("提醒", "是否兑换" + goods.getTitle() + "?", new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
				//进到商品详情页，将积分兑换实体商品的对象传过去
				Intent intent = new Intent(IntegralMenuActivity.this, IntegralOrderDetailActivity.class);
				// The detail page receives the whole goods bean as the "goods" extra.
				intent.putExtra("goods", goods);
				startActivity(intent);
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "取消", "确定");
	}
	
	/**
	 * 用于提醒积分不足的情况下提示用的
	 * @param title  标题
	 * @param content  内容
	 */
	private void showDialogNotEnoughIntegralExchange(String title,final String content) {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDefaultDialogOneButton(title, content, new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "确定");
	}

}
