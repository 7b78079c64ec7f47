/*
 * Copies one file to another path, or writes a string's bytes to a file, by pumping a stream
 * through a 1024-byte buffer into a FileOutputStream that creates or truncates the destination.
 * Each method first tries to set the destination's timestamp and open its read and write
 * permissions to all users.
 */
package it.elredex.sound;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class DatabaseFileUtil {
	
	public static boolean copyFile(final String sourceFile, final String destFile)  {
		int sampleSize = 1024;
		InputStream in = null;
		OutputStream out = null;
		try {

			File dest = new File(destFile);
			// These setters change the file only if it already exists, and their boolean results
			// are ignored.
			dest.setLastModified(new Date().getTime());
			dest.setExecutable(false);//setto read, false=non solo al propietario
			dest.setReadable(true, false);
			dest.setWritable(true, false);
		
			in = new FileInputStream(new File(sourceFile));        
			out = new FileOutputStream(dest); 

			// A 2500-byte source is copied in reads of 1024, 1024 and 452 bytes; read then returns
			// -1, ending the loop.
			byte[] buf = new byte[sampleSize];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			Log.d("DatabaseUtil", "copyfile: File copied srFile="+sourceFile+" dtFile"+destFile);
			return true;

		} catch (FileNotFoundException ex) {
			// Errors come back as false rather than being thrown.
			Log.e("DatabaseUtil",ex.getMessage()+" in the specified directory.",ex);
			return false;
		} catch (IOException e) {
			System.out.println(e.getMessage());  
			return false;
		}
	}
	
	/**
	 * Unlike copyFile, I/O errors propagate to the caller.
	 */
	public static void writeStringToFile(final String fileName, final String csvString) throws IOException {
		int sampleSize = 1024;
		File dest = new File(fileName);
		dest.setLastModified(new Date().getTime());
		dest.setExecutable(false);//setto read, false=non solo al propietario
		dest.setReadable(true, false);
		dest.setWritable(true, false);
		
		// getBytes uses the platform default charset; an empty string leaves an empty file.
		InputStream in = new ByteArrayInputStream(csvString.getBytes());
		
		OutputStream out = new FileOutputStream(dest); 
		byte[] buf = new byte[sampleSize];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		Log.d("DatabaseUtil", "saveCsvFile: file scritto con fileName="+fileName);
	}
}
