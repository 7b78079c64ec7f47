package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.sound.CryptoUtil;
import it.elredex.sound.DatabaseFileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Backup, restore and CSV export of the app database on external storage. The free and pro
 * packages use different folder names, file names and database paths.
 */
public class DatabaseUtil 
{
	
	/**
	 * Selects the encrypted stream variants over plain file copies for both backup and restore.
	 */
	private static boolean useBackupCopy = true;
	
	/**
	 * Plain-copy backup into <external>/SmartControl[Pro]/Backups. The returned path is built
	 * without the external storage root, for example "/SmartControl/Backups/sc-db.backup.free",
	 * or null when the copy fails.
	 */
	public static String createBackup(Context context)
	{

		// verifico versione smartcontrol in esecuzione
		String mainFolderName = "SmartControl";
		if(LicenseUtil.isMainPackage(context) == false)
		{
			mainFolderName = "SmartControlPro";
		}
		
		// cancello eventuale backup vecchio
		DatabaseUtil.deleteOldBackup(context, false);

		// sospendo il controllo del device connesso
		SmartControlActivity.deviceConnection.setPaused(true);
		
		// creo le cartelle dove salvare il backup
		String mainFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+mainFolderName;
		String legacyMainFolder = "" + "/"+mainFolderName;
		File file = new File(mainFolder);
		if(file.exists()==false)
		{
			// mkdir creates only one level. The main folder must therefore be created before
			// Backups.
			file.mkdir();
		}

		String backupFolder = mainFolder+"/Backups";
		String legacybackupFolder = legacyMainFolder + "/Backups";
		file = new File(backupFolder);
		if(file.exists()==false)
		{
			file.mkdir();
		}
		
		// nome del file di backup a seconda del pacchetto corrente
		String backupFileName = "sc-db.backup.free";
		if(LicenseUtil.isMainPackage(context) == false)
		{
			backupFileName = "sc-db.backup.pro";
		}
		
		legacybackupFolder = legacybackupFolder + "/" + backupFileName;
		backupFileName = backupFolder+"/"+backupFileName;
		// backup del database
		boolean copied;
		if(LicenseUtil.isMainPackage(context) == true)
			copied = DatabaseFileUtil.copyFile(context.getDatabasePath("sc-db").getPath(), backupFileName);
		else
			copied = DatabaseFileUtil.copyFile(context.getDatabasePath("sc-db-pro").getPath(), backupFileName);
		if(!copied)
			legacybackupFolder = null;
		
		// riattivo il controllo del device connesso
		SmartControlActivity.deviceConnection.setPaused(false);
		
		return legacybackupFolder;
	}	
	
	/**
	 * Same as createBackup, but the database is written encrypted. An encryption failure is
	 * logged, and null is returned.
	 */
	public static String createBackupStreams(Context context)
	{

		// verifico versione smartcontrol in esecuzione
		String mainFolderName = "SmartControl";
		if(LicenseUtil.isMainPackage(context) == false)
		{
			mainFolderName = "SmartControlPro";
		}
		
		// cancello eventuale backup vecchio
		DatabaseUtil.deleteOldBackup(context, false);
		
		// sospendo il controllo del device connesso
		SmartControlActivity.deviceConnection.setPaused(true);
		
		// creo le cartelle dove salvare il backup
		String mainFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+mainFolderName;
		String legacyMainFolder = "" + "/"+mainFolderName;
		File file = new File(mainFolder);
		if(file.exists()==false)
		{
			file.mkdir();
		}
		
		String backupFolder = mainFolder+"/Backups";
		String legacybackupFolder = legacyMainFolder + "/Backups";
		file = new File(backupFolder);
		if(file.exists()==false)
		{
			file.mkdir();
		}
		
		// nome del file di backup a seconda del pacchetto corrente
		String backupFileName = "sc-db.backup.free";
		if(LicenseUtil.isMainPackage(context) == false)
		{
			backupFileName = "sc-db.backup.pro";
		}
		
		legacybackupFolder = legacybackupFolder + "/" + backupFileName;
		backupFileName = backupFolder+"/"+backupFileName;
		
		// backup del database
		String inputFileName = context.getDatabasePath("sc-db").getPath();
		if(LicenseUtil.isMainPackage(context) == true)
			inputFileName = context.getDatabasePath("sc-db").getPath();
		else
			inputFileName = context.getDatabasePath("sc-db-pro").getPath();
		
		try {
			// The database runs in write-ahead logging: its recent changes reach the copied file only
			// after a checkpoint.
			android.database.Cursor checkpoint = SmartControlService.getOpenHelper().getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
			checkpoint.moveToFirst();
			checkpoint.close();
			// The streams are handed to encryptStream and are not closed here.
			CryptoUtil.encryptStream(new BufferedInputStream(new FileInputStream(inputFileName)), new FileOutputStream(backupFileName));
		} catch (Exception e) {
			Log.e("DatabaseUtil",e.getMessage(),e);
			legacybackupFolder = null;
		}
		
		// riattivo il controllo del device connesso
		SmartControlActivity.deviceConnection.setPaused(false);
		
		return legacybackupFolder;
	}	
	
	/**
	 * Writes csvText to <external>/SmartControl[Pro]/Exports/<prefix>-sc-export.csv. Returns the
	 * full path, or null if the write throws.
	 */
	public static String exportCsv(Context context, String prefixFilename, String csvText)
	{

		// verifico versione smartcontrol in esecuzione
		String mainFolderName = "SmartControl";
		if(LicenseUtil.isMainPackage(context) == false)
		{
			mainFolderName = "SmartControlPro";
		}
		
		// sospendo il controllo del device connesso
		SmartControlActivity.deviceConnection.setPaused(true);
		
		// creo le cartelle dove salvare l'export
		String mainFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+mainFolderName;
		File file = new File(mainFolder);
		if(file.exists()==false)
		{
			file.mkdir();
		}
		
      	
		String exportFolder = mainFolder+"/Exports";
		file = new File(exportFolder);
		if(file.exists()==false)
		{
			file.mkdir();
		}
		
		// This value is computed but never used in the file name, so free and pro exports get the
		// same name.
		String packageName = "";
		if(LicenseUtil.isMainPackage(context)==false)
		{
			packageName = "-pro";
		}
		
		// nome del file csv
		String csvFileName = prefixFilename+"-"+"sc-export.csv";
		
		csvFileName = exportFolder + "/" + csvFileName;
		
		try {
			
			DatabaseFileUtil.writeStringToFile(csvFileName, csvText);
			
		} catch (Exception e) {
			csvFileName = null;
		}
		
		// riattivo il controllo del device connesso
		SmartControlActivity.deviceConnection.setPaused(false);
		
		return csvFileName;
	}
	
	/**
	 * Restores by plain copy, but only when the backup file exists in the external storage root.
	 * The open helper is closed first, so the database file is not in use while it is overwritten.
	 */
	public static void copyBackupToDatabase(Context context, boolean findLegacyBackup)
	{
		
		// verifico se esiste il backup
		String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

		if(DatabaseUtil.backupExists(context))
		{
			String backupFileName = null;

			// chiudo la connessione al database
			SmartControlService.getOpenHelper().close();
			
			String databaseFileName = null;
			// file di backup e database a seconda del pacchetto corrente
			if(LicenseUtil.isMainPackage(context) == true)
			{
				backupFileName = externalStorage+"/"+"sc-db.backup.free";
				databaseFileName = context.getDatabasePath("sc-db").getPath();
			}
			else
			{
				backupFileName = externalStorage+"/"+"sc-db.backup.pro";
				databaseFileName = context.getDatabasePath("sc-db-pro").getPath();
			}
			
			// In legacy mode the free backup under SmartControl/Backups is copied into the pro
			// database path, whatever the current package is.
			if(findLegacyBackup == true)
			{
				String mainFolderName = "SmartControl";
				String mainFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+mainFolderName;
				
				backupFileName = mainFolder+"/Backups";

				// backup della versione free
				backupFileName = mainFolder+"/Backups"+"/"+"sc-db.backup.free";
				databaseFileName = context.getDatabasePath("sc-db-pro").getPath();
			}
			
			// The backup is kept when the copy fails.
			if(DatabaseFileUtil.copyFile(backupFileName, databaseFileName) == false)
				return;
			
			deleteOldBackup(context, findLegacyBackup);
		}
		
	}
	
	/**
	 * Encrypted restore. Normal mode requires the root backup to exist. Legacy mode requires the
	 * free backup in SmartControl/Backups, which hasLegacyBackup only reports for the pro package.
	 */
	public static void restoreDatabaseStreams(Context context, boolean findLegacyBackup)
	{
		// verifico se esiste il backup
		String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
		boolean isBackupExists = DatabaseUtil.backupExists(context);
		
		if((findLegacyBackup == false && isBackupExists) || (findLegacyBackup == true && DatabaseUtil.hasLegacyBackup(context)))
		{
			String backupFileName = null;

			// chiudo la connessione al database
			SmartControlService.getOpenHelper().close();
			
			String databaseFileName = null;
			// file di backup e database a seconda del pacchetto corrente
			if(LicenseUtil.isMainPackage(context) == true)
			{
				backupFileName = externalStorage+"/"+"sc-db.backup.free";
				databaseFileName = context.getDatabasePath("sc-db").getPath();
			}
			else
			{
				backupFileName = externalStorage+"/"+"sc-db.backup.pro";
				databaseFileName = context.getDatabasePath("sc-db-pro").getPath();
			}
			
			if(findLegacyBackup == true)
			{
				String mainFolderName = "SmartControl";
				String mainFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+mainFolderName;
				
				backupFileName = mainFolder+"/Backups";

				// backup della versione free
				backupFileName = mainFolder+"/Backups"+"/"+"sc-db.backup.free";
				databaseFileName = context.getDatabasePath("sc-db-pro").getPath();
			}
			
			try {
				// On a decryption error the backup file is kept. The database file may already have been
				// truncated when the output stream was opened.
				CryptoUtil.decryptStream(new BufferedInputStream(new FileInputStream(backupFileName)), new FileOutputStream(databaseFileName));
			} catch (Exception e) {
				Log.e("DatabaseUtil",e.getMessage(),e);
				return;
			}
			
			deleteOldBackup(context, findLegacyBackup);
		}
		
	}
	
	/**
	 * Deletes the single backup file that matches the package and mode. The result of delete is
	 * only logged.
	 */
	public static void deleteOldBackup(Context context, boolean findLegacyBackup)
	{
		// cancello il file di backup
		String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		String backupFileName = externalStorage+"/"+"sc-db.backup.free";
		
		File fileBackup = new File(backupFileName);
		
		if(LicenseUtil.isMainPackage(context) == false)
		{
			backupFileName = externalStorage+"/"+"sc-db.backup.pro";
			fileBackup = new File(backupFileName);
		}
		
		if(findLegacyBackup == true)
		{
			String mainFolderName = "SmartControl";
			String mainFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+mainFolderName;
			
			backupFileName = mainFolder+"/Backups";

			// backup della versione free
			backupFileName = backupFileName+"/"+"sc-db.backup.free";
			fileBackup = new File(backupFileName);
		}
		
		boolean deleted = fileBackup.delete();
		
		Log.d("DatabaseUtil","deleted old backup database: "+ deleted);		
	}
	

	/**
	 * Checks only the external storage root, not the Backups folder that createBackup writes to.
	 */
	public static boolean backupExists(Context context)
	{
		String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		String backupFileName = "sc-db.backup.free";
		
		if(LicenseUtil.isMainPackage(context) == false)
		{
			backupFileName = "sc-db.backup.pro";
		}
		
		backupFileName = externalStorage+"/"+backupFileName;
		
		File fileBackup = new File(backupFileName);
		
		return fileBackup.exists();
		
	}
	
	/**
	 * Always false on the main package. On pro, it reports whether the free version's backup
	 * exists.
	 */
	public static boolean hasLegacyBackup(Context context)
	{
		boolean backupExists = false;
		
		if(LicenseUtil.isMainPackage(context) == false)
		{
			String mainFolderName = "SmartControl";
			String mainFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+mainFolderName;
			
			String legacyBackupFolder = mainFolder+"/Backups";
	
			// backup della versione free
			String legacyBackupFileName = legacyBackupFolder+"/"+"sc-db.backup.free";
			File legacyFileBackup = new File(legacyBackupFileName);
			backupExists = legacyFileBackup.exists();
		}
		return backupExists;
		
	}
	
	/**
	 * The database is busy while a backup (current or legacy) waits to be restored over it.
	 */
	public static boolean isDatabaseBusy(Context context)
	{
		return backupExists(context) || hasLegacyBackup(context);
	}

	/**
	 * Dispatches to the encrypted or plain-copy restore according to useBackupCopy.
	 */
	public static void restoreDatabase(Context context, boolean findLegacyBackup)
	{
		if(useBackupCopy)
		{
			DatabaseUtil.restoreDatabaseStreams(context, findLegacyBackup);
		}
		else
		{
			DatabaseUtil.copyBackupToDatabase(context, findLegacyBackup);
		}
	}

	/**
	 * Dispatches to the encrypted or plain-copy backup according to useBackupCopy. Returns that
	 * method's relative path.
	 */
	public static String createBackupAuto(Context context)
	{
		if(useBackupCopy)
		{
			return createBackupStreams(context);
		}
		else
		{
			return createBackup(context);
		}
	}
}
