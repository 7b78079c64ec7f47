/*
 * Mutable holder that pairs the text to speak with the locale handed to setTtsLanguage.
 */
package it.elredex.sound;

import java.util.Locale;

public class TtsMessage {
	Locale locale;
	String text;
	
	public Locale getLocale() {
		return locale;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	public String getText() {
		return this.text ;
	}
}
