/*
 * Extends org.json's JSONObject so that reading an absent key gives an empty value instead of
 * throwing: an empty string, a new empty object, or a new empty JSONArray.
 */
package cn.com.zalterio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonObject extends JSONObject {
	
	public MyJsonObject (String responseStr) throws JSONException{
		super(responseStr);
	}
	
	public MyJsonObject(){}
	
	@Override
	public String getString(String key) throws JSONException {
		String value="";
		if(this.has(key)){
			if(super.getString(key)==null){
				return "";
			}else{
				return super.getString(key);
			}
		}
		return value;
	}

	@Override
	public MyJsonObject getJSONObject(String key) throws JSONException {
		if(this.has(key)){
			// Re-parses the nested object's text so the child also gets these lenient getters.
			return new MyJsonObject(super.getJSONObject(key).toString());
		}
		return new MyJsonObject();
	}

	@Override
	public JSONArray getJSONArray(String key) throws JSONException {
		if(this.has(key)){
			return super.getJSONArray(key);
		}
		return new JSONArray();	
	}
}
