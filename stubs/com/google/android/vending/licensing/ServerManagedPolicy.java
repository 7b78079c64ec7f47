// Stand-in for the Play licensing library's (LVL) ServerManagedPolicy. No licensing server is
// reachable here, so it keeps no licence response and never allows access.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

	private final Context context;
	private final Obfuscator obfuscator;

	/**
	 * Reads no stored licence values, unlike the library's constructor.
	 */
	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}
}
