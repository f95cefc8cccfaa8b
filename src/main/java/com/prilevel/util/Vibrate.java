/*
 * Wraps the system vibrator, fetched once in the constructor, to play a fixed pattern or cancel
 * it.
 */
package com.prilevel.util;

import android.content.Context;
import android.os.Vibrator;

public class Vibrate {
	Vibrator vibrator;
	/**
	 * Wait 100 ms, then vibrate 50 ms.
	 */
	long[] pattern = { 100, 50 };
	static final String TAG = "GameEngine";

	public Vibrate(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	// -1: play the pattern once, without repeating
	public void playVibrate(){
		playVibrate(-1);
	}

	public void playVibrate(int repeat) {		
		vibrator.vibrate(pattern, repeat);
	}	

	/**
	 * Ends any vibration, including a repeating one.
	 */
	public void Stop() {
		vibrator.cancel();
	}
}
