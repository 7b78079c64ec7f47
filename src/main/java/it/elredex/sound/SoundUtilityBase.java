package it.elredex.sound;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The Class SoundUtilityBase.
 */
public abstract class SoundUtilityBase {
	
	/** The tts. */
	protected static TextToSpeech tts = null;
	
	/** The lock. */
	static public Lock lock = new ReentrantLock(); 
	
	/** The is sound playing. */
	static boolean isSoundPlaying = false;
	
	/** The is tts playing. */
	static boolean isTTSPlaying = false;
	
	/** The queue tts. */
	static BlockingQueue queueTTS ;
	
	/** The is command waiting. */
	static boolean isCommandWaiting = false;
	
	/** The saved audio mode. */
	static int savedAudioMode;
	
	/** The long delay. */
	static int longDelay = 1500;
	
	/** The short delay. */
	static int shortDelay = 500;
	
	/** The medium delay. */
	static int mediumDelay = 250;

	/**
 * Gets the settings.
 *
 * @return the settings
 */
abstract protected StringValidator getSettings() ;
	
	/**
 * Gets the message text.
 *
 * @param msg the msg
 * @param context the context
 * @return the message text
 */
abstract protected String getMessageText(String msg, Context context) ;
	
	/**
 * Speak message.
 *
 * @param message the message
 * @param context the context
 * @param id the id
 */
public void speakMessage( TtsMessage message, Context context, int id) {
		// The queue is created lazily on first use, so the first message resets the playback flags
		// and starts an empty queue.
		if(  queueTTS == null ) { init2();}	
		
		String msg = getMessageText(message.getText(), context);
		TtsMessage textMsg = new TtsMessage();
		textMsg.setLocale(message.getLocale());
		// Two leading tabs are prepended to every spoken text, so the engine receives the message
		// with that prefix, never bare.
		textMsg.setText( "\t\t" + msg) ;
		
		if( textMsg != null) new SpeakOutThread(this, context, textMsg, id).start();

	}

	/**
 * Inits the tts listener.
 *
 * @param context the context
 */
public void initTtsListener(Context context) {
		// With no engine yet, no listener is registered, so completion callbacks only arrive if
		// this runs after resetTts has created the engine.
		if( tts != null ) {
			int apiVersion =
			        context.getApplicationContext().getApplicationInfo().targetSdkVersion;
				Log.d("SoundUtilityBase", "setListenerTTS: apiVersion=" + Build.VERSION_CODES.JELLY_BEAN_MR2);
				     // Every utterance end or error goes through onDoneSpeaking, which pops one
				     // queue entry and schedules the hands-free shutdown.
				     UtteranceProgressListener listener = new TtsProgressListener(this,context);
				     tts.setOnUtteranceProgressListener(listener);
				
			
		}
	}

	/**
 * Play sound.
 *
 * @param context the context
 * @param soundId the sound id
 */
public void playSound(Context context, int soundId) {
		boolean letturaMsg = getSettings().validate("popup_messaggi_vocali_attivo");
		Log.d("SoundUtilityBase", "riproduciSuono: letturaMsg=" +letturaMsg);
		// The sound plays only when "suoni_abilitati" validates; otherwise nothing happens.
		if (getSettings().validate("suoni_abilitati")) {
			 SoundPlayerThread play_sound = new SoundPlayerThread(this,context, soundId);
			 play_sound.start();		             				
		}
		
		
	}

	/**
 * Reset tts.
 *
 * @param context the context
 * @param listener the listener
 */
public void resetTts(Context context, TextToSpeech.OnInitListener listener) {
		Log.d("SoundUtilityBase", "resetTts: BEGIN");
		Boolean leggiMessaggio = getSettings().validate("popup_messaggi_vocali_attivo")
				|| getSettings().validate("leggi_messaggi_home_attivo");
		
		// The engine is rebuilt only when either reading setting is on; otherwise any existing
		// engine is kept untouched.
		if( leggiMessaggio) {
			// Stopping first also clears the queue and flags, so stale entries from the old engine
			// cannot keep hands-free active.
			stopTts();
			tts = new TextToSpeech(context, listener);
		}
		Log.d("SoundUtilityBase", "resetTts: END");
	}

	/**
 * Sets the tts language.
 *
 * @param locale the locale
 * @return the int
 */
public static int setTtsLanguage(Locale locale) {
		int r = TextToSpeech.SUCCESS;
		Log.d("SoundUtilityBase", "setTtsLanguage: BEGIN");
		
		if (tts != null) {
			
			Log.d("SoundUtilityBase", "setTtsLanguage: locale = " + locale);
			// A negative availability code means the locale is unsupported, so the device default
			// locale is used instead.
			if ( tts.isLanguageAvailable(locale) < 0 ) {
				Log.d("SoundUtilityBase", "setTtsLanguage: imposto il locale di default");
				locale= Locale.getDefault();
			}
			r = tts.setLanguage(locale);
			
			Log.d("SoundUtilityBase", "setTtsLanguage: r = " + r );
		}
		Log.d("SoundUtilityBase", "setTtsLanguage: END ");
		// Returns SUCCESS when no engine exists, so callers go on and use the null engine.
		return r ;
	
	}

	/**
 * On done speaking.
 *
 * @param utteranceId the utterance id
 * @param context the context
 */
public void onDoneSpeaking(String utteranceId, Context context) {
		lock.lock();
		Log.d("SoundUtilityBase", "onDoneSpeaking: BEGIN");
		
		// One queue entry stands for one pending utterance; each completion removes one, and
		// isTTSPlaying is cleared only when none remain.
		queueTTS.poll();
		Log.d("SoundUtilityBase", "onDoneSpeaking: queueTTS.size()=" + queueTTS.size());
		if(  queueTTS.size() == 0  )  isTTSPlaying = false;
		// Hands-free is switched off by a separate thread, which waits for this lock to be
		// released before checking the flags.
		scheduleHandsFreeOff(context);
		lock.unlock();
		Log.d("SoundUtilityBase", "onDoneSpeaking: END");
	}

	/**
 * Schedule hands free off.
 *
 * @param context the context
 */
public void scheduleHandsFreeOff(Context context){
			HandsFreeStopThread play_alarm = new HandsFreeStopThread(this,context);
		    play_alarm.start();
	}
	
	/**
 * Activate hands free.
 *
 * @param context the context
 */
final synchronized void activateHandsFree(Context context) {
		
		boolean suoniVivavoceBluetooth = getSettings().validate("suoni_vivavoce_bluetooth");
		if( suoniVivavoceBluetooth) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// The current mode is saved before switching to communication mode; deactivation sets
			// MODE_NORMAL and only logs this saved value.
			savedAudioMode = am.getMode();
			Log.d("SoundUtilityBase", "attivaVivavoce: am.isBluetoothScoAvailableOffCall () = " +  am.isBluetoothScoAvailableOffCall ());
			Log.d("SoundUtilityBase", "attivaVivavoce: savedAudioMode = "+ savedAudioMode);
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			Log.d("SoundUtilityBase", "attivaVivavoce: am.setMode(" + AudioManager.MODE_IN_COMMUNICATION  + ")");
			
			// The notification stream is raised to its maximum volume, with no UI flags.
			am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
			am.requestAudioFocus(null, AudioManager.STREAM_NOTIFICATION, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			
			boolean isBluetoothAvailable = isBluetoothAvailable();
			// With Bluetooth available, audio goes to SCO; otherwise it falls back to the
			// speakerphone.
			if (suoniVivavoceBluetooth && isBluetoothAvailable) {
				am.setBluetoothScoOn(true);
				am.startBluetoothSco();
				Log.d("SoundUtilityBase", "attivaVivavoce: setBluetoothScoOn = true and  startBluetoothSco()");
				
				}
			else {
				am.setSpeakerphoneOn(true);
				Log.d("SoundUtilityBase", "attivaVivavoce: setSpeakerphoneOn = true ");
			}
		}
	}
	
	/**
 * Deactivate hands free.
 *
 * @param context the context
 */
final synchronized void deactivateHandsFree(Context context) {
		try	{
			boolean suoniVivavoceBluetooth = getSettings().validate("suoni_vivavoce_bluetooth");
			if( suoniVivavoceBluetooth) {
		      Log.d("SoundUtilityBase", "disattivaVivavoce: BEGIN");
		  		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		  		boolean isBluetoothAvailable = isBluetoothAvailable();
		  		if (suoniVivavoceBluetooth && isBluetoothAvailable) {
		  			Log.d("SoundUtilityBase", "disattivaVivavoce: suoniVivavoceBluetooth");
		  		    	am.setBluetoothScoOn(false);
		  		        am.stopBluetoothSco();
		  		}else {
		  			Log.d("SoundUtilityBase", "disattivaVivavoce: !suoniVivavoceBluetooth");
		  			// The speakerphone is switched off here.
		  			am.setSpeakerphoneOn(false);
		  		}
		  		// Mode returns to normal in both branches, once SCO or the speaker has been
		  		// handled.
		  		am.setMode(AudioManager.MODE_NORMAL);
		  		am.abandonAudioFocus(null);
		  		Log.d("SoundUtilityBase", "disattivaVivavoce: am.setMode(" + savedAudioMode + ")");
		  		Log.d("SoundUtilityBase", "disattivaVivavoce: END");
		  	}
	
		}catch(Exception ex)
		{
			// Failures are logged and swallowed, so a caller never sees an exception from
			// shutdown.
			Log.e("SoundUtilityBase", "disattivaVivavoce: si è verificato l'errore " + ex.getMessage() , ex);
		
		}
	}
	
	/**
 * Checks if is bluetooth available.
 *
 * @return true, if is bluetooth available
 */
abstract public boolean isBluetoothAvailable() ;
	
	
	
	/**
 * Resets the playback flags and the TTS queue.
 */
public static void init2() {
		// Clears both flags and replaces the queue, dropping any pending entries without a
		// completion callback.
		isSoundPlaying = false;
		isTTSPlaying = false;
		queueTTS =  new LinkedBlockingQueue();
		Log.d("SoundUtilityBase", "init(): isSoundPlaying=" + isSoundPlaying + " isTTSPlaying=" + isTTSPlaying 
				+ " queueTTS.size()=" + queueTTS.size()
			);
		
		
	}
	
	/**
 * Checks if is speaking.
 *
 * @return true, if is speaking
 */
public static boolean isSpeaking() {
		// Speaking means any queued utterance or a sound playing; isTTSPlaying is not consulted.
		return (queueTTS.size() > 0) || isSoundPlaying;
		
	}

    /**
     * Stop tts.
     */
    public static void stopTts() {
    	Log.d("SoundUtilityBase", "stopTts: BEGIN");
    	if(tts != null)  {
 		
    		tts.stop();
    		// The queue is reset only when an engine exists.
    		init2();
    	}
    	Log.d("SoundUtilityBase", "stopTts: END");
    }
}
