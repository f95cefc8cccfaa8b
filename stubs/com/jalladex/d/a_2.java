// Stand-in for the ad SDK's notifier, an outside library that can't be had here: it logs each
// request and shows no notification, so there is never a pending one in v to cancel.
package com.jalladex.d;

import android.content.Context;
import android.util.Log;

import java.util.Timer;

public class a_2 {
	public static Timer v;

	public static void showAdNotification(Context context) {
		Log.i("AdSdkStub", "show ad notification");
	}

	public static void startAdNotify(Context context, String action) {
		Log.i("AdSdkStub", "start ad notify " + action);
	}
}
