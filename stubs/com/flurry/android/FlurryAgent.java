// Stand-in for Flurry's analytics agent, an outside SDK that can't be had here: it logs the
// session calls and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	/**
	 * Ignores apiKey, which Flurry uses to identify the app.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryStub", "start session");
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryStub", "end session");
	}
}
