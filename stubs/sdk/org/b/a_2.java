// Stand-in for the obfuscated JSON classes of the outside SDKs (a_2 = their JSONArray),
// handing on to Android's org.json.
package org.b;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 {

	final JSONArray array;

	a_2(JSONArray array) {
		this.array = array;
	}

	/** Length. */
	public int a() {
		return array.length();
	}

	/** Element i; an object comes back as c_2, an array as a_2. */
	public Object a(int i) throws b_2 {
		try {
			return c_2.wrap(array.get(i));
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	/** Object element i. */
	public c_2 d(int i) throws b_2 {
		try {
			return new c_2(array.getJSONObject(i));
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	/** Element i as text. */
	public String e(int i) throws b_2 {
		try {
			return array.getString(i);
		} catch (JSONException e) {
			throw new b_2(e.getMessage());
		}
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
