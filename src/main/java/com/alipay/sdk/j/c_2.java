package com.alipay.sdk.j;

import java.util.Iterator;

/**
 * Merges two org.b.c_2 objects: every key of json1 is copied first, then every key of json2.
 */
public final class c_2 {
	
	// Copies the keys of both objects into a new object.
	public static org.b.c_2 a(org.b.c_2 json1, org.b.c_2 json2){
		org.b.c_2 result = new org.b.c_2();
		org.b.c_2[] jsons = { json1, json2 };
		
		try{
			for(org.b.c_2 json : jsons){
				// A null argument is skipped, so either or both may be null.
				if(json != null){
					Iterator iterator = json.a();
					while(iterator.hasNext()) {
						String key = (String)iterator.next();
						result.a(key, json.a(key));
					}
				}
			}
		}catch(org.b.b_2 e){
		}
		
		// If an org.b.b_2 is thrown partway, the keys copied up to then are returned.
		return result;
	}
	
}
