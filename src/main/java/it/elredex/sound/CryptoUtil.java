/*
 * Encrypts and decrypts data with AES, either by streaming it through a CipherOutputStream or by
 * decrypting a whole byte array at once. The stream helpers that take no key derive one from a
 * fixed passphrase by hashing it with SHA-256 and keeping the first 16 bytes. As a result,
 * encryptStream and decryptStream undo each other. decryptString first passes its argument through
 * a_2.b, then decrypts the result with the key from getDefaultKey. The transformation name "AES"
 * leaves the mode and padding to the provider's default, so both ends must use providers with the
 * same default.
 */
package it.elredex.sound;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    
	public static void encryptStream(InputStream in,OutputStream out) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException  {
		byte password[] = deriveKey("PASSWORD_PLACEHOLDER");
		encryptStreamWithKey(password, in, out);
    }
    
	/**
	 * Takes ownership of out: it is wrapped and closed in every case, including failure, while in
	 * is left open. The key must have a length AES accepts (16, 24 or 32 bytes), or init throws
	 * InvalidKeyException.
	 */
	public static void encryptStreamWithKey(byte[] key,InputStream in,OutputStream out) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException  {
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			// Instantiate the cipher
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			// Reassigning out lets the finally block close the cipher stream, and closing it
			// writes the final padded block. If init throws before this line, the raw stream is
			// closed instead.
			out = new CipherOutputStream(out, cipher);
			// Read in the clear text and write to out, encrypting
			byte[] d = new byte[16384];
			int numRead = 0;
			// read returns -1 only at end of stream, so a read of 0 bytes just writes nothing and
			// the loop continues.
			while ((numRead = in.read(d)) >= 0) {
				out.write(d, 0, numRead);
			}
		} finally {
			out.close();
		}
    }
	
	public static byte[] getDefaultKey() {
		byte[] password = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00, 0x00 };
		return password;
	}

	/**
	 * Any passphrase gives a 32-byte SHA-256 digest, which is truncated to 16 bytes to make a
	 * 128-bit AES key. The same text always yields the same key.
	 */
	public static byte[] deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchProviderException
	{
	    byte[] pwBytes = password.getBytes("UTF-8");
	    return java.util.Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-256").digest(pwBytes), 16);
	}

    
	/**
	 * The argument is the ciphertext, despite its name. The key always comes from getDefaultKey.
	 */
	public static byte[] decryptWithDefaultKey(byte[] key) throws InvalidKeyException, 
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] password = getDefaultKey();
		return decryptBytes(password, key);
    }
    
	public static byte[] decryptBytes(byte[] password,byte[] data) throws InvalidKeyException, 
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(password, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		// doFinal needs the complete ciphertext in one array. Data whose length is not a whole
		// number of blocks throws IllegalBlockSizeException, and wrong padding throws
		// BadPaddingException.
		byte[] decrypted = cipher.doFinal(data);
		return decrypted;
    }
	
	/**
	 * The string's bytes, in the platform charset, go through a_2.b, then decryptWithDefaultKey.
	 * The plaintext bytes are turned back into a String with the platform default charset.
	 */
	public static String decryptString(final String s) throws com.google.android.a.a.a.b_2, InvalidKeyException, 
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String encoded = s;
		byte[] decoded = com.google.android.a.a.a.a_2.b(encoded.getBytes());
		byte[] decrypted = decryptWithDefaultKey(decoded);
		String res = new String(decrypted);
		return res;
	}
    
    public static void decryptStream(InputStream in,OutputStream out) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException  {
		byte password[] = deriveKey("PASSWORD_PLACEHOLDER");
		decryptStreamWithKey(password, in, out);
    }
    
    public static void decryptStreamWithKey(byte[] key,InputStream in,OutputStream out) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		try {
	        final SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
	        final Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // As in encryption, wrapping out means the close in finally runs the final cipher step
            // on the last buffered block.
            out = new CipherOutputStream(out, cipher);
            // Read in the decrypted bytes and write the cleartext to out
            byte[] d = new byte[16384];
            int numRead = 0;
            while ( (numRead = in.read(d)) >= 0 ) {
              out.write(d, 0, numRead);
            }
		} finally {
			// This check only matters if a caller passes null for out.
			if ( out != null ) {
				out.close();
			}
		}
    }
}
