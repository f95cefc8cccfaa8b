// Stand-in for the ad SDK's remove listener, an outside library that can't be had here: it only logs.
package com.jalladex.c;

import android.content.Context;
import android.util.Log;

public class f {
	public void onRemove(Context context, String packageName) {
		Log.i("AdSdkStub", "removed " + packageName);
	}
}
