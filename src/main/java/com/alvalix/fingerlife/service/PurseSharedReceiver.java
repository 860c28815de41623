/*
 * When a broadcast carries a non-blank orderId extra, an AsyncTask POSTs a form built by
 * HttpRequesterUtil.requestPurseSharedInfo(orderId) off the main thread. doInBackground returns
 * the body in a map under "response" only on HTTP 200. Any other status, an encoding error or a
 * wrong argument count gives null. onPostExecute parses the JSON on the main thread. When result
 * is "6000" and popUpBonus trims to "1", it launches ActivityPurseToShare with the order id and
 * the bonus url, logo, title and content. The context field is set in onReceive and read later by
 * the inner task.
 */
package com.alvalix.fingerlife.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alvalix.fingerlife.ui.common.ActivityPurseToShare;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PurseSharedReceiver extends BroadcastReceiver {

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		LLog.d("PurseSharedReceiver", "onReceive In");
		this.context = context;
		String orderId = null;
		if(intent != null && intent.getStringExtra("orderId") != null){
			orderId = intent.getStringExtra("orderId");
		}
		// A whitespace-only id is rejected, but an accepted id is sent untrimmed.
		if (orderId != null && !orderId.trim().equals("")) {
			PurseShareRequestAsyncTask task = new PurseShareRequestAsyncTask();
			task.execute(orderId);
		} else {
			LLog.d("orderId", " Null");
		}

	}

	/**
	 * A non-static inner class, so onPostExecute can read the receiver's context field.
	 */
	public class PurseShareRequestAsyncTask extends
			AsyncTask<String, Void, HashMap<String, String>> {

		/**
		 * Saved here so onPostExecute can pass it on to the launched activity.
		 */
		private String orderId;

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			// execute must get exactly one argument, the order id.
			if (params.length != 1) {
				return null;
			} else {
				orderId = params[0];

				HttpPost httpPost = new HttpPost("https://api.shop.example/redPacket/6001");
				HttpResponse httpResponse = null;
				List<NameValuePair> paramms = new ArrayList<NameValuePair>();
				HttpEntity entity = null;

				paramms.add(HttpRequesterUtil.requestPurseSharedInfo(orderId));
				try {
					entity = new UrlEncodedFormEntity(paramms, "utf-8");
					httpPost.setEntity(entity);
					DefaultHttpClient client = new DefaultHttpClient();
					// the device's proxy setting, as Android's own client follows it
					client.setRoutePlanner(new ProxySelectorRoutePlanner(
							client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
					try {
						// On a network or protocol error httpResponse stays null. Control then
						// reaches the shutdown below and the task returns null.
						httpResponse = client.execute(httpPost);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
						String response = null;
						try {
							// If the body cannot be read, response stays null; the map is still
							// returned, and onPostExecute skips it.
							response = EntityUtils.toString(httpResponse
									.getEntity());
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The connection manager is shut down on the success path and again below
						// on the non-200 path.
						client.getConnectionManager().shutdown();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("response", response);
						LLog.i("PurseShareRequestAsyncTask response:\n", response + "");
						return map;
					}
					client.getConnectionManager().shutdown();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			if (result != null) {
				String response = result.get("response");
				if (response != null && !response.equals("")) {
					JSONObject object = null;
					try {
						// A body that is not JSON leaves object null, so nothing is launched.
						object = new JSONObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(object != null){
						// optString gives "" for a missing key, so these equals calls never see
						// null; a popUpBonus of " 1 " also passes after trim.
						String resultCode = object.optString("result");
						String popUpBonus = object.optString("popUpBonus");
						if(resultCode.equals("6000") && popUpBonus != null && popUpBonus.trim().equals("1")){
							String url = object.optString("bonusUrl");
							String logo = object.optString("bonusLogo");
							String title = object.optString("title");
							String content = object.optString("content");
							Intent intent = new Intent(context, ActivityPurseToShare.class);
							// NEW_TASK is needed when starting from a receiver context, and
							// EXCLUDE_FROM_RECENTS keeps the share screen out of the recents list.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							intent.putExtra("orderId", orderId);
							intent.putExtra("url", url);
							intent.putExtra("logo", logo);
							intent.putExtra("title", title);
							intent.putExtra("content", content);
							context.startActivity(intent);
						}
					}
				}
			}
		}

	}

}
