/*
 * Handles JPush broadcasts by action. A new registration id is sent to the server through
 * HttpRequesterUtil.JPushRegisterToServer. Custom messages, received notifications, rich-push
 * callbacks and connection changes are only logged. An opened notification is routed to a screen.
 * parseBundleExtra reads EXTRA_EXTRA as JSON and its "app" field as a second JSON object, whose
 * "type" picks the target and whose "data" holds that target's parameters. Each start adds
 * FLAG_ACTIVITY_NEW_TASK because it begins from a receiver context. printBundle only builds a log
 * line.
 */
package com.alvalix.fingerlife.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.LoadingActivity;
import com.alvalix.fingerlife.ui.cook.CookActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.deliver.DeliverActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.high.ActivityHighPayedOrderStateDetailReplace;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.storePay.StoreOrderDetailActivity;
import com.alvalix.fingerlife.ui.takeout.ActivityPayedOrderStateDetailReplace;
import com.alvalix.fingerlife.ui.users.coupon.CouponsOutDateListActivity;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class ZdJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "alvalix";
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		Bundle bundle = intent.getExtras();
		// printBundle walks every extra on each broadcast, only to build this log text.
		LLog.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// A missing id is sent as an empty string rather than null.
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// send the Registration Id to your server...
			HttpRequesterUtil.JPushRegisterToServer(context.getApplicationContext(), (regId!=null?regId:""));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LLog.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LLog.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// getInt gives 0 when the notification id extra is absent.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LLog.d(TAG, "[MyReceiver] 用户点击打开了通知");
			JSONObject jsObj = parseBundleExtra(bundle);
			if (jsObj!=null) {
				JSONObject dataObj = jsObj.optJSONObject("data");
				// A missing "type" gives "", which matches none of the cases and falls to the last
				// branch, the same behaviour as type "1".
				String type = jsObj.optString("type");
				//app打开
				if ("1".equals(type)) {
					// LoadingActivity starts only when isBackground is true; a foreground or
					// visible app gets no new activity.
					if(isBackground(context)){

						//跳转开屏界面
						Intent lunIntent = new Intent(context, LoadingActivity.class);
						lunIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(lunIntent);
					}
				}else if ("2".equals(type)) {
					// optString gives "" when there is no url, so length 0 skips the web page.
					if(dataObj !=null && dataObj.optString("url").length()>0){
						String url = dataObj.optString("url");
						if (url != null && !url.equals("")) {
							Intent it = new Intent();
							it.setClass(context.getApplicationContext(), ActivitiesWebViewActivity.class);
							// SINGLE_TOP reuses ActivitiesWebViewActivity when it is already at
							// the top of its task instead of stacking a second copy.
							it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
							it.putExtra("url", url);
							it.putExtra("isFullPath", true);
							context.getApplicationContext().startActivity(it);

						}
					}

				}else if ("3".equals(type)) {
					if(dataObj != null){
						// optInt gives 0 when "belong" is absent. Any belong value matching none
						// of the SystemModelType values below leaves cs null, so no screen opens.
						int belong = dataObj.optInt("belong");
						final String orderId = dataObj.optString("orderId");
						if(orderId != null && !orderId.equals("")){
							Class cs = null;
							if (belong == SystemModelType.Takeout.value() ||
									belong == SystemModelType.Breakfast.value() ||
									belong == SystemModelType.Laundry.value() ||
									belong == SystemModelType.School.value() ||
									belong == SystemModelType.Market.value()) {//外卖,早餐,洗衣,校园,超市
								cs = ActivityPayedOrderStateDetailReplace.class;
							} else if (belong == SystemModelType.High.value()) {
								cs = ActivityHighPayedOrderStateDetailReplace.class;
							} else if (belong == SystemModelType.HomeMaking.value()) {
								cs = HomeMakingActivityPayedOrderStateDetail.class;
							} else if (belong == SystemModelType.Chef.value()) {
								cs = CookActivityPayedOrderStateDetail.class;
							} else if (belong == SystemModelType.Arrival.value()) {
								cs = StoreOrderDetailActivity.class;
							} else if (belong == SystemModelType.Deliver.value()) {
								cs = DeliverActivityPayedOrderStateDetail.class;
							}

							if (cs != null ) {
								Intent it = new Intent(context, cs);
								// The module number is passed as a decimal string, for example
								// belong 5 becomes "5".
								it.putExtra("type", belong+"");
								it.putExtra("orderId", orderId);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.getApplicationContext().startActivity(it);
							}
						}
					}
				}else if ("4".equals(type)) {
					//跳转用户的卡券界面
					Intent it = new Intent(context, CouponsOutDateListActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(it);
				}else {

					// Covers any type other than "1" to "4", including an empty one, with the same
					// background-only launch as type "1".
					if(isBackground(context)){

						//跳转开屏界面
						Intent lunIntent = new Intent(context, LoadingActivity.class);
						lunIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(lunIntent);
					}
				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LLog.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LLog.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			LLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	/**
	 * 判断app是否在后台
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
	/**
	 * Returns null when EXTRA_EXTRA is missing or empty, or when parsing fails. A missing "app"
	 * field makes optString return "", and new JSONObject("") throws, so that case also returns
	 * null.
	 */
	private static JSONObject parseBundleExtra(Bundle bundle) {
		JSONObject jsObj =null;
		if(bundle.getString(JPushInterface.EXTRA_EXTRA) == null || bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
			return null;
		} else {
			try {
				String strJson=bundle.getString(JPushInterface.EXTRA_EXTRA);
				JSONObject json0bj=new JSONObject(strJson);

				jsObj=new JSONObject(json0bj.optString("app"));
				if (jsObj==null) {
					jsObj=null;
				}

			} catch (JSONException e) {
				jsObj=null;
				LLog.d(TAG, "Get message extra JSON error!");
			}

		}
		return jsObj;
	}
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nEXTRA_NOTIFICATION_ID, value:"+bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_TITLE)){
				sb.append("\nEXTRA_TITLE, value:" + bundle.getString(key));

			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nEXTRA_CONNECTION_CHANGE, value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_MESSAGE)) {
				sb.append("\nEXTRA_MESSAGE, value:" + bundle.getString(key));

			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra payload is logged and left out of the result.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					LLog.d(TAG, "This message has no Extra data");
					continue;
				}

				try {
					String strJson=bundle.getString(JPushInterface.EXTRA_EXTRA);
					LLog.d("jsonString=",bundle.getString(JPushInterface.EXTRA_EXTRA));
					JSONObject json0bj=new JSONObject(strJson);
					Iterator<String> it =  json0bj.keys();
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json0bj.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					LLog.d(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
