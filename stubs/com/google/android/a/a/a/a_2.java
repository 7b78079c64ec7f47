// Stand-in for the licensing library's Base64 codec under its obfuscated name
// (com.google.android.a.a.a.a = Base64; b = decode). It hands on to android.util.Base64.
package com.google.android.a.a.a;

public class a_2 {

	public static byte[] b(byte[] source) throws b_2 {
		try {
			return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException ex) {
			throw new b_2(ex.getMessage());
		}
	}
}
