/*
 * Dialog button handler that assembles a plain-text diagnostic report and emails it with an
 * exported logcat file attached. Car profile and OBD connection details go into the header only
 * when SmartControlActivity.deviceConnection is set. App version and OS data are added in every
 * case. The subject carries the current date and time, with a PRO: prefix when
 * LicenseUtil.isMainPackage is false. Any exception is reported as a toast, and the dialog is
 * cancelled whether or not the email was sent.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SendReportListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	SendReportListener(final Activity activity) {
		super();
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {

			// The pattern has three 'y' digits, which SimpleDateFormat prints as the full year.
			String currentDateTime = new SimpleDateFormat("dd/MM/yyy HH:mm", Locale.ITALY).format(new Date());

			// Second attachment passed to sendEmail; it stays null, so only the logcat file is
			// attached.
			File allegato = null;

			String header = "";
			String versionName = "";
			// Defaults kept when getPackageInfo returns null: an empty version name and version
			// code -1.
			int versionCode = -1;
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			if (info != null) {
				versionName = info.versionName;
				versionCode = info.versionCode;
			}

			// The static field is read once into a local, so the null check and every getter below
			// work on the same object even if the field is reassigned meanwhile.
			ObdDataThread deviceConnection = SmartControlActivity.deviceConnection;
			if (deviceConnection != null) {
				header = header + "***************************" + '\n';
				header = header + "Car info" + '\n';
				ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();
				ProfiloAuto activeProfiloAuto = profiloAutoBO.getActiveProfiloAuto();
				// Without an active profile the Car info heading is still written, followed
				// directly by the connection section.
				if (activeProfiloAuto != null) {
					header = header + "Profile name: " + activeProfiloAuto.getNomeProfilo() + '\n';
					header = header + "Fuel supply: " + activeProfiloAuto.getAlimentazioneMotore() + '\n';
					header = header + "Engine displacement: " + activeProfiloAuto.getCilindrata() + '\n';
					// Power and torque are left out when null, while the other profile fields are
					// always printed; a null there is concatenated as the text null.
					if (activeProfiloAuto.getPotenzaMassima() != null) {
						header = header + "Max power: " + activeProfiloAuto.getPotenzaMassima() + '\n';
					}
					if (activeProfiloAuto.getCoppiaMassima() != null) {
						header = header + "Max torque: " + activeProfiloAuto.getCoppiaMassima() + '\n';
					}
					header = header + "Start and stop: " + activeProfiloAuto.getStartAndStop() + '\n';
				}
				header = header + '\n';
				header = header + "OBDII connection info" + '\n';
				// Fallback shown when the connection reports no device name.
				String bluetoothName = "auto";
				if (deviceConnection.getDeviceName() != null) {
					bluetoothName = deviceConnection.getDeviceName();
				}
				header = header + "Bluetooth Device Name: " + bluetoothName + '\n';
				// Each connection line below is written only when its getter returns non-null, so
				// the report lists just the values currently available.
				if (deviceConnection.getProtocolNumber() != null) {
					header = header + "Protocol Number: " + deviceConnection.getProtocolNumber() + '\n';
				}
				String protocol = deviceConnection.getProtocolName();
				if (protocol != null) {
					header = header + "Protocol Description: " + protocol + '\n';
				}
				if (deviceConnection.getProtocolName() != null) {
					header = header + "Elm327 Device Description: " + deviceConnection.getProtocolName() + '\n';
				}

				if (deviceConnection.getProtocolState() != null) {
					header = header + "Elm327 Connection State: " + deviceConnection.getProtocolState() + '\n';
				}
				if (deviceConnection.getEcuName() != null) {
					header = header + "Pid Supported 00_32 (L1): " + deviceConnection.getEcuName() + '\n';
				}
				if (deviceConnection.getSerialNumber() != null) {
					header = header + "Pid Supported 33_64 (L2): " + deviceConnection.getSerialNumber() + '\n';
				}
				if (deviceConnection.getAdapterId() != null) {
					header = header + "Pid Supported 65_96 (L3): " + deviceConnection.getAdapterId() + '\n';
				}
				if (deviceConnection.getAdapterDescription() != null) {
					header = header + "Pid Supported 97_128 (L4): " + deviceConnection.getAdapterDescription() + '\n';
				}
				if (deviceConnection.getHardwareVersion() != null) {
					header = header + "Pid Supported 129_160 (L5): " + deviceConnection.getHardwareVersion() + '\n';
				}
				if (deviceConnection.getFirmwareVersion() != null) {
					header = header + "Pid Supported 161_192 (L6): " + deviceConnection.getFirmwareVersion() + '\n';
				}
				if (deviceConnection.getManufacturer() != null) {
					header = header + "Pid Supported 193_224 (L7): " + deviceConnection.getManufacturer() + '\n';
				}
				header = header + '\n';
				header = header + '\n';
			}
			header = header + "APP info" + '\n';
			header = header + "App version name: " + versionName + '\n';
			header = header + "App version code: " + String.valueOf(versionCode) + '\n';
			header = header + '\n';
			header = header + "OS info" + '\n';

			header = header + "SDK: " + Build.VERSION.SDK_INT + '\n';
			header = header + "RELEASE: " + Build.VERSION.RELEASE + '\n';
			header = header + "BRAND: " + Build.BRAND + '\n';
			header = header + "MODEL: " + Build.MODEL + '\n';

			// The text of label_descrizione_segnalazione_email is appended after this closing
			// separator to form the body.
			header = header + '\n' + "***************************" + '\n' + '\n';

			String to = null;
			to = "support@developer.example";
			String subject = LabelUtility.getLabel("label_oggetto_segnalazione_email", activity.getApplicationContext()) + " " + currentDateTime;
			String body = header + LabelUtility.getLabel("label_descrizione_segnalazione_email", activity.getApplicationContext());
			body = body + " ";

			if (!LicenseUtil.isMainPackage(activity)) {
				subject = "PRO: " + subject;
			}

			// The current logcat is written to a file tagged smartcontrol and passed as the first
			// attachment.
			File file = LogUtil.exportLogcatToFile(activity.getApplicationContext(), "smartcontrol");

			HomeActivity.sendEmail(to, subject, body, file, allegato, activity.getApplicationContext(), activity);

		} catch (Exception ex) {
			// Failures at any step surface as a toast with the exception text. This includes the
			// NameNotFoundException that getPackageInfo can throw.
			Toast.makeText(activity.getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
		}
		dialog.cancel();
	}

}
