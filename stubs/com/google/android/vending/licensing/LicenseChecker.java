// Stand-in for the Play licensing library's (LVL) LicenseChecker. There is no Play Store licensing
// service here: every check answers "not licensed" (dontAllow with Policy.NOT_LICENSED), posted
// to the main thread as the library delivers its answers. Nothing can make it allow access.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LicenseChecker {

	private static final String TAG = "LicenseChecker";

	private final Context context;
	private final Policy policy;
	private final String publicKey;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean destroyed;

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
		this.context = context;
		this.policy = policy;
		this.publicKey = encodedPublicKey;
	}

	/**
	 * Ignores policy and key; the library allows at once when its policy already allows access.
	 */
	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		Log.i(TAG, "licensing stand-in: no licensing service, answering NOT_LICENSED");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					callback.dontAllow(Policy.NOT_LICENSED);
				}
			}
		});
	}

	public synchronized void onDestroy() {
		destroyed = true;
	}
}
