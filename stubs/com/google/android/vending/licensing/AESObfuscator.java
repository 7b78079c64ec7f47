// Stand-in for the Play licensing library's (LVL) AESObfuscator. It keeps the salt, package and
// device id it is given; the refusing stand-in stores no licence response, so nothing is
// obfuscated or read back.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

	private final byte[] salt;
	private final String applicationId;
	private final String deviceId;

	/**
	 * Derives no AES key here, unlike the library's constructor.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		this.salt = salt;
		this.applicationId = applicationId;
		this.deviceId = deviceId;
	}
}
