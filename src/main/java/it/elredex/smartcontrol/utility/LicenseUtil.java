/*
 * Gates paid features and verifies the license online. initLicense runs first in every dialog and
 * access method: it clears a device-bound preference when the device id changes and may start a
 * background LicenseAccountCheck thread. checkFeatureAccess looks up a feature id in a map of
 * permitted LicenseType values and shows a blocking dialog when the current type is missing.
 * checkLicenseOnline fills a StringTable template and posts it through a connection created and
 * driven by reflection. The class and method names for that connection also come from StringTable,
 * and a reply containing "true" counts as valid.
 */
package it.elredex.smartcontrol.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.sound.PackageUtil;
import it.elredex.sound.PreferenceUtil;
import it.elredex.sound.SignatureUtil;
import it.elredex.sound.StringTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LicenseUtil {

	/**
	 * Read only once, at class load, to set purchaseAvailable, so changing this flag later does
	 * not change purchaseAvailable.
	 */
	public static boolean promoLicenseEnabled = false;

	/**
	 * When true, isFreeVersion returns false and getLicenseType returns pprroo, whatever the
	 * package name.
	 */
	public static boolean proOverride = false;

	/**
	 * Fixed at class load as the inverse of promoLicenseEnabled's initial value, so it is true
	 * with the defaults.
	 */
	public static final boolean purchaseAvailable = !promoLicenseEnabled;

	/**
	 * Used only as the modulus in verifyWithServer: serverTime % 1500 + 1 gives an index from 1 to
	 * 1500 for a non-negative server time.
	 */
	public static long checkDelayMillis = 1500;

	public static final String licenseServerUrl = StringTable.a(59);

	/**
	 * fetchServerTime posts to this endpoint and expects a body that parses as a long.
	 */
	public static final String timeServiceUrl = StringTable.a(60);

	public static final String alternateServerUrl = StringTable.a(61);

	/**
	 * Filled lazily by getIndexedStrings, with 1-based Integer keys.
	 */
	static Map indexedStrings;

	/**
	 * initLicense and startBackgroundCheck return early when this is true.
	 */
	public static boolean isMainPackage(Context context) {
		return context.getPackageName().equals("it.elredex.smartcontrol");
	}

	/**
	 * Uses the same package test as isMainPackage. The main package therefore counts as free and
	 * every other package as paid, unless proOverride is set.
	 */
	public static boolean isFreeVersion(Context context) {
		if (proOverride) {
			return false;
		} else {
			return context.getPackageName().equals("it.elredex.smartcontrol");
		}
	}

	public static LicenseType getLicenseType(Context context) {
		if (proOverride) {
			return LicenseType.pprroo;
		} else {
			return isFreeVersion(context) ? LicenseType.ffrreeee : LicenseType.pprroo;
		}
	}

	/**
	 * Rebuilt on each checkFeatureAccess call. A feature id absent from this map is allowed for
	 * every license type.
	 */
	private static Map buildFeatureMap() {
		Map map = new HashMap();
		List proOnly = new ArrayList();
		proOnly.add(LicenseType.pprroo);
		List allVersions = new ArrayList();
		allVersions.add(LicenseType.ffrreeee);
		allVersions.add(LicenseType.pprroo);
		map.put(ActivityResourceIds.id_button_trova_auto, proOnly);
		map.put(ActivityResourceIds.img_mappa_arrivo, proOnly);
		map.put(ActivityResourceIds.visualizza_posizione_auto_elenco, proOnly);
		map.put(ActivityResourceIds.mappa_posizione_auto_elenco, proOnly);
		map.put(ActivityResourceIds.MENU_ADD_PROFILO_AUTO, proOnly);
		map.put(ActivityResourceIds.MENU_CANCELLA_MESSAGGI, proOnly);
		map.put(ActivityResourceIds.MENU_SOLO_GPS, proOnly);
		map.put(ActivityResourceIds.misuraSpinner, proOnly);
		return map;
	}

	public static boolean isProInstalled(Context context) {
		return PackageUtil.isPackageInstalled("it.elredex.smartcontrol.pro", context);
	}

	/**
	 * The thread starts only outside the main package and only when SignatureUtil.computeScale(3)
	 * returns 2.
	 */
	public static void startBackgroundCheck(Context context) {
		if (isMainPackage(context)) {
			return;
		}
		int value = SignatureUtil.computeScale(3);
		if (value == 2) {
			new Thread(new LicenseAccountCheck(context)).start();
		}
	}

	/**
	 * Always returns false. The dialog cannot be cancelled, so it can only be left through one of
	 * its two buttons.
	 */
	public static boolean showSurveyDialog(Context context) {
		initLicense(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(LabelUtility.getLabel("label_msg_sondaggio_cruscotto_web", context)).setTitle(StringIds.label_title_msg_sondaggio_cruscotto_web).setCancelable(false)
				.setNegativeButton(StringIds.label_chiudi, new SurveyCloseListener()).setPositiveButton(StringIds.label_sondaggio_google_plus, new SurveyPositiveListener(context));
		AlertDialog dialog = builder.create();
		dialog.show();
		DialogUtil.styleDialog(dialog);
		return false;
	}

	/**
	 * Always returns false; the positive button opens the main package's store page.
	 */
	public static boolean showProportionalLicenseDialog(Context context) {
		initLicense(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(LabelUtility.getLabel("label_msg_licenza_propozionale", context)).setTitle(StringIds.label_title_msg_funzione_a_pagamento).setCancelable(false)
				.setNegativeButton(StringIds.label_chiudi, new ProportionalLicenseCloseListener()).setPositiveButton(StringIds.label_visualizza, new MainAppMarketListener(context));
		AlertDialog dialog = builder.create();
		dialog.show();
		DialogUtil.styleDialog(dialog);
		return false;
	}

	public static boolean showRead4MeDialog(Context context) {
		initLicense(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(LabelUtility.getLabel("label_msg_avviso_read4me", context)).setTitle(StringIds.label_title_msg_avviso_read4Me).setCancelable(false)
				.setNegativeButton(StringIds.label_chiudi, new Read4MeCloseListener()).setPositiveButton(StringIds.label_pulsante_scheda_read4Me, new Read4MeMarketListener(context));
		AlertDialog dialog = builder.create();
		dialog.show();
		DialogUtil.styleDialog(dialog);
		return false;
	}

	/**
	 * Returns true only when a dialog was shown, which happens only in the free version. The
	 * positive button is Buy if purchaseAvailable is set, otherwise promo-request if
	 * promoLicenseEnabled is set. If neither is set, only Close appears.
	 */
	public static boolean showPaidFeatureDialog(String labelName, Context context) {
		boolean showDialog = false;
		initLicense(context);
		if (isFreeVersion(context)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(LabelUtility.getLabel(labelName, context)).setTitle(StringIds.label_title_msg_funzione_a_pagamento).setCancelable(false)
					.setNegativeButton(StringIds.label_chiudi, new PaidFeatureCloseListener());
			if (purchaseAvailable) {
				builder.setPositiveButton(StringIds.label_compra, new BuyPositiveListener(context));
			} else if (promoLicenseEnabled) {
				builder.setPositiveButton(LabelUtility.getLabel("label_richiedi_licenza", context), new PromoLicenseListener(context));
			}
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			DialogUtil.styleDialog(alertDialog);
			showDialog = true;
		}
		return showDialog;
	}

	/**
	 * Any exception while building or showing the dialog is logged and swallowed, so the caller
	 * always continues.
	 */
	public static void showPromoLicenseDialog(Activity activity) {
		try {
			String title = LabelUtility.getLabel("label_title_richiesta_licenza_promo", activity);
			String message = LabelUtility.getLabel("label_richiesta_licenza_promo", activity);
			String buttonOk = LabelUtility.getLabel("label_positive_button", activity);
			String cancel = LabelUtility.getLabel("label_negative_button", activity);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(buttonOk, new PromoLicenseRequestListener(activity)).setNegativeButton(cancel,
					new PaidFeatureCloseListener());
			AlertDialog alert = builder.create();
			alert.show();
			DialogUtil.styleDialog(alert);
		} catch (Exception ex) {
			Log.e("LicenzaUtil", "si e' verificato l'errore " + ex.getMessage());
		}
	}

	/**
	 * Returns true when the feature is unmapped or its list holds the current license type. For
	 * example, in the free build MENU_SOLO_GPS maps to [pprroo] and the license is ffrreeee, so no
	 * entry matches and the method shows the dialog and returns false.
	 */
	public static boolean checkFeatureAccess(int featureId, Activity activity) {
		initLicense(activity);
		LicenseType licence = getLicenseType(activity);
		Map featureMap = buildFeatureMap();
		List allowedLicenses = (List) featureMap.get(featureId);
		if (allowedLicenses != null) {
			boolean accessAllowed = false;
			for (Iterator licenseIterator = allowedLicenses.iterator(); licenseIterator.hasNext();) {
				LicenseType current = (LicenseType) licenseIterator.next();
				if (current == licence) {
					accessAllowed = true;
					break;
				}
			}
			if (!accessAllowed) {
				String feature = activity.getText(featureId).toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// The promo message key overrides the purchase key. With the defaults (promo
				// false, purchase true) the chosen key is
				// "label_msg_funzione_a_pagamento_update_enable".
				String blockedFeatureText = purchaseAvailable ? "label_msg_funzione_a_pagamento_update_enable" : "label_msg_funzione_a_pagamento";
				String blockedFeatureText1 = promoLicenseEnabled ? "label_msg_funzione_a_pagamento_richiedi_licenza" : blockedFeatureText;
				builder.setMessage(LabelUtility.getLabel(blockedFeatureText1, activity)).setTitle(StringIds.label_title_msg_funzione_a_pagamento).setCancelable(false);
				builder.setPositiveButton(StringIds.label_chiudi, new PaidFeatureCloseListener());
				AlertDialog alert = builder.create();
				if (purchaseAvailable) {
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, LabelUtility.getLabel("label_compra", activity), new BuyPositiveListener(activity));
				}
				// Both branches use the neutral slot, so if both flags are true the promo button
				// replaces the buy button.
				if (promoLicenseEnabled) {
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, LabelUtility.getLabel("label_richiedi_licenza", activity), new PromoLicenseListener(activity));
				}
				alert.show();
				DialogUtil.styleDialog(alert);
				return false;
			}
		}
		return true;
	}

	/**
	 * SignatureUtil.showCurrentUnit runs even for the main package. Otherwise the value stored
	 * under StringTable.a(22) is kept only while it equals the current device id, and is reset to
	 * "" on any mismatch.
	 */
	public static void initLicense(Context context) {
		SignatureUtil.showCurrentUnit(context, 2);
		if (isMainPackage(context)) {
			return;
		}
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceId = computeDeviceId(context);
		String stringa = StringTable.a(22);
		String keepAliveCounter = sharedPreferences.getString(stringa, "");
		if (!deviceId.equals(keepAliveCounter)) {
			PreferenceUtil.putString(context, stringa, "");
		}
		startBackgroundCheck(context);
	}

	public static void sendEmail(String email, String subject, String message, File attach, Context context) {
		try {
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
			emailIntent.setType("text/csv");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message.toString());
			if (attach != null) {
				Uri uri = Uri.parse("file://" + attach);
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			}
			final String emailTitle = LabelUtility.getLabel("label_seleziona_client_posta", context);
			context.startActivity(Intent.createChooser(emailIntent, emailTitle));
		} catch (Exception ex) {
			Log.e("LicenzaUtil", ex.getMessage(), ex);
		}
	}

	/**
	 * ANDROID_ID and the Build fields are concatenated without separators, so an OS update that
	 * changes Build.ID or VERSION.RELEASE yields a new id. A null ANDROID_ID is appended as the
	 * text "null".
	 */
	public static String computeDeviceId(Context context) {
		return md5Hex(
				new StringBuffer()
						.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
						.append(Build.ID)
						.append(Build.VERSION.RELEASE)
						.append(Build.DEVICE)
						.append(Build.BRAND)
						.append(Build.BOARD)
						.toString());
	}

	/**
	 * Gives 32 lowercase hex characters, two per digest byte, using the platform default charset.
	 * Returns null only if MD5 is unavailable.
	 */
	public static String md5Hex(String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());
			byte[] digest = md.digest();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking maps a signed byte to 0..255: byte -1 becomes "ff", and byte 10 becomes
				// "a" and is then padded to "0a".
				String hexString = Integer.toHexString(0xFF & digest[i]);
				while (hexString.length() < 2)
					hexString = "0" + hexString;
				hex.append(hexString);
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Splits StringTable.a(10) on commas and keys the parts from 1. For example, "x,y,z" gives
	 * {1=x, 2=y, 3=z}.
	 */
	private static Map getIndexedStrings() {
		if (indexedStrings == null) {
			indexedStrings = new HashMap();
			String id = StringTable.a(10);
			String[] indexedList = id.split(",");
			int index = 1;
			for (String currentString : indexedList) {
				indexedStrings.put(index, currentString);
				index++;
			}
		}
		return indexedStrings;
	}

	/**
	 * Relaxing the thread policy lets the blocking network calls run even on the main thread. The
	 * relaxed policy stays in force for the rest of the calling thread's life.
	 */
	public static boolean checkLicenseOnline(Context context, String email, String name) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		String code = context.getPackageName();
		Map strings = getIndexedStrings();
		boolean isValid = verifyWithServer(strings, email, name, code, context);
		return isValid;
	}

	/**
	 * Any failure, whether in the package lookup, the time fetch, a replacement or the post, is
	 * swallowed and returns false.
	 */
	private static boolean verifyWithServer(Map strings, String email, String name, String code, Context context) {
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Integer versionCode = -1;
			String versionName = "";
			String installer = "";
			if (pinfo != null) {
				versionName = pinfo.versionName;
				if (versionName == null) {
					versionName = "";
				}
				versionCode = pinfo.versionCode;
				installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
				if (installer == null) {
					installer = "";
				}
			}
			long serverTime = fetchServerTime();
			// Example: server time 1700000000123 % 1500 = 623, so the index is 624. If the table
			// holds fewer entries, plan is null, replace throws, and the method returns false.
			int index = (int) (serverTime % checkDelayMillis) + 1;
			String plan = (String) strings.get(index);
			String postTemplate = getPostTemplate();
			// The replacements run in sequence over the whole string, so text inserted by an
			// earlier step is also searched by later ones.
			postTemplate = postTemplate.replace(getEmailPlaceholder(), email);
			postTemplate = postTemplate.replace(getNamePlaceholder(), name);
			postTemplate = postTemplate.replace(getCodePlaceholder(), code);
			postTemplate = postTemplate.replace(getPlanPlaceholder(), plan);
			postTemplate = postTemplate.replace(getVersionNamePlaceholder(), versionName);
			postTemplate = postTemplate.replace(getAppIdPlaceholder(), SignatureUtil.getSignatureHash(context.getApplicationContext()));
			postTemplate = postTemplate.replace(getEmptyPlaceholder(), "");
			postTemplate = postTemplate.replace(getVersionCodePlaceholder(), versionCode.toString());
			postTemplate = postTemplate.replace(getInstallerPlaceholder(), installer);
			String response = postToServer(licenseServerUrl, postTemplate);
			// Matches "true" anywhere in the response body.
			return response.contains("true");
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Every failure from postToServer becomes one generic Exception. A body that is empty or not
	 * numeric makes Long.valueOf throw NumberFormatException.
	 */
	private static long fetchServerTime() throws Exception {
		String body = null;
		try {
			final String requestUrl = timeServiceUrl;
			final String timePostRequest = getTimeRequestBody();
			body = postToServer(requestUrl, timePostRequest);
		} catch (Exception ex) {
		}
		if (body == null) {
			throw new Exception("Si è verificato un'errore");
		}
		return Long.valueOf(body);
	}

	private static String getTimeRequestBody() {
		return StringTable.a(58);
	}

	/**
	 * Sends data to the given url and returns the whole response body
	 */
	private static String postToServer(String url, String data) throws Exception {
		// If createConnection returned null, getOutputStream fails and that exception propagates.
		// Any status other than 200 throws before the body is read.
		String result = "";
		Object httpConnection = null;
		try {
			String nameValue = getStreamByNameValue();
			String namesKey = getStreamByNamesKey();
			String namesValue = getStreamByNamesValue();
			httpConnection = createConnection(url, nameValue, namesKey, namesValue);
			// Closing the writer finishes the request body before the response code is read.
			OutputStreamWriter wr = new OutputStreamWriter(getOutputStream(httpConnection));
			wr.write(data);
			wr.close();
			int response = getResponseCode(httpConnection);
			if (response != 200) {
				throw new Exception("Si è verificato un'errore");
			}
			BufferedReader rd = new BufferedReader(new InputStreamReader(getInputStream(httpConnection)));
			String line = "";
			while ((line = rd.readLine()) != null) {
				// Lines are joined with no separators.
				result += line;
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			// An exception thrown by closeConnection here replaces any exception from the try
			// block.
			if (httpConnection != null) {
				closeConnection(httpConnection);
			}
		}
		return result;
	}

	/**
	 * Builds the URL object from the class named by StringTable.a(53), calls its no-argument
	 * method named by a(54), then applies three configuration calls. getDeclaredMethod finds only
	 * methods declared on the runtime class itself, not inherited ones. Returns null on any
	 * failure.
	 */
	private static Object createConnection(String url, String nameValue, String namesKey, String namesValue) {
		try {
			String connectionClassName = getConnectionClassName();
			String connectionMethodName = getConnectionMethodName();
			Object urlObject = Class.forName(connectionClassName).getConstructor(java.lang.String.class).newInstance(url);
			Object httpConnection = urlObject.getClass().getDeclaredMethod(connectionMethodName).invoke(urlObject);
			openStreamByFlag(httpConnection, true);
			openStreamByName(httpConnection, nameValue);
			openStreamByNames(httpConnection, namesKey, namesValue);
			return httpConnection;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Request template whose placeholders verifyWithServer replaces.
	 */
	private static String getPostTemplate() {
		return StringTable.a(41);
	}

	private static String getEmailPlaceholder() {
		return StringTable.a(42);
	}

	private static String getNamePlaceholder() {
		return StringTable.a(43);
	}

	private static String getCodePlaceholder() {
		return StringTable.a(44);
	}

	private static String getPlanPlaceholder() {
		return StringTable.a(45);
	}

	/**
	 * These three values are passed to openStreamByName and openStreamByNames in createConnection.
	 */
	private static String getStreamByNameValue() {
		return StringTable.a(46);
	}

	private static String getStreamByNamesKey() {
		return StringTable.a(47);
	}

	private static String getStreamByNamesValue() {
		return StringTable.a(48);
	}

	private static void closeConnection(Object httpConnection) {
		try {
			httpConnection.getClass().getDeclaredMethod(getDisconnectMethodName()).invoke(httpConnection);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private static String getDisconnectMethodName() {
		return StringTable.a(49);
	}

	/**
	 * invoke boxes the int result as an Integer. Reflective failures reach the caller still
	 * wrapped as InvocationTargetException.
	 */
	private static int getResponseCode(Object httpConnection) {
		try {
			return Integer.class.cast(httpConnection.getClass().getDeclaredMethod(getResponseCodeMethodName()).invoke(httpConnection));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private static String getResponseCodeMethodName() {
		return StringTable.a(50);
	}

	private static OutputStream getOutputStream(Object httpConnection) {
		try {
			return OutputStream.class.cast(httpConnection.getClass().getDeclaredMethod(getOutputStreamMethodName()).invoke(httpConnection));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private static String getOutputStreamMethodName() {
		return StringTable.a(51);
	}

	private static InputStream getInputStream(Object httpConnection) {
		try {
			return InputStream.class.cast(httpConnection.getClass().getDeclaredMethod(getInputStreamMethodName()).invoke(httpConnection));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private static String getInputStreamMethodName() {
		return StringTable.a(52);
	}

	private static String getConnectionClassName() {
		return StringTable.a(53);
	}

	private static String getConnectionMethodName() {
		return StringTable.a(54);
	}

	/**
	 * For a void method invoke returns null, which the cast accepts; callers ignore the result.
	 */
	private static InputStream openStreamByFlag(Object httpConnection, boolean output) throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		return (InputStream) httpConnection.getClass().getDeclaredMethod(getStreamByFlagMethodName(), java.lang.Boolean.TYPE).invoke(httpConnection, output);
	}

	private static String getStreamByFlagMethodName() {
		return StringTable.a(55);
	}

	private static InputStream openStreamByName(Object httpConnection, String value) throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		return (InputStream) httpConnection.getClass().getDeclaredMethod(getStreamByNameMethodName(), java.lang.String.class).invoke(httpConnection, value);
	}

	private static String getStreamByNameMethodName() {
		return StringTable.a(56);
	}

	private static InputStream openStreamByNames(Object httpConnection, String name, String value) throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		return (InputStream) httpConnection.getClass().getDeclaredMethod(getStreamByNamesMethodName(), java.lang.String.class, java.lang.String.class).invoke(httpConnection, name, value);
	}

	private static String getStreamByNamesMethodName() {
		return StringTable.a(57);
	}

	/**
	 * The unchecked cast is erased, so a checked exception is thrown without being declared. The
	 * method never returns; the return type lets callers write "throw sneakyThrow(e)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	private static String getVersionNamePlaceholder() {
		return StringTable.a(62);
	}

	private static String getAppIdPlaceholder() {
		return StringTable.a(63);
	}

	/**
	 * Every occurrence of this placeholder is removed from the request body.
	 */
	private static String getEmptyPlaceholder() {
		return StringTable.a(64);
	}

	private static String getVersionCodePlaceholder() {
		return StringTable.a(65);
	}

	private static String getInstallerPlaceholder() {
		return StringTable.a(66);
	}

}
