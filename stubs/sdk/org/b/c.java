// Stand-in for the obfuscated JSON classes of the outside SDKs (c = the JSONObject twin that
// StoreFragment uses), handing on to Android's org.json.
package org.b;

import org.json.JSONException;
import org.json.JSONObject;

public class c {

	private final JSONObject json;

	/** Parses JSON text; bad text throws b. */
	public c(String text) throws b {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}

	public boolean b(String key) throws b {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			throw new b(e.getMessage());
		}
	}
}
