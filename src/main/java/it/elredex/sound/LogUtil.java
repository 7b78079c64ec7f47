/*
 * Dumps the device log to a file in external storage and wraps android.util.Log in short helpers.
 * exportLogcatToFile runs logcat and copies its output line by line, dropping lines that mention
 * dalvikvm and stopping after about 5 MB. It returns the target File whether or not writing
 * succeeded. Failures are shown as a Toast rather than thrown, so it must run on a thread that can
 * show one.
 */
package it.elredex.sound;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {

	private static boolean enabled = false;

	public static File exportLogcatToFile(final Context context, final String keyword) {
        Date date = new Date();
        // "hh" is the 12-hour clock with no AM/PM marker. An export at 09:15 and one at 21:15 on
        // the same day with the same keyword therefore get the same name, and the delete below
        // replaces the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-hhmm", Locale.ITALY);
        String dateString = dateFormat.format(date);
        String fileName = dateString + "_log-"+ keyword + ".log";
        File outputFile = new File(Environment.getExternalStorageDirectory(), fileName);
        try {
            if (outputFile.exists())
                outputFile.delete();
            // -d makes logcat print the current buffer and exit, so readLine eventually returns
            // null; threadtime adds time, pid and tid to every line. String.format here gets no
            // arguments and only joins the literals.
            String cmd = String.format("logcat -d -v threadtime " + "*:*");
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int pid = android.os.Process.myPid();
            try {
                FileWriter out = new FileWriter(outputFile);
                String line;
                int totLen = 0;
                while ((line = bufferedReader.readLine()) != null) {
                	if (line!=null && !line.contains("dalvikvm")) {
                		line += "\n";
                        out.write(line);
                        // totLen counts characters, including the added newline. Once it exceeds
                        // 5*1024*1024 = 5,242,880, a marker line is written and reading stops.
                        totLen += line.length();
                        //introducoin di un limite di memoria
                        if (totLen>5*1024*1024) {
                        	out.write("\n\n");
                        	out.write(".................. ");
                        	out.write("\n\n");
                        	break;
                        }
                	}
                }
                out.close();
            } catch (IOException e) {
            	Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        	Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
        return outputFile;
    }

	public static void logError(final String message) {
		// Logs under an empty tag.
		Log.e("",message);
	}

	public static void logDebug(final String context, final String message) {
		Log.d(context, message);
	}

	public static void logErrorWithException(final String context, final String message, final Exception e) {
		Log.e(context, message, e);
	}

	public static void logInfo(final String context, final String message) {
		Log.i(context, message);
	}
}
