// Stand-in for Google Analytics v4's HitBuilders.ScreenViewBuilder under its obfuscated name
// (com.google.android.gms.b.f: a() = build).
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class f {

	public Map<String, String> a() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "screenview");
		return hit;
	}
}
