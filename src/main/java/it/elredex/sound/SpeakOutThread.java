/*
 * Speaks one message on its own thread while holding the shared SoundUtilityBase lock, so it
 * cannot run alongside onDoneSpeaking or the HandsFreeStopThread check. It decides whether to read
 * at all from the settings, Bluetooth availability and the current audio mode. It then records the
 * utterance in queueTTS, may play a beep and enable hands-free, chooses the synthesis engine, sets
 * the language and feeds the text to TextToSpeech in chunks. Completion listeners later call
 * onDoneSpeaking to pop the queue; when speaking fails, this thread calls it itself.
 */
package it.elredex.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

  class SpeakOutThread extends Thread {
	
	  final SoundUtilityBase owner;
	
	private final TtsMessage message;
	
	private final int soundId;

	private final Context context;
	
	SpeakOutThread(SoundUtilityBase soundUtilityBase, Context context, TtsMessage message, int soundId)
	{
		this.owner = soundUtilityBase;
		this.context = context;
		this.message = message;
		this.soundId = soundId;
	}
	public void run()
	{
		try{
		    SoundUtilityBase.lock.lock();
		    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		    int mode = audioManager.getMode();
		    Log.d("SoundUtilityBase", "speakOut: mode=" + mode);
		    
		    boolean suoniVivavoceBluetooth = owner.getSettings().validate("suoni_vivavoce_bluetooth");
		
		    boolean isBluetoothAvailable = owner.isBluetoothAvailable();
		    boolean messaggioDaleggere = true;
		    // Reading is dropped when Bluetooth hands-free is wanted but unavailable; the setting
		    // below can force it back to true, and a null setting counts as false.
		    if(suoniVivavoceBluetooth && !isBluetoothAvailable) {
		    	messaggioDaleggere = false;
		    }
		    Boolean letturaUguale = owner.getSettings().validate("leggi_anche_senza_vivavoce_bluetooth");
		  	if (letturaUguale !=null && letturaUguale ) {
		  		messaggioDaleggere = true;
		  	} 
			Log.d("SoundUtilityBase", "speakOut: messaggioDaleggere=" +messaggioDaleggere);
			
		    // During a call or while ringing nothing is queued or spoken, and onDoneSpeaking is
		    // not called for this message.
		    if(  mode != AudioManager.MODE_IN_CALL 
		    	   && mode != AudioManager.MODE_RINGTONE  
		    	   && messaggioDaleggere) 			
		      {
		    	Log.d("SoundUtilityBase", "speakOut: ( mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_RINGTONE) = true");
				    Log.d("SoundUtilityBase", "speakOut:" + message.getText() );
	
				    HashMap<String, String> params = new HashMap();
			   		// Every chunk and every message uses the same utterance id; onDoneSpeaking
			   		// ignores the id and polls one entry per callback.
			   		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");	
				    
				    boolean playSound = false;
				    // Hands-free and the beep are set up only for the first message, when nothing
				    // is queued or playing and Bluetooth is available. Otherwise the message is
				    // just queued behind the current one.
				    if( !SoundUtilityBase.isSpeaking() && isBluetoothAvailable) {
				    		SoundUtilityBase.isTTSPlaying = true;
				    		// This Date entry keeps isSpeaking true until onDoneSpeaking polls it.
				    		SoundUtilityBase.queueTTS.put(new Date());
				    		if ( suoniVivavoceBluetooth) {
				    			Log.d("SoundUtilityBase", "speakOut: isCommandWaiting=" + SoundUtilityBase.isCommandWaiting);
				    			if ( !SoundUtilityBase.isCommandWaiting ) {
				    				playSound = true;
				    			}
				    			
				      		owner.activateHandsFree( context);
				    		}
		  		  }else {
		    		    	SoundUtilityBase.isTTSPlaying = true;
		    		    	SoundUtilityBase.queueTTS.put(new Date());
		    	  }
				   Log.d("SoundUtilityBase", "speakOut: playBeep=" + playSound);
			     if( playSound ) {
			     		
			     		if (context != null) {
			     			
			     			MediaPlayer mediaPlayer = MediaPlayer.create(context, soundId);
						    try {
							    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						          		          
							    mediaPlayer.start();
							    Date loopDate = new Date();
							    // Polls every 50 ms until the beep stops or its duration plus 50
							    // ms has passed, so speech begins after the beep. For an 800 ms
							    // beep, the wait ends by 850 ms.
							    while( mediaPlayer.isPlaying() && ( new Date().getTime() - loopDate.getTime() < mediaPlayer.getDuration() + 50 ) ) {
							    	Thread.sleep(50);						    	
							    }
						    } finally {
						    	mediaPlayer.release();
						    }
			     		}
				}
		    
				if ( owner.getSettings().validate("usa_motore_tts_embedded") )
				{
					
					 params.put(TextToSpeech.Engine.KEY_FEATURE_EMBEDDED_SYNTHESIS, "true");
				}
				else
				{
					 params.put(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS, "true");
				}
				
			    int res  = SoundUtilityBase.setTtsLanguage( message.getLocale());
				Method method_getMaxSpeechInputLength = null;
				// This 4000-character fallback is used when the reflective lookup or call of the
				// static getMaxSpeechInputLength throws.
				int maxSpeechInputLength = 4000;
			    if( res >=0) {
				    	try {	
				    	method_getMaxSpeechInputLength = Class.forName("android.speech.tts.TextToSpeech").getMethod("getMaxSpeechInputLength");
				    	
				    	if (method_getMaxSpeechInputLength != null) {
				    		maxSpeechInputLength = (Integer) method_getMaxSpeechInputLength.invoke(null, (Object[])null);
				    	} 
				    	
				    	}catch (Exception e) {
				    		Log.e("SoundUtilityBase", "durante il recupero del getMaxSpeechInputLength si è verificato l'errore " + e.getMessage());
				    	}		
				    
				    String msg = message.getText();
				    String m1 = "";
				    // Chunks stay one character under the limit. With 4000, a 9000-character text
				    // is spoken as 3999, 3999 and then 1002 characters. QUEUE_ADD keeps them in
				    // order.
				    maxSpeechInputLength--;
				    while ( msg.length() > maxSpeechInputLength ){
				    	m1 = msg.substring(0, maxSpeechInputLength);
				    	msg = msg.substring(maxSpeechInputLength);
				    	SoundUtilityBase.tts.speak(m1, TextToSpeech.QUEUE_ADD, params);
				    }
				    res = SoundUtilityBase.tts.speak(msg, TextToSpeech.QUEUE_ADD, params);
			    }
			  
		    // A negative res means the language could not be set or the last speak failed. The
		    // reentrant lock lets onDoneSpeaking run here even though this thread already holds
		    // it.
		    if(res<0)
		    {
		    	 //utteranceCompleted needs to be called at the end so that more text can be spoken.  
		    	owner.onDoneSpeaking(null, context);
		    	Log.d("SoundUtilityBase", "speakOut res = " + res + " locale=" + message.getLocale() );
		    }
	     }
	 	}
	catch(Exception e)
	 {
		Log.e("SoundUtilityBase", "speakOut fallita", e);
	 } 
	finally
	{
		// The unlock is in finally, so an exception from the queue, the MediaPlayer or the speak
		// calls still frees the lock for the other sound threads.
		SoundUtilityBase.lock.unlock();
	}
		
	}
}
