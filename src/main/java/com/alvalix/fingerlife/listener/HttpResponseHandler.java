package com.alvalix.fingerlife.listener;

import android.content.Context;

import com.alvalix.fingerlife.utils.LLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one loopj request into HttpResponse callbacks for the screen that sent it. The action
 * (the request URL) is handed back with every callback, so one screen can tell its requests apart.
 * <ul>
 * <li>a JSON object reply: onSuccess with the object, its "result" code as a number (0 when it is
 * missing or not a number) and the action;</li>
 * <li>an error status whose body is a JSON object: dataError with the status and that object;</li>
 * <li>no reply, or a body that is not a JSON object: onFailure with the cause and the action.</li>
 * </ul>
 * The callbacks run on the thread that made the handler (the main thread for the screens).
 */
public class HttpResponseHandler extends JsonHttpResponseHandler {

	private static final String TAG = "HttpResponseHandler";

	private final String action;
	private final Context context;
	private final HttpResponse response;

	public HttpResponseHandler(String action, HttpResponse response, Context context) {
		super("UTF-8");
		this.action = action;
		this.context = context;
		this.response = response;
	}

	public String getAction() {
		return action;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
		LLog.d(TAG, action + " <- " + json);
		if (response == null) {
			return;
		}
		int code = 0;
		String result = json.optString("result");
		try {
			code = Integer.parseInt(result.trim());
		} catch (NumberFormatException e) {
			code = 0;
		}
		response.onSuccess(statusCode, headers, json, code, action);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray json) {
		failure(statusCode, headers, new JSONException("reply is a JSON array, not an object"));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		failure(statusCode, headers, new JSONException("reply is not JSON: " + responseString));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		if (errorResponse != null) {
			LLog.e(TAG, action + " <- " + statusCode + " " + errorResponse);
			if (response != null) {
				response.dataError(statusCode, errorResponse);
			}
		} else {
			failure(statusCode, headers, throwable);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		failure(statusCode, headers, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		failure(statusCode, headers, throwable);
	}

	private void failure(int statusCode, Header[] headers, Throwable throwable) {
		LLog.e(TAG, action + " failed: " + statusCode + " " + throwable);
		if (response != null) {
			response.onFailure(statusCode, headers, throwable, action);
		}
	}
}
