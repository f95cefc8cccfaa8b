// Stand-in for the ad SDK's logger, an outside library that can't be had here: it only logs.
package a.h;

import android.util.Log;

public class f {
	public static void d(Class<?> cls, String message) {
		Log.d(cls.getSimpleName(), message);
	}
}
