/*
 * Runs the CSV export off the calling thread and then works with UI dialogs through shared flags.
 * It gets the data string from the owner and names the file with the owner's prefix plus a
 * "yyyy-MM-dd_HH-mm" timestamp. It writes the file through DatabaseUtil and posts a
 * CsvExportRunnable with the outcome to the UI thread. After that it polls owner.exporting every
 * 100 ms, closes the exporting dialog, and polls LabelUtility.explanationOpen the same way.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Activity;
import android.util.Log;

import it.elredex.smartcontrol.utility.DatabaseUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.Stopwatch;

import java.text.SimpleDateFormat;
import java.util.Date;

class CsvExportTask implements Runnable {

	@Override
	public void run() {
		boolean success = false;
		new Stopwatch().start();
		String filename = null;
		try {
			String dataString = this.owner.getCSVDataString(this.activity);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
			String dateString = sdf.format(new Date());
			filename = DatabaseUtil.exportCsv(this.activity,
					this.owner.getPrefixCsvName() + dateString, dataString);
			// success becomes true only when exportCsv returns a file name; an exception leaves it
			// false and filename possibly null.
			if (filename != null) {
				success = true;
			}
		} catch (Exception e) {
			Log.e("SCTabActivity",
					"nella esportazione dei dati CSV si è verificato l'errore "
							+ e.getMessage());
		}
		this.owner.runOnUiThread(new CsvExportRunnable(this, success, filename,
				this.activity));
		while (this.owner.exporting) {
			try {
				Thread.sleep(100);
				Log
						.d("SCTabActivity",
								"Thread.sleep(100);");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		this.owner.stopExportDialog();
		// The result dialog set explanationOpen before exporting was cleared, so this waits until
		// that dialog is closed.
		while (LabelUtility.explanationOpen) {
			try {
				Thread.sleep(100);
				Log
						.d("SCTabActivity",
								"Thread.sleep(100);");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	final SmartControlTabActivity owner;
	private final Activity activity;

	CsvExportTask(SmartControlTabActivity smartControlTabActivity,
			Activity activity) {
		owner = smartControlTabActivity;
		this.activity = activity;
	}
}
