package com.alipay.sdk.j;

import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merges two JSON objects: every key of json1 is copied first, then every key of json2.
 */
public final class c_2 {
	
	// Copies the keys of both objects into a new object.
	public static JSONObject a(JSONObject json1, JSONObject json2){
		JSONObject result = new JSONObject();
		JSONObject[] jsons = { json1, json2 };
		
		try{
			for(JSONObject json : jsons){
				// A null argument is skipped, so either or both may be null.
				if(json != null){
					Iterator iterator = json.keys();
					while(iterator.hasNext()) {
						String key = (String)iterator.next();
						result.put(key, json.get(key));
					}
				}
			}
		}catch(JSONException e){
		}
		
		// If a JSONException is thrown partway, the keys copied up to then are returned.
		return result;
	}
	
}
