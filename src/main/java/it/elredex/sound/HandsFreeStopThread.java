/*
 * Runs on its own thread to switch hands-free audio off after a pause. It takes the shared sound
 * lock, sleeps for shortDelay, and only then reads the shared flags and queue, so speaking threads
 * wait until the check is done.
 */
package it.elredex.sound;

import android.content.Context;
import android.util.Log;

class HandsFreeStopThread extends Thread {
	
	 final SoundUtilityBase owner;
	
	private final Context context;

	HandsFreeStopThread(SoundUtilityBase owner, Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	public void run() {
		 SoundUtilityBase.lock.lock();
		 try {
			  Thread.sleep(SoundUtilityBase.shortDelay);  //500
		 }catch ( InterruptedException e ) {
			 Log.e("SoundUtilityBase", "sleep fallita", e);
		 }
	      Log.d("SoundUtilityBase", "chiudiVivavoce isTTSPlaying=" + SoundUtilityBase.isTTSPlaying
	    		  + " queueTTS.size()=" + SoundUtilityBase.queueTTS.size()
	    		  + " isSoundPlaying=" + SoundUtilityBase.isSoundPlaying 
	    		  + " isCommandWaiting=" + SoundUtilityBase.isCommandWaiting 
    	
	      );
	     // It deactivates only when no command is waiting, no sound or speech is playing and
	     // queueTTS is empty; otherwise the audio routing stays as it is.
	     if ( !SoundUtilityBase.isCommandWaiting && !SoundUtilityBase.isSoundPlaying && !SoundUtilityBase.isTTSPlaying  && SoundUtilityBase.queueTTS.size() == 0 ) {
			 
	    	  	  
	    		owner.deactivateHandsFree( context );
	    
	      }
	   
	    
	  SoundUtilityBase.lock.unlock();  
	  }
}
