package it.elredex.smartcontrol.pro.activity;

import android.os.Bundle;
import android.util.Log;

import it.elredex.smartcontrol.activity.LicenseCheckActivity;

/**
 * Entry point for the smartcontrol application. This activity performs
 * the license check, then launches the main activity.
 */
public class MainSCPro extends LicenseCheckActivity {
	private static final String TAG = "MainSCPro";

	@Override
	protected String getPublicKey() {
		// Public key the license check uses to verify responses.
		return "YOUR_LICENSE_PUBLIC_KEY";
	}

	@Override
	protected byte[] getSalt() {
		// Salt passed to the license check; it must stay fixed, because changing it alters what
		// the check derives from it.
		return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}

	@Override
	protected Class<?> getNextActivityClass() {
		// Activity started once the license check completes.
		return SmartControlProActivity.class;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate: begin");
		// The superclass onCreate runs the license check, so the logging brackets the whole check.
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate: end");
	}
}
