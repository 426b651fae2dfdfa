/*
 * Wraps the system vibrator to play a fixed pattern of alternating 1000 ms and 500 ms segments and
 * to cancel it.
 */
package com.easemob.services;

import android.content.Context;
import android.os.Vibrator;

public class AlarmClockVibrateService {
	Vibrator vibrator;
	static final String TAG = "GameEngine";
    long[] pattern = {1000,500,1000,500,1000,500,1000,500,1000,500};
    
	
	public AlarmClockVibrateService(Context context)
	{
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
	}
	
    public void playVibrate(int type) {
        // type is the repeat index: -1 plays the pattern once, and 0 loops it from the start until
        // Stop is called.
        vibrator.vibrate(pattern, type);
    }
    
	public void Stop()
	{
		vibrator.cancel();
	}
}
