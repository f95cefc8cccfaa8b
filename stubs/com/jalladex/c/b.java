// Stand-in for the ad SDK's install listener, an outside library that can't be had here: it only logs.
package com.jalladex.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class b {
	public void onInstall(Context context, PackageInfo info) {
		Log.i("AdSdkStub", "installed " + (info == null ? null : info.packageName));
	}
}
