/*
 * Detects and starts a companion reading app that may be installed under a pro package name or a
 * base one. Installation is checked through PackageManager and running state through the
 * running-service list. Both checks accept either package, and the pro package is always tried
 * first. launchPlugin builds its intent the same way, so a device with both installed always opens
 * the pro one.
 */
package it.elredex.sound;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtil {
	
	public static void placeholder(final Context context) {}

	public static boolean isReadingAppRunning(final Context context) {
		boolean running = isServiceRunning(context, "it.elredex.read4me.pro") || 
				isServiceRunning(context, "it.elredex.read4me");
		return running;
	}

	/**
	 * serviceName is compared with the package name of each service's component, so any service
	 * from that package matches. A service counts only if it has a live process (pid not 0) and
	 * was explicitly started. At most 1000 services are examined.
	 */
	public static boolean isServiceRunning(final Context context, final String serviceName) {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = manager.getRunningServices(1000);
		if (serviceList != null) {
			for (RunningServiceInfo si : serviceList) {
				if ( si.service.getPackageName().equals(serviceName) && 
						si.pid != 0 && si.started ) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}
	
	/**
	 * Only whether NameNotFoundException is thrown matters; the returned PackageInfo is discarded.
	 */
	public static boolean isPackageInstalled(final String packagename, final Context context) {
	    final PackageManager pm = context.getPackageManager();
	    boolean installed = true;
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	    } catch (PackageManager.NameNotFoundException e) {
	        installed = false;
	    }
	    return installed;
	}

	public static boolean isReadingAppInstalled( final Context context) {
		boolean inst = isPackageInstalled("it.elredex.read4me.pro",context ) ||
				isPackageInstalled("it.elredex.read4me",context );
		return inst;
	}

	/**
	 * The reading app is the plugin: it is started with a trip when it is installed and not
	 * already running.
	 */
	public static boolean isPluginEnabled(final Context context) {
		return isReadingAppInstalled(context) && !isReadingAppRunning(context);
	}

	/**
	 * If neither package has a launch intent, nothing happens. FLAG_ACTIVITY_NEW_TASK lets the
	 * start work when context is not an Activity.
	 */
	public static void launchPlugin(final Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage("it.elredex.read4me.pro");
		if (intent == null) {
			intent = pm.getLaunchIntentForPackage("it.elredex.read4me");
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
