// Stand-in for the ad SDK's shortcut broadcast parser, an outside library that can't be had here:
// it only logs.
package com.jalladex.shortcut;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class l {
	public static void parseBroadcast(Context context, Intent intent, Object extra) {
		Log.i("AdSdkStub", "broadcast " + intent.getAction());
	}
}
