/*
 * A thread that plays the police sound on a loop for eight seconds, then stops the player and
 * releases it.
 */
package com.easemob.services;

import android.content.Context;
import android.media.MediaPlayer;

import com.torvomex.babywhere.R;

public class AlarmMusicServer  extends Thread {
	MediaPlayer mMediaPolicePlayer;
	Context context;
	public AlarmMusicServer(Context context){
		this.context = context;
		// The player is created per instance and released at the end of run, so each object plays
		// only once.
		mMediaPolicePlayer = MediaPlayer.create(context, R.raw.police);
	}

	public void run()
	{
		mMediaPolicePlayer.start();
		mMediaPolicePlayer.setLooping(true);
		
        try {
			Thread.sleep(8000);
			mMediaPolicePlayer.stop();
			mMediaPolicePlayer.release();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}       
		
	}
}
