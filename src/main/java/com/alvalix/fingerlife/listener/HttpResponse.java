/*
 * HTTP result callbacks: onSuccess gets the JSONObject with its code and msg, dataError the JSON
 * response, and onFailure the Throwable and raw text.
 */
package com.alvalix.fingerlife.listener;

import org.apache.http.Header;
import org.json.JSONObject;

public interface HttpResponse {

	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int code, String msg);

	public void dataError(int statusCode, JSONObject response);

	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String responseString);

}
