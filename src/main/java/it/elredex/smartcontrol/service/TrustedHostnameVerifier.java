/*
 * Accepts a host only when it equals LicenseUtil.alternateServerUrl or contains "google" or
 * "maps", and the platform verifier captured at class load also accepts it.
 */
package it.elredex.smartcontrol.service;

import it.elredex.smartcontrol.utility.LicenseUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustedHostnameVerifier implements HostnameVerifier {

	// Platform verifier, captured before this one is installed as default
	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection
			.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String host, SSLSession session) {

		return (host.equals(LicenseUtil.alternateServerUrl) || host.contains("google")|| host.contains("maps"))
				&& DEFAULT_VERIFIER.verify(host, session);
	}
}
