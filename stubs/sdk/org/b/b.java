// Stand-in for the obfuscated JSON classes of the outside SDKs (b = the JSONException twin that
// StoreFragment uses), handing on to Android's org.json.
package org.b;

public class b extends Exception {

	public b(String message) {
		super(message);
	}
}
