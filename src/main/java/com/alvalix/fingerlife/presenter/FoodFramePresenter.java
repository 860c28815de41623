/*
 * Loads and parses the data for the food home screen and hands it to ActivityFoodFrame.
 * setRequsetParams must first store the category id, coordinates and city. requestData then sends
 * two requests: one for the category header and activity panels, one for the cafeteria list. Both
 * are answered through this object's onSuccess or onFailure. onSuccess tells the responses apart
 * by their action URL, turns the JSON into FoodFrameBean, TakeOutSelector and RegionPanel lists,
 * and passes them to the view. After destroy clears the view reference, no requests are sent and
 * late responses are ignored.
 */
package com.alvalix.fingerlife.presenter;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.FoodFrameBean;
import com.alvalix.fingerlife.entity.RegionPanel;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.ActivityFoodFrame;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodFramePresenter implements HttpResponse {

	/**
	 * Each of the three result lists is created on first use, then cleared and refilled, so the
	 * view receives the same list object on every response.
	 */
	private ArrayList<FoodFrameBean> foodFramePresenterList;
	private ArrayList<RegionPanel> regionPanelList;
	private ArrayList<TakeOutSelector> selectorList;
	/**
	 * Request parameters, set together by setRequsetParams; mapx and mapy are later overwritten by
	 * requestParamsByNewLatlng and reused by requestData.
	 */
	private String id, mapx, mapy, cityId;
	private ActivityFoodFrame viewUi;

	public FoodFramePresenter(ActivityFoodFrame view) {
		this.viewUi = view;
	}

	public void destroy() {
		viewUi = null;
	}

	public void setRequsetParams(String id, String mapx, String mapy,	String cityId) {
		this.id = id;
		this.mapx = mapx;
		this.mapy = mapy;
		this.cityId = cityId;
	}

	// -----------------------------网络请求方法----------------------------

	/**
	 * Method requestParamsByNewLatlng: 按新坐标重新请求食堂列表
	 */
	public void requestParamsByNewLatlng(String mapx, String mapy) {
		if (viewUi == null){
			return;
		}
		// Only the cafeteria list is reloaded for the new position; id and cityId keep their
		// earlier values, so setRequsetParams must have been called first.
		this.mapx = mapx;
		this.mapy = mapy;
		RequestParams paramsList = HttpRequesterUtil.requestFoodFrameParams(id, mapx, mapy, cityId);
		try {
			ZApplication.useHttp(viewUi, paramsList, "http://www.shop.example/homeCategory/202",
					new HttpResponseHandler("http://www.shop.example/homeCategory/202", this, viewUi));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		viewUi.showDialog();
	}
	
	/**
	 * method:网络请求(首页食堂列表,首页1页分类数据)
	 */
	public void requestData() {
		if (viewUi == null){
			return;
		}
		
		// 首页1页分类数据
		RequestParams paramsHead = HttpRequesterUtil.requestFoodFrameHeadParams(id);
		try {
			ZApplication.useHttp(viewUi, paramsHead, "http://www.shop.example/homeCategory/203",
					new HttpResponseHandler("http://www.shop.example/homeCategory/203", this, viewUi));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 获取食堂列表
		RequestParams paramsList = HttpRequesterUtil.requestFoodFrameParams(id, mapx, mapy, cityId);
		try {
			ZApplication.useHttp(viewUi, paramsList, "http://www.shop.example/homeCategory/202",
					new HttpResponseHandler("http://www.shop.example/homeCategory/202", this, viewUi));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// One dialog covers both requests, and the first response to arrive dismisses it.
		viewUi.showDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		if (viewUi == null) {
			return;
		}
		viewUi.dismissDialog();
	}

	
	@Override
	public void dataError(int statusCode, JSONObject response) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		if (response == null || viewUi == null){
			return;
		}
		// The dialog is dismissed before the result code is checked, so a response with any result
		// closes it.
		viewUi.dismissDialog();
		LLog.d("FoodFramePresent--->   ", response.toString());

		String resultCode = response.optString("result");
		// 根据url不同,解析不同的数据
		 
		if (action.equals("http://www.shop.example/homeCategory/202")) {
			// Any result other than "200" leaves the list and the title layout untouched.
			if ("200".equals(resultCode)) {
				viewUi.setNearTitleLayoutVisible();
				JSONArray array = response.optJSONArray("indexCafeList");

				// An empty or missing cafeteria array passes null to setAdapterData rather than an
				// empty list.
				if (array != null && array.length() > 0) {
					if (foodFramePresenterList != null) {
						foodFramePresenterList.clear();
					} else {
						foodFramePresenterList = new ArrayList<FoodFrameBean>();
					}

					// isPlayVideo is read once from the top-level response and copied into every
					// bean.
					int isPalyVedio = response.optInt("isPlayVideo");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						FoodFrameBean mFoodFrameBean = new FoodFrameBean();
						// Absent keys fall back to org.json defaults: an empty string for
						// optString, 0 for optInt and NaN for optDouble.
						mFoodFrameBean.setSummary(obj.optString("summary"));
						mFoodFrameBean.setDeliveryLogo(obj.optString("deliveryLogo"));
						mFoodFrameBean.setsPrice(obj.optDouble("sPrice"));
						mFoodFrameBean.setDistributionFee(obj.optString("distributionFee"));
						mFoodFrameBean.setCityId(obj.optString("cityId"));
						

						JSONArray logoArray = obj.optJSONArray("logoList");
						// Each bean gets its own logo list, which is empty when logoList is
						// missing and never null.
						ArrayList<Favorable> logoList = new ArrayList<Favorable>();
						if (logoArray != null && logoArray.length() > 0) {
							
							for (int j = 0; j < logoArray.length(); j++) {
								JSONObject objFav = logoArray.optJSONObject(j);
								Favorable mFavorable = new Favorable();
								mFavorable.setLogo(objFav.optString("logo"));
								mFavorable.setName(objFav.optString("name"));
								logoList.add(mFavorable);
							}
						}
						mFoodFrameBean.setLogoList(logoList);
						mFoodFrameBean.setIsOpenArrival(obj.optString("isOpenArrival"));
						mFoodFrameBean.setSellcount(obj.optInt("sellcount"));
						mFoodFrameBean.setDeliveryName(obj.optString("deliveryName"));
						mFoodFrameBean.setId(obj.optString("id"));
						mFoodFrameBean.setTitle(obj.optString("title"));
						mFoodFrameBean.setDistance(obj.optString("distance"));
						mFoodFrameBean.setBusinessHours(obj.optString("businessHours"));
						mFoodFrameBean.setGrade(obj.optInt("grade"));
						mFoodFrameBean.setOverDistance(obj.optString("overDistance"));
						mFoodFrameBean.setOnlinePay(obj.optInt("onlinePay"));

						mFoodFrameBean.setVideoURL(obj.optString("videoURL"));
						mFoodFrameBean.setIsBook(obj.optInt("isBook"));
						mFoodFrameBean.setBox_price(obj.optString("box_price"));
						mFoodFrameBean.setLogo(obj.optString("logo"));
						mFoodFrameBean.setShowFavorableNum(obj.optInt("showFavorableNum"));
						mFoodFrameBean.setIsHot(obj.optInt("isHot"));
						mFoodFrameBean.setSpend(obj.optInt("spend"));
						mFoodFrameBean.setIsOpen(obj.optInt("isOpen"));
						mFoodFrameBean.setBelong(obj.optInt("belong"));
						mFoodFrameBean.setAssortId(obj.optInt("assortId"));
						mFoodFrameBean.setOverDistanceTip(obj.optString("overDistanceTip"));
						mFoodFrameBean.setMapx(obj.optDouble("mapx"));
						mFoodFrameBean.setMapy(obj.optDouble("mapy"));

						// Every bean starts with its favourable list open.
						mFoodFrameBean.setOpenFavList(true);
						mFoodFrameBean.setIsPlayVideo(isPalyVedio);
						foodFramePresenterList.add(mFoodFrameBean);
					}

					viewUi.setAdapterData(foodFramePresenterList);
				} else {
					viewUi.setAdapterData(null);
				}
			}

		} else if (action.equals("http://www.shop.example/homeCategory/203")) {
			if ("200".equals(resultCode)) {
				LLog.d("首页头部数据", "" + response.toString());
				JSONArray array = response.optJSONArray("homeCategoryList");
				// With no categories, setHeaderView is not called and the header keeps its
				// previous items; the activity panels below are still parsed.
				if (array != null && array.length() > 0) {
					if (selectorList != null) {
						selectorList.clear();
					} else {
						selectorList = new ArrayList<TakeOutSelector>();
					}

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						// This local id, read from the belong key, shadows the field id, so the
						// request id is not changed.
						String id = obj.optString("belong");
						// Both icon and pIcon come from appImgSmall, so a selector's two images
						// have the same URL.
						String img = obj.optString("appImgSmall");
						String pImg = obj.optString("appImgSmall");
						String name = obj.optString("categoryName");

						TakeOutSelector mTakeOutSelector = new TakeOutSelector();
						mTakeOutSelector.setId(id);
						// Every category selector gets tag 100.
						mTakeOutSelector.setSelectTag(100);
						mTakeOutSelector.setMessage(name);
						mTakeOutSelector.setIcon(img);
						mTakeOutSelector.setpIcon(pImg);

						selectorList.add(mTakeOutSelector);
					}

					viewUi.setHeaderView(selectorList);
				}

				JSONArray activityListArray = response.optJSONArray("activityList");
				if (activityListArray != null && activityListArray.length() > 0) {
					if (regionPanelList != null) {
						regionPanelList.clear();
					} else {
						regionPanelList = new ArrayList<RegionPanel>();
					}

					for (int j = 0; j < activityListArray.length(); j++) {
						JSONObject obj = activityListArray.optJSONObject(j);
						RegionPanel regionPanel = new RegionPanel();

						regionPanel.setId(obj.optString("id"));
						regionPanel.setImgUrl(obj.optString("imgUrl"));
						regionPanel.setLoc_x(obj.optDouble("loc_x"));
						regionPanel.setLoc_y(obj.optDouble("loc_y"));
						regionPanel.setSize_height(obj.optDouble("size_height"));
						regionPanel.setSize_width(obj.optDouble("size_width"));
						regionPanel.setType(obj.optInt("type"));
						regionPanel.setValue(obj.optString("value"));
						regionPanel.setBelong(obj.optInt("belong"));
						regionPanel.setRemark(obj.optString("remark"));

						regionPanelList.add(regionPanel);
					}

					viewUi.setListHeaderView(regionPanelList);
				} else {
					// Unlike the categories, an empty or missing activityList still calls the
					// view, passing null to setListHeaderView.
					viewUi.setListHeaderView(null);
				}
			}
		}
	}

}
