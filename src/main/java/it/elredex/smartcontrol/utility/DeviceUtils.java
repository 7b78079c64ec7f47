/*
 * Static checks on the current resources: exact pixel size, the size bucket from screenLayout,
 * density and orientation. Each method reads the Context's resources on every call, so the results
 * follow configuration changes.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen checks that pick the layouts and drawing sizes; sizes are in pixels, either orientation.
 */
public class DeviceUtils {

	/**
	 * Compares the longest and shortest sides so orientation does not matter: 480x800 in portrait
	 * gives max 800 and min 480, so it matches (800, 480).
	 */
	private static boolean isDisplay(Context context, int longSide, int shortSide) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.max(metrics.widthPixels, metrics.heightPixels) == longSide
				&& Math.min(metrics.widthPixels, metrics.heightPixels) == shortSide;
	}

	private static int getScreenSize(Context context) {
		// Masks screenLayout down to its size bits, whose values are ordered SMALL < NORMAL <
		// LARGE < XLARGE, so the >= comparison below works.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean is800x480(Context context) {
		return isDisplay(context, 800, 480);
	}

	public static boolean is1024x600(Context context) {
		return isDisplay(context, 1024, 600);
	}

	public static boolean isTablet(Context context) {
		// True for both LARGE and XLARGE, whereas isLargeScreen is true only for XLARGE.
		return getScreenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * A tablet whose short side has at least 768 pixels.
	 */
	public static boolean isTablet768HP(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// A tablet of 1280x800 pixels has a short side of 800 and passes; one of 1024x600 fails.
		return isTablet(context) && Math.min(metrics.widthPixels, metrics.heightPixels) >= 768;
	}

	public static boolean isLargeScreen(Context context) {
		return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean isHighDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
	}

	public static boolean isHXLargeDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
	}

	/**
	 * An Amazon Fire tablet held in landscape.
	 */
	public static boolean isFireTabletOrientation(Context context) {
		// Case-insensitive match of Build.MANUFACTURER, combined with a landscape check on the
		// current configuration.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
				&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
