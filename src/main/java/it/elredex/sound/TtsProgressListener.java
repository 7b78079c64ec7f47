package it.elredex.sound;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

/**
 * Routes engine progress to the owner; done and error both count as one finished utterance.
 */
class TtsProgressListener extends UtteranceProgressListener {
	
	  final SoundUtilityBase owner;
	
	private final Context context;

	TtsProgressListener(SoundUtilityBase owner, Context context) 
	{
		this.owner = owner;
		this.context = context;
	}
	@Override
	  /**
	 * On start.
	 *
	 * @param utteranceId the utterance id
	 */
	public void onStart(String utteranceId) {
		Log.d("SoundUtilityBase", "setListenerTTS: onStart");
	}
	
	 @Override
	    /**
	 * On done.
	 *
	 * @param utteranceId the utterance id
	 */
	public void onDone (final String utteranceId) {
		 owner.onDoneSpeaking(utteranceId, context);
	 }
	 
	 @Override
	    /**
	 * On error.
	 *
	 * @param utteranceId the utterance id
	 */
	public void onError(String utteranceId) {
      // Called when an error has occurred during processing of the utterance.
  
		 
		Log.d("SoundUtilityBase", "setListenerTTS: onError");
	    // An error must release its queue entry too, or hands-free would stay on.
	    owner.onDoneSpeaking(utteranceId, context);
	   
   }
}
