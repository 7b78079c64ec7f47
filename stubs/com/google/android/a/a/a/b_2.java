// Stand-in for the licensing library's Base64DecoderException under its obfuscated name
// (com.google.android.a.a.a.b).
package com.google.android.a.a.a;

public class b_2 extends Exception {

	public b_2(String message) {
		super(message);
	}
}
