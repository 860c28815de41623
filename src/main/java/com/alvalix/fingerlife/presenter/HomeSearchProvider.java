/*
 * Runs the home-page search against one endpoint and feeds the results to HomeSearchInitActivity.
 * searchMore records the keyword and the requested page, sends the request with the app's stored
 * longitude and latitude, and shows the activity's dialog. onSuccess reads totalPage and, by
 * result code, updates either the valid or the invalid result list view. That update covers
 * whether more pages can be pulled, whether existing rows are cleared, and the parsed rows.
 */
package com.alvalix.fingerlife.presenter;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.HomeSearchResultBean;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchProvider implements HttpResponse {

	/**
	 * Static, so one value is shared by every instance and overwritten by each successful
	 * response, whatever its result code.
	 */
	public static int totalPage;
	/**
	 * Page passed to the latest searchMore call; used only to decide whether the list is cleared.
	 */
	private int current = 1;
	private HomeSearchInitActivity activity;
	private String searchText;

	public String getSearchText() {
		return searchText;
	}

	public HomeSearchProvider(HomeSearchInitActivity activity) {
		this.activity = activity;
	}

	// 首页搜索
	public void searchMore(String key, String belong, String searchType,
			String type, int currentPage) {

		// Page and keyword are stored before the activity check, so getSearchText returns the key
		// even when no request was sent.
		current = currentPage;
		this.searchText = key;
		if (activity == null) {
			return;
		}
		RequestParams params = HttpRequesterUtil.getHotSearchResult(key,
				searchType, belong, ZApplication.getLongitude(),
				ZApplication.getLatitude(), "1", "", type, currentPage);
		try {
			ZApplication.useHttp(activity, params,
					"http://www.shop.example/zHomePage/3007",
					new HttpResponseHandler(
							"http://www.shop.example/zHomePage/3007",
							this, activity));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.showDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {

		activity.dismissDialog();
	}

	@Override
	public void onSuccess(int returnCode, Header[] headers,
			JSONObject response, int okCode, String action) {
		activity.dismissDialog();
		if (null == response || null == activity) {
			return;
		}
		LLog.d("[首页热门搜索结果]HomeSearchProvider--->   ", response.toString());
		String resultCode = response.optString("result");
		totalPage = response.optInt("totalPage");
		JSONArray array;
		ArrayList<HomeSearchResultBean> valideSearchList;
		ArrayList<HomeSearchResultBean> invalideSearchList;

		if (action.equals("http://www.shop.example/zHomePage/3007")) {
			// "3000" fills the valid list view and "3004" the invalid one; any other code changes
			// neither list.
			if ("3000".equals(resultCode)) {
				// Paging uses the activity's currentPage, not the page passed to searchMore;
				// loading more stops once the current page reaches totalPage.
				if (totalPage <= activity.currentPage) {
					activity.validSearchListView.setPullLoadEnable(false);
					// The toast appears only when results span more than one page: totalPage 3
					// with currentPage 3 disables loading and shows it, while totalPage 1 disables
					// loading silently.
					if (totalPage > 1) {
						Utils.toastError(activity,R.string.load_more_all);
					}
				} else {
					activity.validSearchListView.setPullLoadEnable(true);
				}
				activity.totalPage = totalPage;
				// Rows are cleared only for a first-page request with at least one page; e.g.
				// current 1 with totalPage 0 keeps the old rows.
				if (totalPage >= 1
						&& current == 1) {
					activity.setClean(true);
				} else {
					activity.setClean(false);
				}
				array = response.optJSONArray("cafeteriaList");
				valideSearchList = new ArrayList<HomeSearchResultBean>();
				// Rows are parsed with activity.currentPage rather than current.
				valideSearchList = Utils.optRecommendList(array,
						activity.currentPage);
				activity.validSearchSetting(valideSearchList);
			} else if ("3004".equals(resultCode)) {
				if (totalPage <= activity.currentPage) {
					activity.invalidSearchListView.setPullLoadEnable(false);
					if (totalPage > 1) {
						Utils.toastError(activity,R.string.load_more_all);
					}
				} else {
					activity.invalidSearchListView.setPullLoadEnable(true);
				}
				activity.totalPage = totalPage;
				if (totalPage >= 1
						&& current == 1) {
					activity.setClean(true);
				} else {
					activity.setClean(false);
				}
				array = response.optJSONArray("cafeteriaList");
				invalideSearchList = new ArrayList<HomeSearchResultBean>();
				invalideSearchList = Utils.optRecommendList(array,
						activity.currentPage);
				activity.invalidSearchSetting(invalideSearchList);
			}
		}
	};

	@Override
	public void dataError(int returnCode, JSONObject response) {

	}

}
