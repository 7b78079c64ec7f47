/*
 * Builds the app's two notifications on one shared path: the public methods choose the id, icon,
 * title, text and whether the notification is ongoing, and buildNotification wraps a tap intent
 * for the target screen around them. The service notification is only built and handed back, so
 * the caller shows it. The trip notifications are posted and replaced here under id 2.
 */
package it.elredex.smartcontrol.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.StringIds;

/**
 * The service's ongoing notification (id 1) and the trip notification (id 2); a tap on either
 * opens the given screen (the trip one opens Home).
 */
public class NotificationHelper {

	static final int SERVICE_NOTIFICATION_ID = 1;

	static final int TRIP_NOTIFICATION_ID = 2;

	/**
	 * Builds the notification; the id is the one the caller will show it under.
	 */
	public static Notification createNotification(Context context, int id, int icon, int titleRes, Class activityClass) {
		// Always ongoing and without body text; the id also becomes the tap intent's request code.
		return buildNotification(context, id, icon, context.getString(titleRes), null, activityClass, true);
	}

	public static void cancelNotification(Context context) {
		getManager(context).cancel(SERVICE_NOTIFICATION_ID);
	}

	public static void showTripNotification(Context context) {
		showTripText(context, LabelUtility.getLabel("label_notifica_viaggio_iniziato", context), true);
	}

	public static void showTripEndedNotification(Context context) {
		// Posted under the same id as the start notice, so it replaces it; it is not ongoing, so
		// the user can dismiss it.
		showTripText(context, LabelUtility.getLabel("label_notifica_viaggio_terminato", context), false);
	}

	/**
	 * Removes the trip notification.
	 */
	public static void cancel(Context context) {
		getManager(context).cancel(TRIP_NOTIFICATION_ID);
	}

	private static void showTripText(Context context, String text, boolean ongoing) {
		Notification notification = buildNotification(context, TRIP_NOTIFICATION_ID, Drawable2.sc_ic_launcher_notify_bar,
				context.getString(StringIds.app_name), text, HomeActivity.class, ongoing);
		getManager(context).notify(TRIP_NOTIFICATION_ID, notification);
	}

	private static Notification buildNotification(Context context, int id, int icon, String title, String text, Class activityClass, boolean ongoing) {
		Intent intent = new Intent(context, activityClass);
		// SINGLE_TOP with CLEAR_TOP brings back an open instance of the screen and clears what is
		// above it, rather than stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using the notification id as request code keeps the two tap intents apart, so
		// FLAG_UPDATE_CURRENT on one never rewrites the other's target.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentIntent(pendingIntent)
				.setOngoing(ongoing);
		if (text != null) {
			builder.setContentText(text);
		}
		return builder.build();
	}

	private static NotificationManager getManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
