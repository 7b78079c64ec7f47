package it.elredex.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one sound resource while holding the shared lock, so it never overlaps speech or
 * hands-free changes.
 */
class SoundPlayerThread extends Thread {
	
	  final SoundUtilityBase owner;
	
	private final int soundId;
	
	private final Context context;

    SoundPlayerThread(SoundUtilityBase owner, Context context, int soundId){
    	this.owner = owner;
		this.context = context;
		this.soundId = soundId;
	}
   	public void run() {
		SoundUtilityBase.lock.lock();
		 AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		 int mode = audioManager.getMode();
		Log.d("SoundUtilityBase", "riproduciSuono: mode=" +mode);
		// Nothing plays during a call or while ringing; the lock is still released.
		if(mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_RINGTONE ) {
			Log.d("SoundUtilityBase", "riproduciSuono: ( mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_RINGTONE ) = true");
			int tempoSleep = 300;
			if ( owner.getSettings().validate("suoni_vivavoce_bluetooth")) {
				// A 3000 ms wait instead of 300 gives a Bluetooth hands-free route time to come up
				// before playback.
				tempoSleep = 3000;
			}
		    try {
		    	MediaPlayer mediaPlayer = null;
		    	{
		    		mediaPlayer = MediaPlayer.create(context, this.soundId);
		    		mediaPlayer.setOnCompletionListener(new SoundCompletionListener(this,context));
			         mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			         Thread.sleep(tempoSleep);
			         mediaPlayer.start();
		    	
		    	}
		    	
		         // Keeps the lock for the sound's length plus 250 ms, so the next queued job waits
		         // until playback ends.
		         Thread.sleep(mediaPlayer.getDuration() + 250);
		    }
		    catch(Exception ex) {
		    	Log.e("SoundUtilityBase", "si è verificato l'errroe " + ex.getMessage() , ex);
		    }
	     }  
    	owner.lock.unlock();
    }
}
