package it.elredex.pid.filter;

/**
 * Static predicates that test an integer version code against a fixed threshold, a range and lists
 * of specific values. isUnclassified combines the threshold and range tests with isKnownCode.
 * isSpecialCode, isKnownCode and isStandardCode return false for null.
 */
public class PlayServicesVersions {

	public static boolean isAboveThreshold(Integer versionCode) {
		return versionCode >= 10066177;
	}

	public static boolean isWithinRange(Integer versionCode) {
		return (versionCode >= 10066181 && versionCode <= 10066184) || versionCode == 10066193;
	}

	public static boolean isUnclassified(Integer versionCode) {
		// True when the code is below the threshold and outside the range, or when it is a known
		// code. For example, 2229120 is below the threshold and known, so the result is true;
		// 10066180 is above the threshold and not known, so the result is false.
		return (!isAboveThreshold(versionCode) && !isWithinRange(versionCode)) || isKnownCode(versionCode);
	}

	public static boolean isSpecialCode(Integer versionCode) {
		return versionCode != null && versionCode == 10066194;
	}

	public static boolean isKnownCode(Integer versionCode) {
		return versionCode != null && (versionCode == 2229120 || versionCode == 2229300 || versionCode == 2229293 || versionCode == 2228993);
	}

	public static boolean isStandardCode(Integer versionCode) {
		return versionCode != null && (
				versionCode == 0 ||
				versionCode == 32 ||
				versionCode == 64 ||
				versionCode == 96 ||
				versionCode == 128 ||
				versionCode == 160 ||
				versionCode == 192 ||
				versionCode == 10066212);
	}

}
