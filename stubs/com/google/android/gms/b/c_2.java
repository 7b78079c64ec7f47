// Stand-in for Google Analytics v4's GoogleAnalytics under its obfuscated name
// (com.google.android.gms.b.c: a(Context) = getInstance, a(int) = newTracker(configResId)).
// It builds in-memory trackers that keep and log their hits; nothing is sent anywhere.
package com.google.android.gms.b;

import android.content.Context;

public class c_2 {

	private static c_2 instance;

	private final Context context;

	private c_2(Context context) {
		this.context = context;
	}

	public static synchronized c_2 a(Context context) {
		if (instance == null) {
			instance = new c_2(context.getApplicationContext());
		}
		return instance;
	}

	public l a(int configResId) {
		return new l(configResId);
	}
}
