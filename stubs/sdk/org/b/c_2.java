// Stand-in for the obfuscated JSON classes of the outside SDKs (c_2 = their JSONObject),
// handing on to Android's org.json.
package org.b;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {

	final JSONObject json;

	public c_2() {
		json = new JSONObject();
	}

	/** Parses JSON text; bad text throws b_2. */
	public c_2(String text) throws b_2 {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	c_2(JSONObject json) {
		this.json = json;
	}

	static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new c_2((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return new a_2((JSONArray) value);
		}
		return value;
	}

	private static Object unwrap(Object value) {
		if (value instanceof c_2) {
			return ((c_2) value).json;
		}
		if (value instanceof a_2) {
			return ((a_2) value).array;
		}
		return value;
	}

	/** The keys, in document order. */
	public Iterator<String> a() {
		return json.keys();
	}

	/** Raw value of key; an object comes back as c_2, an array as a_2, a whole number as Integer (or Long). */
	public Object a(String key) throws b_2 {
		try {
			return wrap(json.get(key));
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	/** Puts key = value. */
	public c_2 a(String key, Object value) throws b_2 {
		return b(key, value);
	}

	public boolean b(String key) throws b_2 {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	/** Puts key = value. */
	public c_2 b(String key, Object value) throws b_2 {
		try {
			json.put(key, unwrap(value));
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
		return this;
	}

	public double c(String key) throws b_2 {
		try {
			return json.getDouble(key);
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	public int d(String key) throws b_2 {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	/** Nested array; a missing key or another type throws b_2. */
	public a_2 e(String key) throws b_2 {
		try {
			return new a_2(json.getJSONArray(key));
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	/** Nested object; a missing key or another type throws b_2. */
	public c_2 f(String key) throws b_2 {
		try {
			return new c_2(json.getJSONObject(key));
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	public long g(String key) throws b_2 {
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	/** Value as text: a nested object or array gives its JSON text, a whole number its digits. */
	public String h(String key) throws b_2 {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	/** Whether key is present. */
	public boolean i(String key) {
		return json.has(key);
	}

	/** Whether key is missing or null. */
	public boolean j(String key) {
		return json.isNull(key);
	}

	/** Compact JSON text, keys in document order. */
	@Override
	public String toString() {
		return json.toString();
	}
}
