/*
 * Wraps the shared speech engine in one eagerly created instance. The static entry points delegate
 * to it, and the base class calls back into getSettings, getMessageText and isBluetoothAvailable
 * to learn which switches are on, what a message says and where audio goes.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import it.elredex.smartcontrol.activity.Raw;
import it.elredex.sound.BluetoothHelper;
import it.elredex.sound.SoundUtilityBase;
import it.elredex.sound.StringValidator;
import it.elredex.sound.TtsMessage;

import java.util.Locale;

/**
 * The app's speaker: the one SoundUtilityBase of the process. Its switches are the settings
 * table (ImpostazioniUtil); the static methods are what the screens, the receiver and the service
 * call.
 */
public class TtsSpeaker extends SoundUtilityBase {

	/**
	 * Created when the class loads, so every caller shares it from the first access.
	 */
	private static final TtsSpeaker instance = new TtsSpeaker();

	private final StringValidator settings = new ImpostazioniUtil();

	public static TtsSpeaker getInstance() {
		return instance;
	}

	public static void init() {
		init2();
	}

	/**
	 * Speaks the text in the speech locale, with the beep before it when hands-free is used.
	 */
	public static void speak(String text, Context context) {
		TtsMessage message = new TtsMessage();
		message.setText(text);
		// The locale is looked up again on each call, so a change of device language applies to
		// the next message.
		message.setLocale(getSpeechLocale());
		instance.speakMessage(message, context, Raw.beep);
	}

	/**
	 * Plays a raw sound (when "suoni_abilitati" is on).
	 */
	public static void warmUpWithStream(Context context, int soundId) {
		instance.playSound(context, soundId);
	}

	/**
	 * Builds the TTS engine (when a reading setting is on) with the given init listener and
	 * attaches the completion listener.
	 */
	public static void warmUpWithListener(Context context, TextToSpeech.OnInitListener listener) {
		instance.resetTts(context, listener);
		instance.initTtsListener(context);
	}

	public static Locale getSpeechLocale() {
		return Locale.getDefault();
	}

	@Override
	protected StringValidator getSettings() {
		return settings;
	}

	@Override
	protected String getMessageText(String msg, Context context) {
		// Whatever the base class passes here is resolved as a label key through LabelUtility.
		return LabelUtility.getLabel(msg, context);
	}

	/**
	 * Bluetooth audio counts only while a trip has it enabled and a headset is connected.
	 */
	@Override
	public boolean isBluetoothAvailable() {
		// Both must hold: with the trip flag off, a connected headset still gives false.
		return BluetoothHelper.isEnabled() && BluetoothAudioUtil.isBluetoothAudioConnected();
	}
}
