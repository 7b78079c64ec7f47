package it.elredex.sound;

import java.io.UnsupportedEncodingException;

public class StringUtil {
	
	/**
	 * Conta le occorrenze non sovrapposte di una stringa all'interno di un'altra.
	 *
	 * @param str the str
	 * @param findStr the find str
	 * @return the int
	 */
	public static int countOccurrences(String str, String findStr)
	{
	    int lastIndex = 0;
	    int count = 0;
	
	    while(lastIndex != -1){

	        // The search resumes after each match, so "aaaa" with "aa" counts 2. An empty findStr
	        // never advances and loops forever.
	        lastIndex = str.indexOf(findStr,lastIndex);

	        if(lastIndex != -1){
	            count ++;
	            lastIndex += findStr.length();
	        }
	    }
	    return count;
	}
	
	/**
	 * Converte una stringa esadecimale in intero.
	 * @param hexValue a stringa esadecimale.
	 * @return il valore decimale del dato in ingresso, se fallisce la conversione restituisce null.
	 */
	public static Integer parseHexInteger(String hexValue) {
		Integer value = null;
		
		if (hexValue != null) {
			try {
				// Returns null for null or unparseable input, e.g. "ff" gives 255 and "zz" gives
				// null.
				value = Integer.parseInt(hexValue, 16);
			} catch (Exception e) {
				value = null;
			}
		}
		return value;
	}
	
	/**
	 * Formatta un double per la visualizzazione standard per un numero a virgola mobile.
	 * Questo significa che come delimitatore fra parte intera e parte decimale deve essere sempre
	 * il punto (.).
	 *
	 * @param num the num
	 * @return the string
	 */
	public static String formatDouble(double num) {
        // Imposto sempre il punto come delimitatore fra parte intera e decimale
		return String.format("%.2f", num).replaceAll(",", ".");
    }
	
	/**
	 * Stringa da un byte esadecimale.
	 *
	 * @param self the self
	 * @return the string
	 */
	public static String toHexByte(int self) {
		String s = Integer.toHexString((int) self);
		s = s.toUpperCase();
		// Pads to at least two uppercase digits, e.g. 10 gives "0A"; negative ints give eight
		// digits.
		if (s.length() == 1) {
			return "0" + s;
		} else {
			return s;
		}
	}

	/**
	 * padding a sinistra di un dato numerico.
	 *
	 * @param value il numero di cui fare il padding
	 * @param length la lunghezza finale della stringa
	 * @return the string
	 */
	public static String padLeft(int value, int length) {
		String result = "";

		for (int i = 0; i < length; i++) {
			result += "0";
		}

		String valueS = String.valueOf(value);

		// Values longer than length throw StringIndexOutOfBoundsException, e.g. padLeft(7, 3)
		// gives "007".
		result = result.substring(valueS.length());
		result += valueS;

		return result;
	}
	
	/**
	 * Converte un int[] in stringa.
	 * 
	 * @param values la stringa in formato Ascii e' un array di numeri
	 * @return the string
	 */
	public static String intsToAscii(int [] values) {
		String result = null;
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Each int is truncated to its low byte before decoding as ASCII.
			bytes[i] = (byte) values[i];
		}
		try {
			result = new String(bytes, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * Metodo che trasforma la prima lettera di una stringa in maiuscolo.
	 *
	 * @param self la stringa di testo da convertire
	 * @return the string
	 */
	
	public static String capitalize(String self) {
		char[] chars = self.toCharArray();
		// An empty string throws ArrayIndexOutOfBoundsException.
		chars[0] = Character.toUpperCase(chars[0]);
		
		return new String(chars);
	}
}
