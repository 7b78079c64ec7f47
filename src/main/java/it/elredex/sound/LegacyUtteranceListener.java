/*
 * Forwards the older TextToSpeech completion callback to the owner's onDoneSpeaking with the
 * stored context, which removes one queued entry and schedules the hands-free check.
 */
package it.elredex.sound;

import android.content.Context;
import android.speech.tts.TextToSpeech;

class LegacyUtteranceListener implements
	TextToSpeech.OnUtteranceCompletedListener {
	
	  final SoundUtilityBase owner;
	
	private final Context context;

	LegacyUtteranceListener(SoundUtilityBase owner, Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	@Override
	  /**
	 * On utterance completed.
	 *
	 * @param utteranceId the utterance id
	 */
	public void onUtteranceCompleted(final String utteranceId) {
		
		 owner.onDoneSpeaking(utteranceId, context);
	}
}
