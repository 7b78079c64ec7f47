/*
 * Runnable that reports the outcome of a CSV export in a titled explanation dialog. It then clears
 * the owning screen's exporting flag and closes its export dialog.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Activity;

import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.Stopwatch;

import java.text.MessageFormat;

class CsvExportRunnable implements Runnable {
	final CsvExportTask exportController;
	private final Activity activity;
	private final String fileName;
	private final boolean exportSucceeded;

	CsvExportRunnable(final CsvExportTask exportController, boolean exportSucceeded, final String fileName, final Activity activity) {
		super();
		this.exportController = exportController;
		this.exportSucceeded = exportSucceeded;
		this.fileName = fileName;
		this.activity = activity;

	}

	@Override
	public void run() {
		try {

			Stopwatch stopwatch = new Stopwatch();
			stopwatch.start();

			// On success the file name fills argument {0} of the completion template; on failure a
			// fixed label key is passed instead.
			if (exportSucceeded) {
				Object[] params = new Object[] { fileName };
				String spiegazione = MessageFormat.format(LabelUtility.getLabel("label_spiegazione_exporting_csv_eseguita", activity), params);
				LabelUtility.showExplanationTitled(activity, spiegazione, "label_title_operation_completed");
			} else {
				LabelUtility.showExplanationTitled(activity, "label_spiegazione_exporting_csv_fallita", "label_title_operation_completed");
			}
			this.exportController.owner.exporting = false;
			this.exportController.owner.stopExportDialog();

		} catch (Exception ex) {
			// The flag is also reset here, so exporting is false after run on both paths; only the
			// normal path closes the export dialog.
			this.exportController.owner.exporting = false;
		}
	}
}
