// Stand-in for the ad SDK's ad worker thread, an outside library that can't be had here: it logs
// the ad it was given; no ad is fetched or shown.
package com.jalladex.b;

import android.content.Context;
import android.util.Log;

import com.jalladex.c.e;

public class c extends Thread {
	private final e ad;

	public c(Context context, e ad) {
		this.ad = ad;
	}

	@Override
	public void run() {
		Log.i("AdSdkStub", "handle ad " + ad.id);
	}
}
