/*
 * MediaPlayer completion callback that clears the shared isSoundPlaying flag, so isSpeaking stops
 * counting the sound once playback ends.
 */
package it.elredex.sound;

import android.content.Context;
import android.media.MediaPlayer;

  class SoundCompletionListener implements
	MediaPlayer.OnCompletionListener {
	
	private final SoundPlayerThread owner;
	private final Context context;

	SoundCompletionListener(SoundPlayerThread owner, Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		SoundUtilityBase.isSoundPlaying = false;
		return;
		
	}
}
