// Stand-in for Google Analytics v4's HitBuilders.EventBuilder under its obfuscated name
// (com.google.android.gms.b.g: a(String) = setCategory, b = setAction, c = setLabel,
// a(long) = setValue, a() = build).
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class g {

	private final Map<String, String> hit = new HashMap<String, String>();

	public g() {
		hit.put("&t", "event");
	}

	public g a(String category) {
		hit.put("&ec", category);
		return this;
	}

	public g b(String action) {
		hit.put("&ea", action);
		return this;
	}

	public g c(String label) {
		hit.put("&el", label);
		return this;
	}

	public g a(long value) {
		hit.put("&ev", Long.toString(value));
		return this;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
