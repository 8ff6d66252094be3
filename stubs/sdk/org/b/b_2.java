// Stand-in for the obfuscated JSON classes of the outside SDKs (b_2 = their JSONException),
// handing on to Android's org.json.
package org.b;

public class b_2 extends Exception {

	public b_2(String message) {
		super(message);
	}
}
